/*
 * Launch task that sets up Bugly crash reporting, with the build's version name as the app version
 * and its flavor as the channel. It then tags reports with the stored person id.
 */
package net.cylalix.app.eyu.launch.task;

import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import net.cylalix.app.eyu.BuildConfig;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.launch.Task;

/**
 * 初始化 bugly 崩溃上报，appId 取自 manifest 的 BUGLY_APPID
 */
public class InitCrashTask extends Task {

    @Override
    public void run() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppVersion(BuildConfig.VERSION_NAME);
        strategy.setAppChannel(BuildConfig.FLAVOR);
        CrashReport.initCrashReport(context, strategy);
        String personId = EyuPreference.I().getPersonId();
        // A null or empty id is skipped, so reports carry no user id.
        if (!TextUtils.isEmpty(personId)) {
            CrashReport.setUserId(personId);
        }
    }
}
