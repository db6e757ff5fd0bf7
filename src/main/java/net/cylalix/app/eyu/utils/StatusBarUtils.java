/*
 * Colours the status bar from Lollipop on. From Marshmallow it also picks dark or light icons from
 * the colour's brightness. setHeadPaddingTop separately pads a view by the status bar height.
 */
package net.cylalix.app.eyu.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Status bar colour; on a light colour the icons turn dark (Android 6+). */
public class StatusBarUtils {

	public static void setStatusBar(Activity activity, int color) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window w = activity.getWindow();
		// The translucent flag is cleared and bar backgrounds are enabled so that
		// setStatusBarColor takes effect.
		w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		w.setStatusBarColor(color);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Luma with weights 0.299, 0.587 and 0.114, scaled to 0-1. White gives 1.0, so the
			// icons turn dark; pure red gives 0.299, so they stay light.
			double lum = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
			View decor = w.getDecorView();
			int flags = decor.getSystemUiVisibility();
			// Only the light-status-bar bit changes; the other visibility flags are kept.
			flags = lum > 0.7 ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			decor.setSystemUiVisibility(flags);
		}
	}

	/** Adds the status bar's height to the view's top padding (for title bars drawn under it). */
	public static void setHeadPaddingTop(View view) {
		if (view == null) {
			return;
		}
		// The platform dimension is looked up by name and h is 0 when it isn't found. The height
		// is added to the existing padding, so calling this twice adds it twice.
		int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
		int h = id > 0 ? view.getResources().getDimensionPixelSize(id) : 0;
		view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + h, view.getPaddingRight(), view.getPaddingBottom());
	}
}
