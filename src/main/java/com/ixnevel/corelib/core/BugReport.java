/*
 * Starts crash reporting only when the APK is not debuggable, and tags each report with the app
 * name plus version and the current user id.
 */
package com.ixnevel.corelib.core;

import android.app.Application;
import android.text.TextUtils;

import com.ixnevel.corelib.R;
import com.ixnevel.corelib.utils.MobileUtil;
import com.singsound.mrouter.core.UserInfoConfigs;
import com.tencent.bugly.crashreport.CrashReport;

public class BugReport {

    public static void init(Application application){
        initBugly(application);
    }

    private static void initBugly(Application application) {

        boolean apkDebugable = MobileUtil.isApkDebugable(application);
        if(!apkDebugable) {
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
            // Joins the app_name string and the version name with "--"; for example, Reader and
            // 2.1 give Reader--2.1.
            String appName = application.getResources().getString(R.string.app_name) + "--" + MobileUtil.getAppVersionName();
            strategy.setAppVersion(appName);
            CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false, strategy);
            String crashId = UserInfoConfigs.getInstance().getId();
            // Before login the id is empty, so a fixed text saying the user is not logged in is
            // reported instead.
            if(TextUtils.isEmpty(crashId)){
                crashId = "无法拿到用户ID(用户还未登陆)";
            }
            CrashReport.setUserId(crashId);
        }
    }
}
