/*
 * Sets the window alpha of the activity behind a context; any other context, such as the
 * application, is ignored without error.
 */
package com.ixnevel.corelib.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Dims the screen behind a pop-up (alpha below 1) and restores it (alpha 1).
 */
public class ActivityUtil {

    public static void updateActivityAlpha(Context context, float alpha) {
        if (!(context instanceof Activity)) return;
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        // The changed attributes only take effect once set back on the window below.
        lp.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }
}
