/*
 * Converts between "yyyy-MM-dd" strings and epoch milliseconds in the device's default time zone,
 * gives neighbouring-day strings relative to now, and formats second counts as clock text. getDate
 * shares one static calendar and formatter across all calls. The day helpers build on getNow and
 * getDate, while getCustomStr turns strings back into millis to compare them.
 */
package com.ixnevel.corelib.utils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TimeUtil {

    private static GregorianCalendar calendar = new GregorianCalendar();
    private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    // 格式 yyyy-MM-dd
    public static long getMillis(String dateString) {
        // Expects at least three dash-separated parts; fewer throws
        // ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException in the
        // next overload.
        String[] date = dateString.split("-");
        return getMillis(date[0], date[1], date[2]);
    }

    public static long getMillis(String yearString, String monthString, String dayString) {
        int year = Integer.parseInt(yearString);
        // Converts the 1-based month text to the 0-based month that GregorianCalendar takes, so
        // "03" becomes 2.
        int month = Integer.parseInt(monthString) - 1;
        int day = Integer.parseInt(dayString);

        return getMillis(year, month, day);
    }

    // 月份从0开始
    public static long getMillis(int year, int month, int day) {
        // Gives midnight local time of the given day; out-of-range values roll over leniently, so
        // month 12 becomes January of the next year.
        GregorianCalendar calendar = new GregorianCalendar(year, month, day);
        return calendar.getTimeInMillis();
    }

    //当前时间
    public static long getNow() {
        GregorianCalendar now = new GregorianCalendar();
        return now.getTimeInMillis();
    }


    public static String getDate(long millis) {
        calendar.setTimeInMillis(millis);
        return formatter.format(calendar.getTime());
    }


    /**
     * 今天的日期
     */
    public static String getTodayData() {
        return getDate(getNow());
    }


    /**
     * 明天的日期
     */
    public static String getTomoData() {
        // Adds 86,400,000 ms, one 24-hour step, then formats; the int product fits without
        // overflow.
        return getDate(getNow() + 86400 * 1000);
    }


    /**
     * 后天的日期
     */
    public static String getTheDayData() {
        return getDate(getNow() + 86400 * 1000 + 86400 * 1000);
    }

    /**
     * 昨天的日期
     */
    public static String getYesData() {
        return getDate(getNow() - 86400 * 1000);
    }

    /**
     * 前天的日期
     */
    public static String getBeforeYesData() {
        return getDate(getNow() - 86400 * 1000 - 86400 * 1000);
    }

    public static String getCustomStr(String date) {
        // Both sides are midnight millis of a date string, so only the calendar day is compared; a
        // date matching none of the three is returned unchanged.
        if (getMillis(date) == getMillis(getBeforeYesData())) {
            date = "前天";
        } else if (getMillis(date) == getMillis(getYesData())) {
            date = "昨天";
        } else if (getMillis(date) == getMillis(getTodayData())) {
            date = "今天";
        }
        return date;
    }

    public static String timeFormat(double time) {
        StringBuilder times = new StringBuilder();
        boolean isShowHour = false;
        int hour = 0;
        // Example: 3725 seconds gives second 5, branch 2 (62 % 60) and, since 62.08 > 59, hour 1,
        // producing "01:02:05"; 125 gives "02:05". The hour appears once time/60 exceeds 59, so
        // 3560 already reads "00:59:20".
        int second = (int) (time % 60);
        int branch = (int) (time / 60 % 60);
        if (time / 60 > 59) {
            hour = (int) (time / 60 / 60);
            isShowHour = true;
        }
        if (isShowHour) {
            times.append(formatPlayTime(hour)).append(":");
        }
        times.append(formatPlayTime(branch)).append(":");
        times.append(formatPlayTime(second));
        return times.toString();
    }

    public static String formatPlayTime(double price) {
        // The pattern pads to at least two digits, so 5 becomes "05" and 123 stays "123";
        // fractions are rounded away.
        DecimalFormat df = new DecimalFormat("#####00");
        return df.format(price);
    }

    public static String getCurrentDateForAnalytics(){
        Calendar c = Calendar.getInstance();
        // "HH" is a 24-hour clock, so 1 am and 1 pm give different text.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz", Locale.getDefault());
        String date = f.format(c.getTime());
        return date;
    }
}
