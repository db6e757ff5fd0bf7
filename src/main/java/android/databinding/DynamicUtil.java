/*
 * Turns possibly null boxed binding values into primitives: null becomes 0 or false, and any other
 * value is simply unboxed.
 */
package android.databinding;

/**
 * Written as the data-binding compiler writes it: unboxes binding variables, treating null as
 * the primitive default so a binding never throws on an unset variable.
 */
public class DynamicUtil {
    public static int safeUnbox(java.lang.Integer boxed) {
        return boxed == null ? 0 : (int) boxed;
    }

    public static boolean safeUnbox(java.lang.Boolean boxed) {
        return boxed == null ? false : (boolean) boxed;
    }
}
