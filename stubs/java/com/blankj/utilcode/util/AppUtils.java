// Stand-in for AndroidUtilCode 1.x (com.blankj.utilcode.util) AppUtils: foreground state and exit.
package com.blankj.utilcode.util;

import android.app.Activity;

public final class AppUtils {
    private AppUtils() {
    }

    public static boolean isAppForeground() {
        return Utils.isForeground();
    }

    /** Finishes every activity, then ends the process. */
    public static void exitApp() {
        for (Activity a : Utils.activities()) a.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
