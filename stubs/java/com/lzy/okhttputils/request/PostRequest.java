// Stand-in for okhttputils (com.lzy.okhttputils) PostRequest: a POST with a JSON body, run on OkHttp.
package com.lzy.okhttputils.request;

import android.os.Handler;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostRequest {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    private final String url;
    private final HttpHeaders headers = new HttpHeaders();
    private Object tag;
    private String json = "";

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest headers(HttpHeaders h) {
        headers.headersMap.putAll(h.headersMap);
        return this;
    }

    public PostRequest postJson(String json) {
        this.json = json;
        return this;
    }

    public void execute(final StringCallback callback) {
        Request.Builder rb = new Request.Builder().url(url).tag(tag).post(RequestBody.create(JSON, json));
        for (Map.Entry<String, String> e : headers.headersMap.entrySet()) rb.header(e.getKey(), e.getValue());
        final Request request = rb.build();
        final Handler delivery = OkHttpUtils.getInstance().getDelivery();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(false, call, null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                String body = null;
                IOException error = null;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    error = e;
                }
                final String text = body;
                final Exception failure = error != null ? error
                        : response.isSuccessful() ? null : new IOException("HTTP " + response.code());
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) callback.onError(false, call, response, failure);
                        else callback.onResponse(false, text, request, response);
                    }
                });
            }
        });
    }
}
