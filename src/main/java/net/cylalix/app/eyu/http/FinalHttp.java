/*
 * Builds each request from a URL, params and headers, then sends it through send(). Each call gets
 * an OkHttpClient derived from one shared base, with this instance's timeout, pool and dispatcher.
 * send() posts onStart, enqueues the call and retries I/O failures by cloning. Every outcome goes
 * through succeed or fail, which move to the main thread via post(). A download writes the body to
 * a file and reports progress per read. Headers, timeout and retry count are read when a request
 * is built, so set them before calling.
 */
package net.cylalix.app.eyu.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

/**
 * Callback-style HTTP client on OkHttp. Requests run on OkHttp's threads; every AjaxCallBack method
 * runs on the main thread. A reply with status 2xx is a success; any other status or an I/O error
 * is a failure, retried up to the retry count when no response arrived. post/get carry the
 * signed-in user's platform headers; postNoHeader sends only the headers added with addHeader.
 */
public class FinalHttp {
	/**
	 * Per-call clients derive from this one with newBuilder, sharing its pool and threads unless
	 * this instance brings its own.
	 */
	private static final OkHttpClient BASE = new OkHttpClient();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	/**
	 * Ten seconds in milliseconds, applied separately to connect, read and write.
	 */
	private static final int DEFAULT_TIMEOUT = 10 * 1000;

	/**
	 * Extra headers sent on every request, including postNoHeader. Adding the same name again
	 * replaces the value.
	 */
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private final ConnectionPool pool;
	private final Dispatcher dispatcher;
	private int timeout = DEFAULT_TIMEOUT;
	private int maxRetries = 3;

	public FinalHttp() {
		// Null pool and dispatcher make client() keep the base client's own.
		pool = null;
		dispatcher = null;
	}

	public FinalHttp(int maxConnections, int socketTimeout, int maxRetries, int httpThreadCount) {
		// Idle connections are kept five minutes, and at least one is kept even when 0 is passed.
		this.pool = new ConnectionPool(Math.max(1, maxConnections), 5, TimeUnit.MINUTES);
		this.dispatcher = new Dispatcher();
		dispatcher.setMaxRequests(Math.max(1, httpThreadCount));
		// Per-host cap is the smaller of the two limits, at least 1. Example: (10 connections, 4
		// threads) allows 4 requests in all and 4 per host.
		dispatcher.setMaxRequestsPerHost(Math.max(1, Math.min(maxConnections, httpThreadCount)));
		this.timeout = socketTimeout;
		// A negative count becomes 0, which means a single attempt with no retry.
		this.maxRetries = Math.max(0, maxRetries);
	}

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void configRequestExecutionRetryCount(int count) {
		this.maxRetries = Math.max(0, count);
	}

	public void addHeader(String name, String value) {
		if (name != null && value != null) {
			headers.put(name, value);
		}
	}

	public void get(String url, AjaxCallBack<? extends Object> callBack) {
		get(url, null, callBack);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		// GET carries the params in the URL, never in a body.
		send(builder(withQuery(url, params), true).get().build(), callBack, null);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		// Null params become an empty form body, because OkHttp's post needs a non-null body.
		send(builder(url, true).post(params == null ? new AjaxParams().toRequestBody() : params.toRequestBody()).build(), callBack, null);
	}

	public void postNoHeader(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		send(builder(url, false).post(params == null ? new AjaxParams().toRequestBody() : params.toRequestBody()).build(), callBack, null);
	}

	/**
	 * Text bodies. Declares UnsupportedEncodingException as the platform's HTTP client did for text
	 * entities, so the callers' handling of it stays valid.
	 */
	public void post(String url, StringEntity entity, String contentType, AjaxCallBack<? extends Object> callBack)
			throws UnsupportedEncodingException {
		// The cast selects the HttpEntity overload; without it this call would resolve to this
		// method again.
		post(url, (HttpEntity) entity, contentType, callBack);
	}

