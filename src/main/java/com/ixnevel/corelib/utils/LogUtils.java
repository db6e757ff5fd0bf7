/*
 * Wraps android.util.Log so that messages are written only when BuildConfigs reports HTTP logging
 * as enabled, and tags each message with the source file of the calling code. Each public method
 * checks DEBUG, asks getCurrentTag for a tag found by walking the current thread's stack, then
 * forwards to the matching Log level; debug and warn both write at warning level.
 */
package com.ixnevel.corelib.utils;

import android.text.TextUtils;
import android.util.Log;

import com.singsound.mrouter.core.BuildConfigs;

/**
 * 打印日志
 */

public class LogUtils {
    /** TAG就是当前类的debug标签 */
    public static final String TAG = LogUtils.class.getSimpleName();

    /**
     * Read once when the class loads; later changes to the BuildConfigs setting do not affect it.
     */
    private static final boolean DEBUG = BuildConfigs.getInstance().isHasHttpLog();

    /**
     * Scans stack frames from index 2 and returns the first file name that does not start with
     * "LogUtils", so frames inside this file are skipped; a call from Foo.java yields the tag
     * "Foo.java". A frame with no file name, or passing index 20 while still in LogUtils frames,
     * ends the scan with the default tag "LogUtils".
     */
    private static String getCurrentTag() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        String callingClass = TAG;
        for (int i = 2; i < trace.length; i++) {
            StackTraceElement te = trace[i];
            String fileName = te.getFileName();
            if (TextUtils.isEmpty(fileName)) {
                return callingClass;
            } else if (!fileName.startsWith(TAG)) {
                callingClass = fileName;
                return callingClass;
            } else if (i > 20) {
                return callingClass;
            }
        }
        return callingClass;
    }

    /**
     * 打印debug日志
     */
    public static void debug(String msg) {
        if (DEBUG) {
            /** 获取当前的类名或其他想法实现的TAG */
            String tag = getCurrentTag();
            Log.w(tag, msg);
        }
    }

    /**
     * 打印错误日志
     */
    public static void error(String msg) {
        if (DEBUG) {
            /** 获取当前的类名或其他想法实现的TAG */
            String tag = getCurrentTag();
            Log.e(tag, msg);
        }
    }

    /**
     * 打印错误日志
     */
    public static void error(String msg, Exception e) {
        if (DEBUG) {
            /** 获取当前的类名或其他想法实现的TAG */
            String tag = getCurrentTag();

            Log.e(tag, msg, e);

        }
    }

    /**
     * 打印警告日志
     */
    public static void warn(String msg) {
        if (DEBUG) {
            /** 获取当前的类名或其他想法实现的TAG */
            String tag = getCurrentTag();
            Log.w(tag, msg);
        }
    }

    public static void info(String msg) {
        if (DEBUG) {
            /** 获取当前的类名或其他想法实现的TAG */
            String tag = getCurrentTag();
            Log.i(tag, msg);
        }
    }
}
