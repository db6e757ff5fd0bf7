/*
 * Reads package facts from the application held by BuildConfigs, so that application must be set
 * before these calls; only isApkDebugable uses the context it is given.
 */
package com.ixnevel.corelib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.singsound.mrouter.core.BuildConfigs;

/**
 * The app's package name, version and debug flag.
 */
public class MobileUtil {

    private static Context app() {
        return BuildConfigs.getInstance().getApplication();
    }

    public static String getPackageName() {
        return app().getPackageName();
    }

    public static String getAppVersionName() {
        // A missing package or a missing version name both give an empty string, never null.
        try {
            String name = app().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isApkDebugable(Context context) {
        // Bitmask test: true only when FLAG_DEBUGGABLE is set in the application's flags.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
