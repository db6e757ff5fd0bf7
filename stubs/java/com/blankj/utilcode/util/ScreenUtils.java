// Stand-in for AndroidUtilCode 1.x (com.blankj.utilcode.util) ScreenUtils: screen and app window sizes in px.
package com.blankj.utilcode.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return realSize().x;
    }

    public static int getScreenHeight() {
        return realSize().y;
    }

    /** The height apps can use, without the system bars the display keeps for itself. */
    public static int getAppScreenHeight() {
        Point p = new Point();
        windowManager().getDefaultDisplay().getSize(p);
        return p.y;
    }

    private static Point realSize() {
        Point p = new Point();
        windowManager().getDefaultDisplay().getRealSize(p);
        return p;
    }

    private static WindowManager windowManager() {
        return (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
    }
}
