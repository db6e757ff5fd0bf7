/*
 * Thin wrappers over android.util.Log for debug and error messages.
 */
package com.midera.mobile.util;

import android.util.Log;

/**
 * Logging of the pen agent.
 */
public class BLELogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
