/*
 * Converts dp to pixels, rounding half up. For example, 3 dp at density 1.5 gives 4.5 + 0.5, which
 * is 5.
 */
package com.cylalix.xplayer;

import android.content.Context;

/**
 * dp to pixels for the player's views.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
