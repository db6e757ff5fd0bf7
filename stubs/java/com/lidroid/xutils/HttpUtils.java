// Stand-in for xUtils 2 (com.lidroid.xutils) HttpUtils: requests and downloads run on OkHttp, callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class HttpUtils {
    private static final OkHttpClient BASE = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private OkHttpClient client = BASE.newBuilder().connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS).build();

    public static void post(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MAIN.post(r);
    }

    public HttpUtils configTimeout(int timeout) {
        client = client.newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS).writeTimeout(timeout, TimeUnit.MILLISECONDS).build();
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   final RequestCallBack<T> callBack) {
        Request.Builder rb = new Request.Builder().url(url);
        if (params != null) params.applyHeaders(rb);
        if (method == HttpRequest.HttpMethod.GET) {
            rb.get();
        } else {
            RequestBody body = params != null ? params.createBody() : RequestBody.create(null, new byte[0]);
            rb.method(method.name(), new ProgressBody(body, callBack));
        }
        final Call call = client.newCall(rb.build());
        final HttpHandler<T> handler = new HttpHandler<>(call, callBack);
        start(callBack);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (!handler.isCancelled()) fail(callBack, new HttpException(e), e.getMessage());
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call c, Response response) throws IOException {
                String text = response.body() == null ? "" : response.body().string();
                if (handler.isCancelled()) return;
                if (!response.isSuccessful()) {
                    fail(callBack, new HttpException(response.code(), response.message()), response.message());
                } else {
                    succeed(callBack, new ResponseInfo<T>(response, (T) text, false));
                }
            }
        });
        return handler;
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callback) {
        return download(url, target, null, false, false, callback);
    }

    public HttpHandler<File> download(String url, String target, RequestParams params, RequestCallBack<File> callback) {
        return download(url, target, params, false, false, callback);
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        return download(url, target, null, autoResume, autoRename, callback);
    }

    private HttpHandler<File> download(String url, final String target, RequestParams params,
                                       boolean autoResume, final boolean autoRename,
                                       final RequestCallBack<File> callBack) {
        final File file = new File(target);
        final long have = autoResume && file.exists() ? file.length() : 0;
        Request.Builder rb = new Request.Builder().url(url);
        if (params != null) params.applyHeaders(rb);
        if (have > 0) rb.header("Range", "bytes=" + have + "-");
        final Call call = client.newCall(rb.build());
        final HttpHandler<File> handler = new HttpHandler<>(call, callBack);
        start(callBack);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (!handler.isCancelled()) fail(callBack, new HttpException(e), e.getMessage());
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        if (!handler.isCancelled())
                            fail(callBack, new HttpException(response.code(), response.message()), response.message());
                        return;
                    }
                    boolean append = have > 0 && response.code() == 206;
                    long done = append ? have : 0;
                    long len = response.body().contentLength();
                    long total = len < 0 ? -1 : len + done;
                    File parent = file.getParentFile();
                    if (parent != null) parent.mkdirs();
                    long last = 0;
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(file, append)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            done += n;
                            long now = System.currentTimeMillis();
                            // Progress goes out at most every 100 ms, fixed here. Any rate set on
                            // the callback is ignored, which xUtils would honour.
                            if (now - last > 100) {
                                last = now;
                                loading(callBack, total, done, false);
                            }
                        }
                    }
                    loading(callBack, total < 0 ? done : total, done, false);
                    File result = file;
                    String name = autoRename ? fileName(response.header("Content-Disposition")) : null;
                    if (name != null) {
                        File renamed = new File(file.getParentFile(), name);
                        if (!renamed.exists() && file.renameTo(renamed)) result = renamed;
                    }
                    if (!handler.isCancelled()) succeed(callBack, new ResponseInfo<File>(response, result, false));
                } catch (IOException e) {
                    if (!handler.isCancelled()) fail(callBack, new HttpException(e), e.getMessage());
                }
            }
        });
        return handler;
    }

    private static String fileName(String disposition) {
        if (disposition == null) return null;
        int i = disposition.indexOf("filename=");
        if (i < 0) return null;
        String name = disposition.substring(i + 9).replace("\"", "").trim();
        int semi = name.indexOf(';');
        if (semi >= 0) name = name.substring(0, semi);
        return name.isEmpty() || name.contains("/") ? null : name;
    }

    private static void start(final RequestCallBack<?> cb) {
        if (cb != null) post(new Runnable() {
            @Override
            public void run() {
                cb.onStart();
            }
        });
    }

    private static void loading(final RequestCallBack<?> cb, final long total, final long current, final boolean up) {
        if (cb != null) post(new Runnable() {
            @Override
            public void run() {
                cb.onLoading(total, current, up);
            }
        });
    }

    private static <T> void succeed(final RequestCallBack<T> cb, final ResponseInfo<T> info) {
        if (cb != null) post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(info);
            }
        });
    }

    private static void fail(final RequestCallBack<?> cb, final HttpException e, final String msg) {
        if (cb != null) post(new Runnable() {
            @Override
            public void run() {
                cb.onFailure(e, msg);
            }
        });
    }

    /** Reports upload progress of a request body through onLoading(total, current, true). */
    private static final class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final RequestCallBack<?> cb;

        ProgressBody(RequestBody body, RequestCallBack<?> cb) {
            this.body = body;
            this.cb = cb;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                long done, last;

                @Override
                public void write(okio.Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    done += byteCount;
                    long now = System.currentTimeMillis();
                    // Upload progress also uses the fixed 100 ms gap rather than the callback's
                    // rate. The done == total test makes sure the final count is still reported.
                    if (now - last > 100 || done == total) {
                        last = now;
                        loading(cb, total, done, true);
                    }
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            body.writeTo(buffered);
            buffered.flush();
        }
    }
}
