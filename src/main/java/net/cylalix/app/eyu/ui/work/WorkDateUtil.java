/*
 * Turns epoch milliseconds into date text and back, using a SimpleDateFormat pattern the caller
 * gives and the China locale. A new formatter is built on every call, so the two methods share no
 * state.
 */
package net.cylalix.app.eyu.ui.work;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text of works, notices and posts: formatting a time and reading one back.
 */
public class WorkDateUtil {
    public static String format = "yyyy-MM-dd";
    public static String format5 = "HH:mm";

    /**
     * The text is in the device's default time zone, so formatDate(t, format5) gives the hour and
     * minute of t there, such as 09:05.
     */
    public static String formatDate(long timeLong, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(timeLong));
    }

    /**
     * The time the text gives in the pattern, in milliseconds; 0 when the text is empty or does not
     * fit the pattern.
     */
    public static long formatDateToLong(String date, String format) {
        // Null counts as empty, so neither null nor empty text is handed to the parser.
        if (date == null || date.isEmpty()) {
            return 0;
        }
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
