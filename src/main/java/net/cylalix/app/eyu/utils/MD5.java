/*
 * Hex MD5 digests. Strings are hashed here over their UTF-8 bytes, and files are passed to
 * FileUtil.getFileMD5.
 */
package net.cylalix.app.eyu.utils;

import java.io.File;

import java.security.MessageDigest;

/** Lower-case hex MD5 of a UTF-8 string or of a file. */
public class MD5 {

	public static String getMD5String(String s) {
		if (s == null) {
			return "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] d = md.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				// The mask maps each byte to 0-255, so negative bytes print as two hex digits; for
				// example -1 prints as "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getFileMD5String(File file) {
		return FileUtil.getFileMD5(file);
	}
}
