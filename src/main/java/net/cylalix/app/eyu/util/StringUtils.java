/*
 * Static helpers for showing text, each standalone and tolerant of null: times become short
 * relative phrases, and lists and URL parts are joined or cut without exceptions on null input.
 */
package net.cylalix.app.eyu.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Text helpers: relative times, joining, trimming affixes, the id part of a URL. */
public class StringUtils {

	/** TYPE_USER ends with "yyyy-MM-dd" for old times, TYPE_CUSTOM with "yyyy-MM-dd HH:mm". */
	public enum DateType {
		TYPE_USER, TYPE_CUSTOM
	}

	public static boolean isEmpty(String s) {
		// Trims before both checks, so "  " and " NULL " count as empty.
		return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
	}

	/**
	 * "刚刚" under a minute, "N分钟前", "N小时前", "昨天", "N天前" up to a week, else the date.
	 * inSeconds: time counts seconds instead of milliseconds.
	 */
	public static String friendly_time(long time, DateType type, boolean inSeconds) {
		// With inSeconds, time 90 becomes 90000 ms.
		long ms = inSeconds ? time * 1000 : time;
		long diff = System.currentTimeMillis() - ms;
		// A time in the future gives a negative diff and so falls into "刚刚".
		if (diff < 60 * 1000L) {
			return "刚刚";
		} else if (diff < 3600 * 1000L) {
			// Integer division rounds down: 150 s ago gives 2分钟前, and 59 min 59 s gives 59分钟前.
			return diff / 60000 + "分钟前";
		} else if (diff < 24 * 3600 * 1000L) {
			return diff / 3600000 + "小时前";
		}
		long days = diff / (24 * 3600 * 1000L);
		// Days count whole 24-hour spans, not calendar days: 30 hours ago gives 昨天, 6 days 23
		// hours gives 6天前, and 7 days gives the date.
		if (days == 1) {
			return "昨天";
		} else if (days < 7) {
			return days + "天前";
		}
		String pattern = type == DateType.TYPE_CUSTOM ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
		// Each call gets its own formatter, since a SimpleDateFormat is not thread-safe to share;
		// it formats in the device's time zone.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
	}

	public static String join(List<String> list, char separator) {
		if (list == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			// Null entries append as "null".
			if (i > 0) sb.append(separator);
			sb.append(list.get(i));
		}
		return sb.toString();
	}

	public static String removeStart(String s, String prefix) {
		return s != null && prefix != null && s.startsWith(prefix) ? s.substring(prefix.length()) : s;
	}

	public static String removeEnd(String s, String suffix) {
		return s != null && suffix != null && s.endsWith(suffix) ? s.substring(0, s.length() - suffix.length()) : s;
	}

	/** The last path segment of the URL without its query, the URL itself when it has none. */
	public static String getUrlId(String url) {
		if (url == null) {
			return "";
		}
		String path = url;
		int q = path.indexOf('?');
		if (q >= 0) path = path.substring(0, q);
		int slash = path.lastIndexOf('/');
		String id = slash >= 0 ? path.substring(slash + 1) : path;
		// A URL ending in '/' has an empty last segment, so the full URL, query included, comes
		// back; "a/b/c.mp4?x=1" gives "c.mp4".
		return id.length() == 0 ? url : id;
	}
}
