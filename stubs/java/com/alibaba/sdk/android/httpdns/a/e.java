// Stand-in for part of the Alibaba HTTPDNS SDK (com.alibaba.sdk.android.httpdns.a.e): one stored host record.
package com.alibaba.sdk.android.httpdns.a;

public class e {
    public String j;
    public String k;
}
