/*
 * Static holder for one f store, an h config and an enabled flag. a(Context) or a(Context, h) must
 * run before a(e), b(e), b(Context) or g(), which use these fields without null checks.
 */
package com.alibaba.sdk.android.httpdns.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class b {
    private static f a;
    private static h a_10;
    /**
     * The flag is false until c(true) is called, so a() returns an empty list until then.
     */
    private static boolean f = false;

    /**
     *  仅在启用时返回已存储的条目
     */
    public static List a() {
        // A new list is built on each call, so changing the result does not touch the store's own
        // list.
        ArrayList list = new ArrayList<>();
        if (f) {
            list.addAll(a.a());
        }
        return list;
    }

    public static void a(Context context) {
        a(context, null);
    }

    public static void a(Context context, h config) {
        // Each call replaces both the store and the config.
        a = new a(context);
        b.a_10 = config;
        // A null config is replaced by a default h, so g() and b(Context) always have a config
        // after init.
        if (b.a_10 == null) {
            b.a_10 = new h();
        }
    }

    /**
     * Null entries are ignored. Storing does not check the enabled flag, so entries are kept even
     * while reads return nothing.
     */
    public static void a(e entry) {
        if (entry != null) {
            a.a(entry);
        }
    }

    public static boolean a_10() {
        return f;
    }

    public static void b(Context context) {
        if (context != null) {
            a_10.c(context);
        }
    }

    public static void b(e entry) {
        if (entry != null) {
            a.b(entry);
        }
    }

    public static void c(boolean enabled) {
        f = enabled;
    }

    public static String g() {
        return a_10.g();
    }
}
