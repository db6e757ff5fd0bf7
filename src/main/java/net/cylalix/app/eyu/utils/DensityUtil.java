/*
 * Converts dp and sp to whole pixels from the display metrics of the context's resources. density
 * drives dp; scaledDensity, which includes the user's font scale, drives sp.
 */
package net.cylalix.app.eyu.utils;

import android.content.Context;

/** dp/sp to pixels with the context's display metrics, rounded to the nearest pixel. */
public class DensityUtil {

	public static int dp2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive values: 3 dp at density 1.5 is 4.5, plus
		// 0.5 gives 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
