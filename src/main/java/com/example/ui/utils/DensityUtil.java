/*
 * Forwards to DisplayUtil.dip2px, so rounding matches it exactly.
 */
package com.example.ui.utils;

import android.content.Context;

/**
 * dp to pixel conversion for the web screens.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return DisplayUtil.dip2px(context, dp);
    }
}
