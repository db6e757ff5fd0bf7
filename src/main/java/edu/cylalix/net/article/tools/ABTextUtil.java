/*
 * Converts dp to pixels using the screen density.
 */
package edu.cylalix.net.article.tools;

import android.content.Context;

/**
 * Text and size helpers of the article screens.
 */
public class ABTextUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative results: 3 dp
        // at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
