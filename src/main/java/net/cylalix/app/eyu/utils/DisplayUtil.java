/*
 * Reads the display metrics of the context's resources for density and pixel width and height, and
 * uses them for rounded dip and sp conversions.
 */
package net.cylalix.app.eyu.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size and dip/sp conversions from the context's display metrics. */
public class DisplayUtil {

	public static int dip2px(Context context, float dipValue) {
		// Same rounding as DensityUtil.dp2px: dipValue times density, plus 0.5, cut to int.
		return (int) (dipValue * getDisplayDensity(context) + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static float getDisplayDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The size in the current orientation, so width and height swap when the screen rotates.
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
}
