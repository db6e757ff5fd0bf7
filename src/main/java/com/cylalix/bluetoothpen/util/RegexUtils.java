/*
 * Checks strings against a digits-only pattern that is compiled once and reused.
 */
package com.cylalix.bluetoothpen.util;

import java.util.regex.Pattern;

/**
 * Text checks of the pen screens.
 */
public class RegexUtils {
    private static final Pattern NUMERIC = Pattern.compile("[0-9]+");

    /** True for a non-empty string of decimal digits. */
    public static boolean isNumericS(String s) {
        // matches() needs the whole string to fit, so "12a", "-3" and "" all give false.
        return s != null && NUMERIC.matcher(s).matches();
    }
}
