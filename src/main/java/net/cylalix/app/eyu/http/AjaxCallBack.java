/*
 * Base class with empty bodies, so a subclass overrides only the steps it needs. T is what
 * onSuccess receives: FinalHttp passes the body as a String, or the saved File for a download.
 */
package net.cylalix.app.eyu.http;

/**
 * Result callback of one FinalHttp request, always called on the main thread: onStart when the
 * request is issued, onLoading while a body is transferred, then onSuccess or onFailure.
 */
public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	/** count: total bytes (-1 when unknown); current: bytes so far. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status, or 0 when no response arrived; strMsg the body or the error text. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
