/*
 * One emptiness test for the container types the app uses, tried in order by type, with isNotEmpty
 * as its negation.
 */
package net.cylalix.edu.common.util;

import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/** Null/empty checks for strings, collections, maps, arrays and JSON containers; any other object is empty only when null. */
public class EmptyUtils {

	public static boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof CharSequence) {
			// A string of spaces is not empty, since only its length counts.
			return ((CharSequence) obj).length() == 0;
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		if (obj instanceof JSONArray) {
			return ((JSONArray) obj).length() == 0;
		}
		if (obj instanceof JSONObject) {
			return ((JSONObject) obj).length() == 0;
		}
		if (obj instanceof SparseArray) {
			return ((SparseArray<?>) obj).size() == 0;
		}
		// Reflection reads the length of any array, primitive arrays included.
		if (obj.getClass().isArray()) {
			return Array.getLength(obj) == 0;
		}
		// Any other non-null object, such as a number or a boolean, is never empty.
		return false;
	}

	public static boolean isNotEmpty(Object obj) {
		return !isEmpty(obj);
	}

	/** Null-safe equality. */
	public static boolean equals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
