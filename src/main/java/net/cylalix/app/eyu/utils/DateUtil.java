/*
 * Formats stored times for display and parses server date strings. Every formatter goes through
 * ms, which turns seconds into milliseconds. The relative formats pick a pattern from daysAgo (0
 * or 1) and thisYear, falling back to the full date. All work uses the device's default time zone
 * and the Chinese locale. Parse failures come out of stringToLong as IllegalArgumentException,
 * which the string-taking helpers catch, answering with the input text.
 */
package net.cylalix.app.eyu.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the lists and chats. A time below 10^11 is taken as seconds (IM times), larger
 * ones as milliseconds. Relative forms: today "HH:mm", yesterday "昨天 …", this year without the
 * year, older with it.
 */
public class DateUtil {
	/**
	 * A millisecond time below this falls before early 1973, and a seconds time above it is
	 * thousands of years ahead, so the two ranges do not overlap in practice.
	 */
	private static final long SECONDS_LIMIT = 100000000000L;

	private static long ms(long time) {
		return time < SECONDS_LIMIT ? time * 1000 : time;
	}

	private static String fmt(String pattern, long time) {
		// A new SimpleDateFormat per call, so no formatter instance is shared between threads; the
		// default time zone applies.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms(time)));
	}

	/** Days from the day of time to today: 0 today, 1 yesterday, negative in the future. */
	private static int daysAgo(long time) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(ms(time));
		Calendar now = Calendar.getInstance();
		// Same year: the difference of the day-of-year numbers, so day 60 minus day 59 gives 1
		// whatever the hours.
		if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			return now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
		}
		// Different years: both calendars are set to midnight and the gap is divided by a day.
		// Rounding absorbs a 23- or 25-hour day caused by a daylight-saving change. Example: the
		// last day of last year against the first day of this year gives 1.
		zero(then);
		zero(now);
		return (int) Math.round((now.getTimeInMillis() - then.getTimeInMillis()) / 86400000.0);
	}

	private static void zero(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	private static boolean thisYear(long time) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(ms(time));
		return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
	}

	/** Chat time: "HH:mm", "昨天 HH:mm", "MM-dd HH:mm", "yyyy-MM-dd HH:mm". */
	public static String getDateStr(long time) {
		// Negative values (a future day) and values of 2 or more fall through to the year test.
		int days = daysAgo(time);
		if (days == 0) {
			return fmt("HH:mm", time);
		} else if (days == 1) {
			return "昨天 " + fmt("HH:mm", time);
		} else if (thisYear(time)) {
			return fmt("MM-dd HH:mm", time);
		}
		return fmt("yyyy-MM-dd HH:mm", time);
	}

	/**
	 * context is not used; the result is the same as getDateStr(long).
	 */
	public static String getDateStr(Context context, long time) {
		return getDateStr(time);
	}

	/** Message list: "HH:mm", "昨天", "MM-dd", "yyyy-MM-dd". */
	public static String formatDateStr(long time) {
		int days = daysAgo(time);
		if (days == 0) {
			return fmt("HH:mm", time);
		} else if (days == 1) {
			return "昨天";
		} else if (thisYear(time)) {
			return fmt("MM-dd", time);
		}
		return fmt("yyyy-MM-dd", time);
	}

	public static String formatDateStr3(long time) {
		return fmt("yyyy-MM-dd HH:mm", time);
	}

	public static String formatChatForwardDateStr(long time) {
		return fmt("yyyy-MM-dd", time);
	}

	/** Discussion: "HH:mm" today, else "MM-dd HH:mm" this year, else with the year. */
	public static String getDateStrV2(long time) {
		if (daysAgo(time) == 0) {
			return fmt("HH:mm", time);
		}
		return thisYear(time) ? fmt("MM-dd HH:mm", time) : fmt("yyyy-MM-dd HH:mm", time);
	}

	public static String getDiscussTopicDateStr(long time) {
		return fmt("yyyy-MM-dd HH:mm", time);
	}

	/** Search results: "HH:mm", "昨天", "MM月dd日", "yyyy年MM月dd日". */
	public static String getSearchMsgDateStr(long time) {
		int days = daysAgo(time);
		if (days == 0) {
			return fmt("HH:mm", time);
		} else if (days == 1) {
			return "昨天";
		}
		return thisYear(time) ? fmt("MM月dd日", time) : fmt("yyyy年MM月dd日", time);
	}

	public static boolean isSameDay(long a, long b) {
		// Both times pass through ms, so a seconds value and a milliseconds value on the same day
		// compare equal. Days are taken in the default time zone.
		return fmt("yyyyMMdd", a).equals(fmt("yyyyMMdd", b));
	}

	/** Parses text with the pattern; throws IllegalArgumentException when it does not match. */
	public static long stringToLong(String text, String pattern) {
		if (TextUtils.isEmpty(text)) {
			throw new IllegalArgumentException("empty date");
		}
		try {
			// SimpleDateFormat is lenient by default, and parse(String) ignores text after a
			// matching prefix. For example, month 13 rolls into the next year instead of failing.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** A work's server time "yyyy-MM-dd HH:mm:ss" shown as "yyyy-MM-dd HH:mm"; other text unchanged. */
	public static String parserWorkDate(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(text);
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(d);
		} catch (ParseException e) {
			return text;
		}
	}

	/** "yyyyMMddHHmmss" now, for file names. */
	public static String getCurDateString2() {
		return fmt("yyyyMMddHHmmss", System.currentTimeMillis());
	}

	/** "yyyyMMdd_HHmmss" now, for file names. */
	public static String getCurDateString3() {
		return fmt("yyyyMMdd_HHmmss", System.currentTimeMillis());
	}

	/** Today as "yyyyMMdd". */
	public static String getCurTodayString() {
		return fmt("yyyyMMdd", System.currentTimeMillis());
	}

	/** A growth-record time "yyyy-MM-dd HH:mm:ss" as a chat time (see getDateStr); other text unchanged. */
	public static String getArchivesDateStr(Context context, String date) {
		try {
			// stringToLong throws for null, empty or unparsable text; the catch then gives back
			// the raw text, or "" for null.
			return getDateStr(stringToLong(date, "yyyy-MM-dd HH:mm:ss"));
		} catch (IllegalArgumentException e) {
			return date == null ? "" : date;
		}
	}

	/** A server time "yyyy-MM-dd HH:mm:ss" shown as its date "yyyy-MM-dd"; other text unchanged. */
	public static String getDateStr(Context context, String date) {
		// Same fallback as getArchivesDateStr; the parsed milliseconds are reformatted as a date
		// only.
		try {
			return fmt("yyyy-MM-dd", stringToLong(date, "yyyy-MM-dd HH:mm:ss"));
		} catch (IllegalArgumentException e) {
			return date == null ? "" : date;
		}
	}
}
