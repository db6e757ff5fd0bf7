/*
 * Handles broadcasts from the upgrade notification: a click starts installing the downloaded APK,
 * and a cancel does nothing. The APK path comes from AppConfigs.upGradeApkPath, which is reloaded
 * from the "upgrade_apk_path" preference when it is empty. If the file is missing, notifications
 * are cleared, but only when no activity is on top. If the file exists and a live top activity is
 * present, installation runs at once when the app is in the foreground; otherwise "needInstall" is
 * saved and the app's task is brought to the front.
 */
package net.cylalix.app.eyu;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

import net.cylalix.app.eyu.config.AppConfigs;
import net.cylalix.app.eyu.tim.timApp.utils.BaseAppLifeCycle;
import net.cylalix.app.eyu.util.MiscUtils;

public class InstallApkReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions other than these two are ignored.
        if(intent.getAction().equals("notification_cancelled")) {
        } else if(intent.getAction().equals("notification_clicked")) {
            installAPK(context);
        }
    }

    /**
     * 安装APK，如果当前config里面有保存apk路径则判断apk文件是否存在，如果存在直接安装
     */
    private void installAPK(Context context){
        // When the in-memory path is empty, the stored copy is loaded and cached back into
        // AppConfigs for later calls.
        if(TextUtils.isEmpty(AppConfigs.upGradeApkPath)) {
            AppConfigs.upGradeApkPath = EyuPreference.I().getString("upgrade_apk_path","");
        }

        if(TextUtils.isEmpty(AppConfigs.upGradeApkPath)||!new File(AppConfigs.upGradeApkPath).exists()){
            // All notifications are cancelled only when the app has no top activity; otherwise
            // they are left in place.
            if(BaseAppLifeCycle.getTopActivity() == null) {
                NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                if(notificationManager != null) {
                    notificationManager.cancelAll();
                }
            }
        } else {
            Activity activity = BaseAppLifeCycle.getTopActivity();
            // A finishing or destroyed activity is skipped, so no installation starts in that
            // case.
            if(activity != null&&!activity.isFinishing()&&!activity.isDestroyed()){
                installWhenExist(activity);
            }
        }
    }

    private void installWhenExist(Activity activity) {
        // In the background the install is put off: the needInstall flag is written first, and
        // then the task is moved to the front.
        if(!isRunningForeground(activity)) {
            EyuPreference.I().putBoolean("needInstall", true);
            switchToFront(activity);
        } else {
            MiscUtils.installApk(activity , AppConfigs.upGradeApkPath);
        }
    }

    /**
     * 判断某个程序是否在前台运行
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        // Returns true only if a process in the foreground has the same name as this app's
        // process.
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcessInfo.processName.equals(context.getApplicationInfo().processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void switchToFront(Context context) {
        ActivityManager mAm =  (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 100 running tasks and moves the first one whose top activity belongs to this
        // package to the front.
        List<ActivityManager.RunningTaskInfo> taskList = mAm.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo rti : taskList) {
            if (rti.topActivity.getPackageName().equals(context.getPackageName())){
                mAm.moveTaskToFront(rti.id, 0);
                break;
            }
        }
    }
}
