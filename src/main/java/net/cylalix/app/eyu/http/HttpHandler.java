/*
 * Wraps one OkHttp call with a volatile cancelled flag that FinalHttp reads on network threads and
 * main-thread callbacks.
 */
package net.cylalix.app.eyu.http;

import okhttp3.Call;

/** Handle of a running FinalHttp request; cancel stops it and no callback follows. */
public class HttpHandler<T> {
	private final Call call;
	private volatile boolean cancelled;

	HttpHandler(Call call) {
		this.call = call;
	}

	public void cancel() {
		cancelled = true;
		call.cancel();
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
