/*
 * vId checks an ID number in three steps. First the shape must be 17 digits followed by a digit or
 * X. Next, characters 7 to 14 must be a strict birth date, not in the future and not before 1900.
 * Last comes the weighted check character.
 */
package net.cylalix.app.eyu.ui.settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks a resident ID number (18 characters, GB 11643): digits, a real birth date and the
 * check character computed from the first 17 digits.
 */
public class CertNoUtil {
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

	/** True when certNo is a valid 18-character ID number (a lower-case x check character is accepted). */
	public static boolean vId(String certNo) {
		if (certNo == null || !certNo.matches("\\d{17}[\\dxX]")) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects dates such as 20230230 instead of rolling them over into March.
		format.setLenient(false);
		try {
			Date birth = format.parse(certNo.substring(6, 14));
			if (birth.after(new Date()) || Integer.parseInt(certNo.substring(6, 10)) < 1900) {
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (certNo.charAt(i) - '0') * WEIGHTS[i];
		}
		// The weighted sum of the first 17 digits, mod 11, indexes the expected character; a
		// remainder of 2, for example, expects X. A lower-case x is upper-cased before comparing.
		return CHECK_CODES[sum % 11] == Character.toUpperCase(certNo.charAt(17));
	}
}
