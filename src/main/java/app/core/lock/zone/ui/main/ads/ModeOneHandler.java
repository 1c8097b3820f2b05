/*
 * Stand-in for the ad network's mode 1 handler: it shows no ad, trigger() only logs its mode.
 */
package app.core.lock.zone.ui.main.ads;

import android.content.Context;
import android.util.Log;

public class ModeOneHandler {

    public ModeOneHandler(Context context) {
        // The ad network would keep the screen that shows its ads.
    }

    /**
     * Each call logs one line under this tag, and MainActivityTest counts those lines.
     */
    public void trigger() {
        Log.i("ModeOneHandler", "mode 1 triggered");
    }
}
