/*
 * Parses server time text in several forms, and epoch seconds or milliseconds, into Date, then
 * formats it into another pattern. A new SimpleDateFormat is built on every call, so no formatter
 * state is shared between threads.
 */
package net.cylalix.app.eyu.recast.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Server time texts ("yyyy-MM-dd HH:mm:ss", shorter forms, or milliseconds) read and shown.
 */
public class DateUtils {
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * The patterns are tried in order, longest first. SimpleDateFormat.parse can stop before the
     * end of the text, so trying "yyyy-MM-dd" first would accept a full timestamp and drop its
     * time.
     */
    private static final String[] PATTERNS = {DEFAULT_PATTERN, "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd"};

    /** Now, in the default pattern. */
    public static String format() {
        return new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()).format(new Date());
    }

    /** The time text in the given pattern; a text that is no date is returned as it is. */
    public static String format(String time, String pattern) {
        Date date = parseDate(time);
        // A null time gives an empty string; other text that parses under no pattern is returned
        // unchanged.
        return date == null ? (time == null ? "" : time) : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static Date parseDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        // Digits only, 10 to 13 long: exactly 10 digits are taken as seconds and multiplied by
        // 1000, while 11 to 13 digits are taken as milliseconds as they stand.
        if (time.matches("\\d{10,13}")) {
            long t = Long.parseLong(time);
            return new Date(time.length() == 10 ? t * 1000 : t);
        }
        // The first pattern that parses wins; null means none matched.
        for (String p : PATTERNS) {
            Date d = parseDate(time, p);
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    public static Date parseDate(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        try {
            // ParseException is turned into null, so callers never see the exception.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
