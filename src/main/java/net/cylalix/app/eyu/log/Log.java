/*
 * Static wrapper: each method checks the enabled flag before forwarding to android.util.Log.
 * String.valueOf turns a null message into the text "null", which android.util.Log would otherwise
 * reject.
 */
package net.cylalix.app.eyu.log;

/** The app's switchable log: hands on to android.util.Log while enabled; the one-argument forms use the default tag. */
public class Log {
	private static final String TAG = "eyu";
	/**
	 * volatile so that setEnabled on one thread is seen by logging on others; logging starts
	 * enabled.
	 */
	private static volatile boolean enabled = true;

	public static void setEnabled(boolean enable) {
		enabled = enable;
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (enabled) android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (enabled) android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		if (enabled) android.util.Log.v(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		if (enabled) android.util.Log.w(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (enabled) android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (enabled) android.util.Log.e(tag, String.valueOf(msg), tr);
	}

	/** Developer trace under the "lsw" tag. */
	public static void lsw(String msg) {
		d("lsw", msg);
	}
}
