/*
 * Splits the query part of a URL into a name-to-value map in three variants that differ only in
 * lower-casing keys and URL-decoding values, and all three share parse.
 */
package net.cylalix.app.eyu.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Query parameters of a URL (or of a bare "a=1&b=2" text) as a map. */
public class NetUtil {

	/** Keys in lower case, values as written. */
	public static Map<String, String> URLRequest(String url) {
		return parse(url, true, false);
	}

	/** Keys and values as written. */
	public static Map<String, String> URLRequest2(String url) {
		return parse(url, false, false);
	}

	/** Keys as written, values URL-decoded. */
	public static Map<String, String> URLRequest3(String url) {
		return parse(url, false, true);
	}

	private static Map<String, String> parse(String url, boolean lowerKeys, boolean decode) {
		Map<String, String> map = new HashMap<String, String>();
		if (url == null) {
			return map;
		}
		String query = url;
		int q = url.indexOf('?');
		if (q >= 0) {
			query = url.substring(q + 1);
		} else if (!url.contains("=")) {
			return map;
		}
		int hash = query.indexOf('#');
		// URLRequest3 reads group QR codes, whose group ids ("@TYGP#...") hold a '#': no fragment there.
		if (hash >= 0 && !decode) {
			query = query.substring(0, hash);
		}
		for (String pair : query.split("[&]")) {
			int eq = pair.indexOf('=');
			// Skips pieces with no '=' or an empty name, e.g. "=x" or "flag".
			if (eq <= 0) {
				continue;
			}
			String key = pair.substring(0, eq);
			// Everything after the first '=' is the value, so "k=a=b" maps k to "a=b"; a later
			// duplicate key replaces the earlier one.
			String value = pair.substring(eq + 1);
			if (decode) {
				try {
					value = URLDecoder.decode(value, "UTF-8");
				} catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
				}
			}
			map.put(lowerKeys ? key.toLowerCase(Locale.US) : key, value);
		}
		return map;
	}
}
