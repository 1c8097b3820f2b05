/*
 * Stand-in for the ad network's mode setting: one entry of MyPreferencesManager's settings list.
 */
package app.core.lock.zone.ui.main.ads.model;

public class ModeSetting {

    /**
     * The mode as text. The tests use "0", "1" and "2".
     */
    public String value;

    public ModeSetting(String value) {
        this.value = value;
    }
}
