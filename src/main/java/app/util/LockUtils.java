package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.tl.privateapp.zone.applock.privatezone.R;

/**
 * Lock helpers shared by the screens and LockService. Locked apps are the packages set true in
 * the "chosen_apps" preferences; the PIN and the log of wrong attempts live in "lock_settings".
 */
public class LockUtils {

    /**
     * Stored packages are set to false rather than removed. The toast shows even when nothing was
     * stored.
     */
    public static void unlockAll(Context context) {
        SharedPreferences chosenApps = context.getSharedPreferences("chosen_apps", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = chosenApps.edit();
        for (String packageName : chosenApps.getAll().keySet()) {
            editor.putBoolean(packageName, false);
        }
        editor.apply();
        Toast.makeText(context, context.getString(R.string.all_apps_unlocked), Toast.LENGTH_LONG).show();
    }

    /**
     * A package with no entry counts as unlocked.
     */
    public static boolean isLocked(Context context, String packageName) {
        return context.getSharedPreferences("chosen_apps", Context.MODE_PRIVATE).getBoolean(packageName, false);
    }

    /**
     * Both the PIN and the attempt log live here, apart from the lock choices.
     */
    public static SharedPreferences settings(Context context) {
        return context.getSharedPreferences("lock_settings", Context.MODE_PRIVATE);
    }

    public static boolean isPin(Context context, String pin) {
        // With no saved PIN the stored value is null, so every PIN is refused until one is set.
        return pin.equals(settings(context).getString("pin", null));
    }

    /**
     * Puts the attempt first in the "logs" entry, one line each: time, then the package.
     */
    public static void logAttempt(Context context, String packageName) {
        // The time and the package are split by two spaces, a shape LockTest matches.
        String line = DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()) + "  " + packageName;
        // The new line goes in front, so the text reads newest first. Nothing ever trims it.
        settings(context).edit().putString("logs", line + "\n" + settings(context).getString("logs", "")).apply();
    }
}
