/*
 * EditText calls filter before each change. filter counts the units that stay in the field outside
 * the replaced range and accepts the insertion unchanged when it fits. Otherwise it keeps the
 * longest prefix of the inserted text that fits. The listener is optional and, when set, hears on
 * every edit which case happened.
 */
package net.cylalix.app.eyu.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input length limit where a Chinese (non-ASCII) character counts 2 and others 1. Text that would
 * pass the limit is cut and the listener hears isFull; otherwise keep gets the units left.
 */
public class CustomLengthFilter implements InputFilter {
	private final int max;
	/**
	 * May stay null; both callbacks are then skipped.
	 */
	private onFullListener listener;

	public interface onFullListener {
		void isFull();

		void keep(int num);
	}

	public CustomLengthFilter(int max) {
		this.max = max;
	}

	public void setOnFullListener(onFullListener listener) {
		this.listener = listener;
	}

	private static int units(CharSequence s, int start, int end) {
		int n = 0;
		// Counts UTF-16 chars, so a character outside the BMP costs 4 units: two surrogates, each
		// above 0x7f.
		for (int i = start; i < end; i++) n += s.charAt(i) > 0x7f ? 2 : 1;
		return n;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Units of the whole field minus those of the replaced range dstart..dend, that is, what
		// stays after the edit. Example: max 10, field "ab中" (4 units), plain insertion: kept 4,
		// room 6.
		int kept = units(dest, 0, dest.length()) - units(dest, dstart, dend);
		int room = max - kept;
		int adding = units(source, start, end);
		if (adding <= room) {
			if (listener != null) listener.keep(room - adding);
			// null tells the framework to accept source unchanged.
			return null;
		}
		// Continuing the example, inserting "中中中中" (8 units) exceeds room 6. isFull fires, keep is
		// not called, and the loop keeps "中中中" (6 units).
		if (listener != null) listener.isFull();
		int i = start;
		int used = 0;
		while (i < end) {
			int u = source.charAt(i) > 0x7f ? 2 : 1;
			// Stops at the first char that would not fit, so the result is a prefix. When room is
			// 0 or negative, the result is empty and nothing is inserted.
			if (used + u > room) break;
			used += u;
			i++;
		}
		return source.subSequence(start, i);
	}
}
