/*
 * Reads the saved city from a private preferences file; getInstance builds a new wrapper on every
 * call, always over the application context's preferences rather than the caller's.
 */
package com.ixnevel.mockexam.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saved mock-exam settings: the city the papers are for.
 */
public class MoldTestSPUtilsManager {
    private static final String NAME = "mold_test";
    private static final String KEY_CITY_NAME = "current_city_name";
    private final SharedPreferences mPrefs;

    private MoldTestSPUtilsManager(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static MoldTestSPUtilsManager getInstance(Context context) {
        return new MoldTestSPUtilsManager(context);
    }

    public String readCurrentCityName() {
        // An unset city reads as an empty string, never null.
        return mPrefs.getString(KEY_CITY_NAME, "");
    }
}
