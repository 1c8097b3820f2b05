/*
 * Stand-in for the ad network's configuration, which is not part of this project. The settings
 * list is held statically and stays null until the ad configuration sets it; nothing here does.
 */
package com.tl.privateapp.zone.applock.privatezone.ads;

import java.util.List;

public class MyPreferences {

    public static class MyPreferencesManager {

        /**
         * It is static, so it outlives screens and tests. MainActivityTest resets it to null after
         * each test.
         */
        public static List<Object> settings = null;

        /**
         * This returns the list itself, and null while unset.
         */
        public static List<Object> getSettings() {
            return settings;
        }
    }
}
