/*
 * Both methods return the widthPixels of the context's display metrics; getDisplayWidth only
 * forwards, so the two always agree.
 */
package com.example.ui.utils;

import android.content.Context;

/**
 * Screen width in pixels.
 */
public class DeviceUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }
}
