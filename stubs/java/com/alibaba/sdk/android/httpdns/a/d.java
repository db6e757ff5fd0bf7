// Stand-in for part of the Alibaba HTTPDNS SDK (com.alibaba.sdk.android.httpdns.a.d): host records kept in memory.
package com.alibaba.sdk.android.httpdns.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class d {
    private final List<e> entries = new ArrayList<>();

    d(Context context) {
    }

    synchronized List b() {
        return new ArrayList<>(entries);
    }

    synchronized void a_11(e entry) {
        b(entry.k, entry.j);
        entries.add(entry);
    }

    synchronized void b(String k, String j) {
        for (Iterator<e> it = entries.iterator(); it.hasNext(); ) {
            e x = it.next();
            if (eq(x.k, k) && eq(x.j, j)) it.remove();
        }
    }

    private static boolean eq(String x, String y) {
        return x == null ? y == null : x.equals(y);
    }
}