	/** Sends the entity's bytes; contentType, or the entity's own type when null. */
	public void post(String url, HttpEntity entity, String contentType, AjaxCallBack<? extends Object> callBack) {
		String type = contentType;
		if (type == null && entity != null) {
			Header h = entity.getContentType();
			// The header value, such as a type with a charset, is handed to MediaType.parse below.
			type = h != null ? h.getValue() : null;
		}
		byte[] bytes = new byte[0];
		if (entity != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				entity.writeTo(out);
			} catch (IOException e) {
				// A failed write is reported like a network error with code 0, and no request is
				// sent; onStart is not called on this path.
				fail(callBack, e, 0, e.getMessage());
				return;
			}
			bytes = out.toByteArray();
		}
		// A null type sends the bytes without a Content-Type header.
		RequestBody body = RequestBody.create(type == null ? null : MediaType.parse(type), bytes);
		send(builder(url, true).post(body).build(), callBack, null);
	}

	/** Saves the body of url into target; onSuccess gets the file. */
	public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callBack) {
		// Uses the same user headers as get. save() creates the missing parent directories of
		// target.
		return send(builder(url, true).get().build(), callBack, new File(target));
	}

	private static String withQuery(String url, AjaxParams params) {
		if (params == null) {
			return url;
		}
		String q = params.getParamString();
		if (q.length() == 0) {
			return url;
		}
		// Example: "a?x=1" with "b=2" gives "a?x=1&b=2", while "a" gives "a?b=2".
		return url + (url.contains("?") ? "&" : "?") + q;
	}

	private Request.Builder builder(String url, boolean userHeaders) {
		Request.Builder b = new Request.Builder().url(url);
		if (userHeaders) {
			// Platform headers are added only when a user object exists and the ifhaslogin
			// preference is true. Each header is skipped when its code is null.
			JyUser user = EyuApplication.I == null ? null : EyuApplication.I.getJyUser();
			if (user != null && EyuPreference.I().getBoolean("ifhaslogin", false)) {
				if (user.getPlatformCode() != null) b.header("platformCode", user.getPlatformCode());
				if (user.getLoginPlatformCode() != null) b.header("loginPlatformCode", user.getLoginPlatformCode());
			}
		}
		// Added after the platform headers, and header() replaces, so an addHeader entry with the
		// same name wins.
		for (Map.Entry<String, String> e : headers.entrySet()) {
			b.header(e.getKey(), e.getValue());
		}
		return b;
	}

	private OkHttpClient client() {
		// OkHttp's own silent retry is off, so the only retries are the ones counted in send().
		OkHttpClient.Builder b = BASE.newBuilder()
				.connectTimeout(timeout, TimeUnit.MILLISECONDS)
				.readTimeout(timeout, TimeUnit.MILLISECONDS)
				.writeTimeout(timeout, TimeUnit.MILLISECONDS)
				.retryOnConnectionFailure(false);
		if (pool != null) b.connectionPool(pool);
		if (dispatcher != null) b.dispatcher(dispatcher);
		return b.build();
	}

	@SuppressWarnings("unchecked")
	private <T> HttpHandler<T> send(final Request request, final AjaxCallBack<? extends Object> callBack, final File target) {
		final OkHttpClient client = client();
		// The handler holds this first call; retries are clones of it, and the callbacks also
		// check handler.isCancelled().
		final Call first = client.newCall(request);
		final HttpHandler<T> handler = new HttpHandler<T>(first);
		// When called on the main thread, onStart runs synchronously before the call is enqueued.
		post(new Runnable() {
			@Override
			public void run() {
				if (callBack != null) callBack.onStart();
			}
		});
		first.enqueue(new Callback() {
			// One counter for all attempts, because the same callback object is re-enqueued. With
			// maxRetries 3, failures one to three retry and the fourth is reported, so there are
			// four attempts in all.
			int tries;

			@Override
			public void onFailure(Call call, IOException e) {
				if (handler.isCancelled()) return;
				if (tries++ < maxRetries) {
					call.clone().enqueue(this);
				} else {
					fail(callBack, e, 0, e.getMessage());
				}
			}

			@Override
			public void onResponse(Call call, Response response) {
				ResponseBody body = response.body();
				try {
					if (!response.isSuccessful()) {
						// For a non-2xx reply, the body text becomes strMsg and the status becomes
						// errorNo; a 404, for example, delivers its error page.
						String text = body == null ? "" : body.string();
						fail(callBack, new IOException("HTTP " + response.code()), response.code(), text);
					} else if (target != null) {
						// Runs on OkHttp's thread and reads the whole stream before the finally
						// block closes the response.
						final File file = save(body, target, callBack);
						succeed((AjaxCallBack<Object>) callBack, file, handler);
					} else {
						succeed((AjaxCallBack<Object>) callBack, body == null ? "" : body.string(), handler);
					}
				} catch (IOException e) {
					// A read failure after the status arrived keeps that status as errorNo.
					fail(callBack, e, response.code(), e.getMessage());
				} finally {
					// Always closing releases the connection, whatever branch ran.
					response.close();
				}
			}
		});
		return handler;
	}

	private static File save(ResponseBody body, File target, final AjaxCallBack<? extends Object> callBack) throws IOException {
		File dir = target.getParentFile();
		if (dir != null && !dir.exists()) dir.mkdirs();
		// -1 when the length is unknown, which is passed to onLoading as count.
		final long total = body.contentLength();
		InputStream in = body.byteStream();
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buf = new byte[8192];
			long done = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				final long current = done;
				// One main-thread post per read. Reads return at most 8192 bytes, so a 20000-byte
				// body gives at least three onLoading calls, the last with current 20000.
				post(new Runnable() {
					@Override
					public void run() {
						if (callBack != null) callBack.onLoading(total, current);
					}
				});
			}
		} finally {
			out.close();
			in.close();
		}
		return target;
	}

	private static void succeed(final AjaxCallBack<Object> callBack, final Object result, final HttpHandler<?> handler) {
		post(new Runnable() {
			@Override
			public void run() {
				// A cancel after this is posted but before it runs still suppresses onSuccess.
				if (callBack != null && !handler.isCancelled()) callBack.onSuccess(result);
			}
		});
	}

	private static void fail(final AjaxCallBack<? extends Object> callBack, final Throwable t, final int code, final String msg) {
		post(new Runnable() {
			@Override
			public void run() {
				if (callBack != null) callBack.onFailure(t, code, msg);
			}
		});
	}

	private static void post(Runnable r) {
		// Runs inline on the main thread, otherwise queues on it, so a callback can run before the
		// calling method returns.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			MAIN.post(r);
		}
	}
}
