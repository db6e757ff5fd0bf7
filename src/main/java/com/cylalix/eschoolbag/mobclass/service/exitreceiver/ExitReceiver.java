/*
 * Treats each alarm broadcast as one heartbeat and checks whether the top running task belongs to
 * this app or to the streamer activity. Consecutive background beats are counted in a static
 * counter. On the twentieth it stops alarm polling and the network manager service, unless screen
 * recording is on. Otherwise it re-arms the next alarm through ExitUtils.setAlarmTime, so the
 * chain of one-shot alarms goes on only while beats keep arriving, and a foreground beat resets
 * the count to zero.
 */
package com.cylalix.eschoolbag.mobclass.service.exitreceiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cylalix.eschoolbag.mobclass.projection.ScreenBroadcastService;
import com.cylalix.eschoolbag.mobclass.service.NewNetManagerService;
import com.cylalix.eschoolbag.mobclass.util.CCLog;

import java.util.List;

public class ExitReceiver extends BroadcastReceiver {
    private static final String TAG = ExitReceiver.class.getSimpleName();
    /**
     * Static so the tally outlives each receiver instance; with the 30 s interval in ExitUtils,
     * twenty background beats span roughly ten minutes.
     */
    public static int count = 0;//限制心跳数量限制,目前20个心跳都在后台就结束服务

    @Override
    public void onReceive(Context context, Intent intent) {
        CCLog.d(TAG, "onReceive: 收到心跳 count=" + count + " systym time=" + System.currentTimeMillis());
        if (!isRunningForeground(context)) {
            CCLog.d(TAG, "onReceive: 收到心跳 程序在后台运行");
            count++;
            // Reaching 20 resets the counter before either outcome, so during a recording the
            // count starts again from zero; both returns skip the alarm re-arm at the end.
            if (count == 20) {
                count = 0;
                if (ScreenBroadcastService.isRecordOn) {//流媒体在录屏，不处理
                    return;
                }
                ExitUtils.stopPolling(context);
                NewNetManagerService.stopService(context);
                return;
            }
        } else {
            CCLog.d(TAG, "onReceive: 收到心跳 程序在前台运行");
            count = 0;
        }

        //判断SDK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //发送完广播后 要跟随其后，进行闹钟设置
            ExitUtils.setAlarmTime(context);
        }
    }


    /**
     * Returns true only when the top activity class name starts with the app prefix or the
     * streamer activity name; a null name counts as background, and the context package name is
     * only logged.
     */
    public boolean isRunningForeground(Context context) {
        String packageName = getPackageName(context);
        String currentPackageName ="com.cylalix.eschoolbag.mobclass";
        String planPackageName="com.cylalix.rtmpstreamer.StreamerTcpActivity";
        String topActivityClassName = getTopActivityName(context);
        CCLog.d(TAG, "isRunningForeground: packageName=" + packageName + " topActivityClassName=" + topActivityClassName);
        if ((topActivityClassName != null && (topActivityClassName.startsWith(currentPackageName)||(topActivityClassName.startsWith(currentPackageName)) || topActivityClassName.startsWith(planPackageName)))) {
            // 判断应用是否在前台
            CCLog.d(TAG, "---> isRunningForeGround");
            return true;
        } else {
            // 判断应用是否在后台
            CCLog.d(TAG, "---> isRunningBackGround");
            return false;
        }
    }

    /**
     * Takes the class name of the top activity of the first task that getRunningTasks(1) returns,
     * or null when the list is null or empty.
     */
    public String getTopActivityName(Context context) {
        String topActivityClassName = null;
        ActivityManager activityManager = (ActivityManager) (context.getSystemService(android.content.Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            ComponentName f = runningTaskInfos.get(0).topActivity;
            topActivityClassName = f.getClassName();
        }
        return topActivityClassName;
    }

    public String getPackageName(Context context) {
        String packageName = context.getPackageName();
        return packageName;
    }

    /***
     * Function: 判断当前应用程序是否还有任务在运行
     */
    public boolean isAppExit(Context context) {
        // Scans up to 100 tasks and returns true at the first task whose top or base activity name
        // starts with the context package name, the app prefix or the streamer name; an empty list
        // gives false.
        ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        String packageName = getPackageName(context);
        String currentPackageName ="com.cylalix.eschoolbag.mobclass";
        String planPackageName="com.cylalix.rtmpstreamer.StreamerTcpActivity";
        for (int i = 0; i < list.size(); i++) {
            ActivityManager.RunningTaskInfo info = list.get(i);
            if (info != null) {
                ComponentName activity = info.topActivity;
                CCLog.d(TAG, "isAppExit:topActivity " + activity.getClassName());
                ComponentName base = info.baseActivity;
                CCLog.d(TAG, "isAppExit:baseActivity " + base.getClassName());
                if ((activity.getClassName().startsWith(packageName) || activity.getClassName().startsWith(currentPackageName)||activity.getClassName().startsWith(planPackageName))
                        || (base.getClassName().startsWith(packageName)||base.getClassName().startsWith(currentPackageName)||base.getClassName().startsWith(planPackageName))) {
                    return true;
                }
            }
        }
        return false;
    }

}
