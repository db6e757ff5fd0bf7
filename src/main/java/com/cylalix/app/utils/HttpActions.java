package com.cylalix.app.utils;

/**
 * Settings of the app's HTTP environment that the shared base screens read.
 */
public class HttpActions {
    /** True in a test build: base screens then install the crash logger. */
    public static boolean IS_TEST = false;
}
