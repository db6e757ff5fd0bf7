/*
 * Reads screen size and density from the context's display metrics and converts dp to pixels.
 */
package com.cylalix.bluetoothpen.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and density for the note views.
 */
public class DisplayUtil {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float getDisplayDensity(Context context) {
        return metrics(context).density;
    }

    public static int getDisplayDensityDpi(Context context) {
        return metrics(context).densityDpi;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 gives 28.0, so 28 px.
        return (int) (dp * metrics(context).density + 0.5f);
    }
}
