/*
 * Listens to every layout pass of the activity's content child and sets the child's height to the
 * visible window height when the keyboard seems to cover much of the screen, restoring full height
 * otherwise.
 */
package net.cylalix.app.eyu.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Full-screen activities don't resize for the soft keyboard (Android bug 5497): the content view
 * is given the visible height whenever it changes.
 */
public class AndroidBug5497Workaround {
	private final View child;
	private final FrameLayout.LayoutParams params;
	private final boolean belowStatusBar;
	/**
	 * Last applied visible height; it starts at 0, so the first layout with a non-zero height
	 * resizes.
	 */
	private int usableHeightPrevious;

	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity, true);
	}

	/** belowStatusBar: the visible height excludes the status bar (bottom - top), else it is bottom. */
	AndroidBug5497Workaround(Activity activity, boolean belowStatusBar) {
		this.belowStatusBar = belowStatusBar;
		// Requires the content child to carry FrameLayout params, since the cast below depends on
		// it.
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		child = content.getChildAt(0);
		params = (FrameLayout.LayoutParams) child.getLayoutParams();
		child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				resize();
			}
		});
	}

	private void resize() {
		Rect r = new Rect();
		child.getWindowVisibleDisplayFrame(r);
		int usable = belowStatusBar ? r.bottom - r.top : r.bottom;
		if (usable != usableHeightPrevious) {
			int full = child.getRootView().getHeight();
			// Only a gap of more than a quarter of the root height counts as a keyboard: with a
			// root of 1920, a visible height of 1000 leaves 920 > 480 and sets 1000, while 1800
			// leaves 120 and restores MATCH_PARENT.
			params.height = full - usable > full / 4 ? usable : FrameLayout.LayoutParams.MATCH_PARENT;
			child.requestLayout();
			usableHeightPrevious = usable;
		}
	}
}
