/*
 * Keeps a single Toast in a static field and only touches it on the main thread. show runs inline
 * on the main thread and posts through MAIN from other threads, cancelling the previous toast
 * before making the new one. dismiss posts its cancel the same way, so it runs after shows posted
 * earlier. EyuApplication.I is used when no context is given.
 */
package net.cylalix.app.eyu.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import net.cylalix.app.eyu.EyuApplication;

/** One shared toast: a new message replaces the one showing. Safe to call from any thread. */
public class ToastUtil {
	/**
	 * Only read and written on the main thread, so no locking is needed.
	 */
	private static Toast sToast;
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void showToast(String msg) {
		show(EyuApplication.I, msg, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(Context context, String msg) {
		show(context, msg, Toast.LENGTH_LONG);
	}

	public static void showToast(Context context, int resId) {
		// The resource overloads resolve the string on the calling thread with this context.
		Context c = context != null ? context : EyuApplication.I;
		show(c, c.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showLongToast(Context context, int resId) {
		Context c = context != null ? context : EyuApplication.I;
		show(c, c.getString(resId), Toast.LENGTH_LONG);
	}

	public static void dismiss() {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (sToast != null) {
					sToast.cancel();
					sToast = null;
				}
			}
		});
	}

	private static void show(Context context, final String msg, final int duration) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		// The application context is used so that sToast never holds an activity.
		final Context app = context != null ? context.getApplicationContext() : EyuApplication.I;
		if (app == null) {
			return;
		}
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if (sToast != null) {
					// Cancelling before replacing shows the new message at once instead of
					// queueing it.
					sToast.cancel();
				}
				sToast = Toast.makeText(app, msg, duration);
				sToast.show();
			}
		};
		// Running inline on the main thread keeps calls in order without the delay of a post.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			MAIN.post(r);
		}
	}
}
