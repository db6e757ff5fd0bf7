/*
 * Mutable static holders for the server base URLs, null until some code assigns them.
 */
package com.ixnevel.corelib.core;

/**
 * The practice server's addresses, as the app info last gave them.
 */
public class AppConfigs {
    public static String NATIVE_URL;
    public static String NATIVE_URL2;
    public static String H5_URL;
}
