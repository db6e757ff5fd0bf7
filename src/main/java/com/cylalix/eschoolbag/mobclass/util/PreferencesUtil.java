/*
 * Typed get and set helpers over one private SharedPreferences file. Each call looks up the file
 * again through sp. Setters use apply, so the value can be read back at once while the disk write
 * finishes in the background. Missing keys give false, 0, 0L or an empty string, or the given
 * default for getIntData.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cylalix.eschoolbag.mobclass.AppContext;

/**
 * Key-value settings of MobClass in one preferences file. A null context falls back to the
 * application context.
 */
public class PreferencesUtil {
    private static final String NAME = "mobclass";

    /**
     * Fetched on every call; the platform caches SharedPreferences per file name, so this does not
     * reopen the file each time.
     */
    private static SharedPreferences sp(Context context) {
        Context c = context != null ? context : AppContext.getContext();
        return c.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanData(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void setBooleanData(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Keys never stored read as 0 here; use the three-argument form when 0 is a real value.
     */
    public static int getIntData(Context context, String key) {
        return getIntData(context, key, 0);
    }

    public static int getIntData(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void setIntData(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static long getLongData(Context context, String key) {
        return sp(context).getLong(key, 0L);
    }

    public static void setLongData(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    /**
     * A missing key gives an empty string, not null, so callers cannot tell it apart from a stored
     * empty string.
     */
    public static String getStringData(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void setStringData(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
