// Stand-in for part of the Alibaba HTTPDNS SDK (com.alibaba.sdk.android.httpdns.a.f): the store of host records.
package com.alibaba.sdk.android.httpdns.a;

import java.util.List;

interface f {
    List a();

    void a(e entry);

    void b(e entry);
}
