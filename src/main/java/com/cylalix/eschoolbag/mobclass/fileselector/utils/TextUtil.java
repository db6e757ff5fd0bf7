/*
 * Formats values for the file lists and checks strings and file sizes; every method is static and
 * keeps no state.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Texts of the file lists: empty checks, dates, durations and sizes.
 */
public class TextUtil {
    /** Sizes go to the PC as an int, so a larger file cannot be pushed. */
    private static final long MAX_FILE_SIZE = Integer.MAX_VALUE;

    /** Null, empty or only blanks. */
    public static boolean isEmpty(String s) {
        // trim drops leading and trailing characters up to the space, so a string of tabs and
        // newlines counts as empty.
        return s == null || s.trim().length() == 0;
    }

    /** A time in ms as "yyyy-MM-dd HH:mm". */
    public static String getDateStringString(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /** A duration in ms as "mm:ss", or "h:mm:ss" from one hour. */
    public static String getDurationToString(long duration) {
        long s = duration / 1000;
        // For 3725000 ms: s is 3725, h 1, m 2 and sec 5, giving "1:02:05"; 65000 ms gives "01:05".
        long h = s / 3600, m = s / 60 % 60, sec = s % 60;
        return h > 0 ? String.format(Locale.getDefault(), "%d:%02d:%02d", h, m, sec)
                : String.format(Locale.getDefault(), "%02d:%02d", m, sec);
    }

    /** A size in bytes as B, KB, MB or GB with up to one decimal. */
    public static String getSizeSting(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double v = size;
        int i = -1;
        // Divides by 1024 once per unit and stops at GB. 1536 bytes leaves v at 1.5 and i at 0,
        // giving "1.5KB"; 2048 bytes leaves a whole 2, giving "2KB".
        while (v >= 1024 && i < units.length - 1) {
            v /= 1024;
            i++;
        }
        return (v == Math.floor(v) ? String.valueOf((long) v) : String.format(Locale.US, "%.1f", v)) + units[i];
    }

    public static boolean isBigFile(File file) {
        // A missing file has length 0, so it never counts as big.
        return file.length() > MAX_FILE_SIZE;
    }
}
