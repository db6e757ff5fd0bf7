// Stand-in for xUtils 2 (com.lidroid.xutils) HttpHandler: a running request that can be cancelled.
package com.lidroid.xutils.http;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;

import okhttp3.Call;

public class HttpHandler<T> {
    private final Call call;
    private final RequestCallBack<T> callBack;
    private volatile boolean cancelled;

    public HttpHandler(Call call, RequestCallBack<T> callBack) {
        this.call = call;
        this.callBack = callBack;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        if (cancelled) return;
        cancelled = true;
        call.cancel();
        HttpUtils.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) callBack.onCancelled();
            }
        });
    }
}
