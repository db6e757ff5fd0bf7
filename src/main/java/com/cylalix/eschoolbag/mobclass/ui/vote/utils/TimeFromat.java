/*
 * Formats elapsed seconds into a clock string for vote and quiz timers.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote.utils;

import java.util.Locale;

/**
 * Elapsed times of votes and quizzes.
 */
public class TimeFromat {

    /** Seconds as "mm:ss", or "hh:mm:ss" from one hour. */
    public static String sec2Time(int seconds) {
        // For example, 3725 gives h 1, m 2 and s 5, so "01:02:05"; 125 gives h 0, so "02:05".
        // Locale.US keeps the digits ASCII.
        int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
