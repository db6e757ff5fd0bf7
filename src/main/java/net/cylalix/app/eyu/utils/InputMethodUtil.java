/*
 * Shows or hides the soft keyboard. showInputMethod focuses the edit box after a delay and then
 * asks the input method manager to show the keyboard; closeInputMethod hides it through the window
 * token of the activity's focused view.
 */
package net.cylalix.app.eyu.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Soft keyboard: show for an edit box after a delay (so its window has focus), hide for an activity. */
public class InputMethodUtil {

	public static void showInputMethod(final Context context, final EditText editText, long delayMillis) {
		if (editText == null) {
			return;
		}
		// Posted on the view, so focusing and showing both run on the UI thread after delayMillis.
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				editText.requestFocus();
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		}, delayMillis);
	}

	public static void closeInputMethod(Activity activity) {
		if (activity == null) {
			return;
		}
		View focus = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to hide from, so nothing happens.
		if (imm != null && focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
