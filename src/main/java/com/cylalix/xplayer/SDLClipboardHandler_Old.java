/*
 * Clipboard handler backed by android.text.ClipboardManager. The manager is fetched once from
 * SDL.getContext() in the constructor and used directly by each method.
 */
package com.cylalix.xplayer;

import android.content.Context;
import android.text.ClipboardManager;

class SDLClipboardHandler_Old implements
		SDLClipboardHandler {

	protected android.text.ClipboardManager mClipMgrOld;

	SDLClipboardHandler_Old() {
		mClipMgrOld = (android.text.ClipboardManager) SDL.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
	}

	@Override
	public boolean clipboardHasText() {
		return mClipMgrOld.hasText();
	}

	@Override
	public String clipboardGetText() {
		CharSequence text;
		text = mClipMgrOld.getText();
		// An empty clipboard yields null rather than an empty string.
		if (text != null) {
			return text.toString();
		} else {
			return null;
		}
	}

	@Override
	public void clipboardSetText(String string) {
		mClipMgrOld.setText(string);
	}
}
