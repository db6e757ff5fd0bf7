/*
 * Walks a URL one character at a time and copies ASCII letters, digits and URL delimiters
 * unchanged.
 */
package net.cylalix.app.eyu.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UriUtils {
	private static final String ALLOWED = ":/?#[]@!$&'()*+,;=-._~%";

	/** Percent-encodes every character a URL may not hold (spaces, Chinese, ...); the rest stays. */
	public static String escapeDisallowedChars(String url) {
		if (url == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c < 0x80 && (Character.isLetterOrDigit(c) || ALLOWED.indexOf(c) >= 0)) {
				sb.append(c);
			} else {
				// A surrogate pair is encoded as one unit, so it becomes the four UTF-8 bytes of
				// the code point; for example, an emoji gives four %XX groups.
				int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
				try {
					// URLEncoder writes a space as +, so every + in its output is turned into %20.
					sb.append(URLEncoder.encode(url.substring(i, end), "UTF-8").replace("+", "%20"));
				} catch (UnsupportedEncodingException e) {
					sb.append(c);
				}
				i = end - 1;
			}
		}
		return sb.toString();
	}
}
