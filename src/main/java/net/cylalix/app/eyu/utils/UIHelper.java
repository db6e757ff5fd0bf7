/*
 * Keeps at most one progress dialog in a static field: showDialog always dismisses the previous
 * one first, then shows a new cancelable one unless the activity is already finishing.
 */
package net.cylalix.app.eyu.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/** One shared "please wait" dialog. */
public class UIHelper {
	private static ProgressDialog dialog;

	public static void showDialog(Context context) {
		showDialog(context, "请稍候...");
	}

	public static void showDialog(Context context, String msg) {
		dismissdialog();
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(true);
		dialog.show();
	}

	public static void dismissdialog() {
		if (dialog != null) {
			// A failing dismiss is ignored so that the field is still cleared below.
			try {
				if (dialog.isShowing()) dialog.dismiss();
			} catch (RuntimeException ignored) {
			}
			dialog = null;
		}
	}
}
