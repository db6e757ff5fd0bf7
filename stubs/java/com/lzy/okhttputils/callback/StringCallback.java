// Stand-in for okhttputils (com.lzy.okhttputils) StringCallback: the response body as text.
package com.lzy.okhttputils.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class StringCallback {
    public abstract void onResponse(boolean isFromCache, String s, Request request, Response response);

    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
    }
}
