/*
 * Watches every layout pass of the activity's decor view and compares the visible window height
 * with the last recorded value. A drop of more than 200 px is reported as the keyboard shown and a
 * rise as hidden, with the difference as the height. The layout listener stays registered with the
 * view tree, and setListener keeps no reference to it.
 */
package net.cylalix.app.eyu.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/** Tells when the soft keyboard opens or closes, from changes of the window's visible height. */
public class SoftKeyBoardListener {
	private static final int MIN_KEYBOARD = 200;
	/**
	 * The last recorded visible height; 0 until the first layout pass.
	 */
	private int visibleHeight;
	private final OnSoftKeyBoardChangeListener listener;

	public interface OnSoftKeyBoardChangeListener {
		void keyBoardShow(int height);

		void keyBoardHide(int height);
	}

	private SoftKeyBoardListener(Activity activity, OnSoftKeyBoardChangeListener l) {
		listener = l;
		final View root = activity.getWindow().getDecorView();
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				root.getWindowVisibleDisplayFrame(r);
				int h = r.height();
				// The first pass only records the baseline.
				if (visibleHeight == 0) {
					visibleHeight = h;
				} else if (visibleHeight - h > MIN_KEYBOARD) {
					listener.keyBoardShow(visibleHeight - h);
					visibleHeight = h;
				} else if (h - visibleHeight > MIN_KEYBOARD) {
					listener.keyBoardHide(h - visibleHeight);
					visibleHeight = h;
				}
			}
		});
	}

	public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
		new SoftKeyBoardListener(activity, listener);
	}
}
