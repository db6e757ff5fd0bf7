/*
 * Reports the app's version name. It returns a fixed "2.6.0" when AppContext.isDiandi() is true or
 * when the package lookup throws; otherwise it returns versionName from the installed package
 * info.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cylalix.eschoolbag.mobclass.AppContext;

/**
 * describe：版本号
 */
public class SystemUtils {

    /**
     * 获取应用版本名
     *
     * @param context Context
     * @return 版本名，获取失败时返回默认版本号
     */
    public static String getVersionName(Context context) {

        if(AppContext.isDiandi()){
            return "2.6.0";
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = null;

            // Flag 0 asks for the basic package info only, which is enough to read versionName.
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            String version = packInfo.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return "2.6.0";
        }
    }


}
