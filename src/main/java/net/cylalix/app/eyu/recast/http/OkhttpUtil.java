/*
 * Builds OkHttp requests and runs them synchronously on the shared client from RetrofitClient, so
 * they pass through the same interceptors and timeouts. The caller owns the returned Response and
 * must close it to release the connection.
 */
package net.cylalix.app.eyu.recast.http;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * okhttp同步请求（调用方不可在主线程），走RetrofitClient的客户端
 */
public class OkhttpUtil {
    /**
     * Content type for the JSON body built in onSyncPOST_Body.
     */
    private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");

    public static Response onSyncGet(String url) throws IOException {
        return execute(new Request.Builder().url(url).get().build());
    }

    /** 参数拼为查询串 */
    public static Response onSyncGet(String url, Map<String, String> params) throws IOException {
        // HttpUrl.get throws IllegalArgumentException for a malformed url rather than IOException;
        // addQueryParameter percent-encodes each pair, e.g. q = "a b" becomes ?q=a%20b.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return execute(new Request.Builder().url(builder.build()).get().build());
    }

    /** 参数以json请求体提交 */
    public static Response onSyncPOST_Body(String url, Map<String, Object> params) throws IOException {
        // Gson turns a null map into the text null, so that literal is what gets posted as the
        // body.
        RequestBody body = RequestBody.create(JSON, new Gson().toJson(params));
        return execute(new Request.Builder().url(url).post(body).build());
    }

    private static Response execute(Request request) throws IOException {
        // The client is fetched on every call, so a client rebuilt by resetOkHttpClient is picked
        // up; execute blocks the calling thread until the response arrives.
        return RetrofitClient.getInstanse().getClient().newCall(request).execute();
    }
}
