/*
 * Two static predicates on user-typed names, each false for null. One uses a regular expression
 * over forbidden path characters; the other scans chars against surrogate and symbol ranges.
 */
package net.cylalix.app.eyu.utils;

/** Checks of names typed by the user (folders, files). */
public class EduTextUtil {

	/** True when the text holds a character not allowed in a file name: \ / : * ? " < > | */
	public static boolean containsUnChar(String text) {
		return text != null && text.matches(".*[\\\\/:*?\"<>|].*");
	}

	/** True when the text holds an emoji (surrogate pair, or a symbol in the emoji blocks). */
	public static boolean containsEmoji(String text) {
		if (text == null) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Any character outside the Basic Multilingual Plane is stored as a surrogate pair, so
			// every such character counts, not only emoji.
			if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27bf) || (c >= 0x2b00 && c <= 0x2bff)) {
				return true;
			}
		}
		return false;
	}
}
