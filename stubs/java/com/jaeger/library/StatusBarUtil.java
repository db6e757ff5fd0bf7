// Stand-in for StatusBarUtil (com.jaeger.library): the status bar height from the system dimen.
package com.jaeger.library;

import android.content.Context;

public class StatusBarUtil {
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
