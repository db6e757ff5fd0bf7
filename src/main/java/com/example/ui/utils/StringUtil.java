/*
 * trim strips only characters up to U+0020, so other Unicode spaces count as text.
 */
package com.example.ui.utils;

/**
 * Text checks.
 */
public class StringUtil {

    /** True for null, "" and text of blanks only. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
