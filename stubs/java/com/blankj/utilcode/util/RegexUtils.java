// Stand-in for AndroidUtilCode 1.x (com.blankj.utilcode.util) RegexUtils: a simple mainland mobile number check.
package com.blankj.utilcode.util;

import java.util.regex.Pattern;

public final class RegexUtils {
    private static final Pattern MOBILE_SIMPLE = Pattern.compile("^1\\d{10}$");

    private RegexUtils() {
    }

    /** Eleven digits starting with 1. */
    public static boolean isMobileSimple(CharSequence input) {
        return input != null && MOBILE_SIMPLE.matcher(input).matches();
    }
}
