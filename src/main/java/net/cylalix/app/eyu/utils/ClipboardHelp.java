/*
 * Two static helpers over the ClipboardManager system service: copy replaces the primary clip with
 * one plain-text item, and paste reads the first item of the primary clip. When the service is
 * unavailable, copy does nothing and paste returns "".
 */
package net.cylalix.app.eyu.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** Puts text on the system clipboard. */
public class ClipboardHelp {

	public static void copy(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm != null) {
			// A null text is stored as an empty clip; the label "text" is only the clip's
			// description.
			cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
		}
	}

	/** The clipboard's text, "" when it holds none. */
	public static String paste(Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm == null || !cm.hasPrimaryClip() || cm.getPrimaryClip().getItemCount() == 0) {
			return "";
		}
		// coerceToText turns an item that holds a URI or an intent instead of text into text, so
		// non-text clips still give a string.
		CharSequence text = cm.getPrimaryClip().getItemAt(0).coerceToText(context);
		return text == null ? "" : text.toString();
	}
}
