// Stand-in for AndroidUtilCode 1.x (com.blankj.utilcode.util) TimeUtils: whether a time falls on today, a time as text.
package com.blankj.utilcode.util;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public final class TimeUtils {
    private TimeUtils() {
    }

    public static boolean isToday(long millis) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long start = day.getTimeInMillis();
        // Ends at next midnight; the library adds a fixed 24 hours.
        day.add(Calendar.DAY_OF_MONTH, 1);
        return millis >= start && millis < day.getTimeInMillis();
    }

    public static String millis2String(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }
}
