/*
 * Writes debug and error lines to the Android log, under the tag "eyu" unless a caller names
 * another; String.valueOf turns a null message into the text "null" instead of throwing.
 */
package net.cylalix.app.eyu.recast.utils;

import android.util.Log;

/**
 * Debug log lines under one tag.
 */
public class LogUtils {
    private static final String TAG = "eyu";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        // A null or empty tag falls back to the shared tag, so these lines still show up when
        // filtering on it.
        Log.e(android.text.TextUtils.isEmpty(tag) ? TAG : tag, String.valueOf(msg));
    }
}
