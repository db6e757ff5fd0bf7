/*
 * Adapts d to the f interface: one d built from the context handles every call. Listing forwards
 * to d.b(), storing forwards the entry to a_11, and removal passes only the entry's k and j
 * fields.
 */
package com.alibaba.sdk.android.httpdns.a;

import android.content.Context;

import java.util.List;

class a implements f {
    private final d a;

    a(Context context) {
        a = new d(context);
    }

    @Override
    public List a() {
        return a.b();
    }

    @Override
    public void a(e entry) {
        a.a_11(entry);
    }

    @Override
    public void b(e entry) {
        a.b(entry.k, entry.j);
    }
}
