/*
 * Splits comma lists and checks phone numbers and account names with regular expressions.
 */
package net.cylalix.app.eyu.utils;

import java.util.ArrayList;
import java.util.List;

/** Comma lists and account/phone checks. */
public class StringFunction {

	/** "a,b,,c" to [a, b, c]; empty or null gives an empty list. */
	public static List<String> stringToArray(String text) {
		List<String> out = new ArrayList<String>();
		if (text == null) {
			return out;
		}
		// Each item is trimmed and blank items are skipped, so " a , ,b" gives [a, b].
		for (String s : text.split(",")) {
			if (s.trim().length() > 0) out.add(s.trim());
		}
		return out;
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isPhoneValid(String phone) {
		// matches needs the whole string to fit, so spaces or a leading + fail.
		return phone != null && phone.matches("1\\d{10}");
	}

	/** An account: a phone number, or 4-20 letters, digits or underscores starting with a letter. */
	public static boolean isAccountValid(String account) {
		// One leading letter plus 3 to 19 more characters gives a length of 4 to 20.
		return account != null && (isPhoneValid(account) || account.matches("[A-Za-z][A-Za-z0-9_]{3,19}"));
	}
}
