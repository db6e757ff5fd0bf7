// Stand-in for part of the Alibaba HTTPDNS SDK (com.alibaba.sdk.android.httpdns.a.h): the store's settings (none here).
package com.alibaba.sdk.android.httpdns.a;

import android.content.Context;

public class h {
    public void c(Context context) {
    }

    public String g() {
        return "";
    }
}
