/*
 * Formats counts in units of 万 (10,000) and tests text for characters in the range U+4E00 to
 * U+9FA5.
 */
package net.cylalix.app.eyu.utils;

/** Counter texts and name checks. */
public class StringUtil {

	/** Counts of 10000 and more as "1.2万" (one decimal, ".0" dropped); others unchanged. */
	public static String formatBigNum(int num) {
		if (num < 10000) {
			return String.valueOf(num);
		}
		// Locale.US keeps a dot as the decimal point. Examples: 12345 gives "1.2万"; 20000 gives
		// "2.0", which becomes "2万"; 19999 rounds to "2.0" and also becomes "2万".
		String s = String.format(java.util.Locale.US, "%.1f", num / 10000.0);
		if (s.endsWith(".0")) s = s.substring(0, s.length() - 2);
		return s + "万";
	}

	public static String formatBigNum(String num) {
		try {
			// Null and non-numbers both land in the catch; text is returned unchanged and null
			// becomes "0".
			return formatBigNum(Integer.parseInt(num.trim()));
		} catch (RuntimeException e) {
			return num == null ? "0" : num;
		}
	}

	/** True when the text holds at least one Chinese character. */
	public static boolean isChineseByREG(String text) {
		return text != null && text.matches(".*[\\u4e00-\\u9fa5].*");
	}

	public static boolean isAllChinese(String text) {
		// The + needs at least one character, so an empty string gives false.
		return text != null && text.matches("[\\u4e00-\\u9fa5]+");
	}

	public static boolean isNullOrWhitespaces(String text) {
		return text == null || text.trim().length() == 0;
	}
}
