/*
 * Gives the letter a name is sorted under. It takes the first character after trimming, swaps it
 * for the first letter of its first pinyin reading when pinyin4j returns one, then upper-cases it.
 */
package net.cylalix.edu.common.util;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Locale;

/** Index letter of a name for alphabetical lists. */
public class DictionaryUtils {

	/** "A".."Z" from the first character (its pinyin for Chinese), "#" for anything else. */
	public static String getFirstLetter(String name) {
		if (name == null || name.trim().length() == 0) {
			return "#";
		}
		char c = name.trim().charAt(0);
		String[] py = PinyinHelper.toHanyuPinyinStringArray(c);
		if (py != null && py.length > 0 && py[0].length() > 0) {
			c = py[0].charAt(0);
		}
		String s = String.valueOf(c).toUpperCase(Locale.US);
		return s.matches("[A-Z]") ? s : "#";
	}
}
