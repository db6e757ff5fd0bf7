package net.cylalix.app.eyu.util;

import java.util.Collection;

/**
 * Null-safe emptiness checks for any collection, where null counts as empty.
 */
public class CollectionUtils {

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> c) {
		return !isEmpty(c);
	}
}
