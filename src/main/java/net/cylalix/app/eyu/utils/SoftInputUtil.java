/*
 * Hides the soft keyboard through the input method manager using the given view's window token; a
 * null view does nothing.
 */
package net.cylalix.app.eyu.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtil {

	/** Hides the soft keyboard shown for the view's window. */
	public static void hideSoftKeyboard(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
