/*
 * Treats null, empty and whitespace-only text alike, so isEmpty of a single space is true;
 * isNotEmpty is just its negation.
 */
package net.cylalix.app.eyu.ui.review;

/**
 * Empty checks of the marking screens' texts.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
