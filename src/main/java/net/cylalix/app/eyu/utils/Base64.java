/*
 * Each method passes its arguments straight to android.util.Base64 and returns that result
 * unchanged. The two flag constants copy the platform values, so flags from either class can be
 * mixed.
 */
package net.cylalix.app.eyu.utils;

/** The app's Base64 helper, handing on to android.util.Base64 (same flags). */
public class Base64 {
	public static final int DEFAULT = android.util.Base64.DEFAULT;
	public static final int NO_WRAP = android.util.Base64.NO_WRAP;

	public static byte[] encode(byte[] input, int flags) {
		return android.util.Base64.encode(input, flags);
	}

	public static String encodeToString(byte[] input, int flags) {
		return android.util.Base64.encodeToString(input, flags);
	}

	public static String encodeToString(byte[] input, int offset, int len, int flags) {
		return android.util.Base64.encodeToString(input, offset, len, flags);
	}

	/**
	 * Throws IllegalArgumentException on malformed input, as the platform call does.
	 */
	public static byte[] decode(String input, int flags) {
		return android.util.Base64.decode(input, flags);
	}
}
