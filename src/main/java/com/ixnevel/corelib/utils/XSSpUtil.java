/*
 * Wraps one private preferences file, fetched again from the BuildConfigs application on every
 * call, so that application must be set first.
 */
package com.ixnevel.corelib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.singsound.mrouter.core.BuildConfigs;

/**
 * Key-value settings of the practice module (e.g. the saved mock-exam filter); cleared on logout.
 */
public class XSSpUtil {
    private static final String NAME = "xs_settings";
    private static final XSSpUtil INSTANCE = new XSSpUtil();

    public static XSSpUtil getSingleInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return BuildConfigs.getInstance().getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply saves in the background, yet the new value is readable at once.
        prefs().edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as an empty string, never null.
        return prefs().getString(key, "");
    }

    public static void logout() {
        // Removes every key in this file.
        INSTANCE.prefs().edit().clear().apply();
    }
}
