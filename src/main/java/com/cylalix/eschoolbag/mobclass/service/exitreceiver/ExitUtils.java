/*
 * Schedules, re-arms and cancels the wake-up alarm that delivers ExitReceiver heartbeats. All
 * three methods build the same PendingIntent (ExitReceiver intent, request code 0), so the cancel
 * in stopPolling matches whatever startPolling or setAlarmTime armed. On KitKat and later each
 * alarm fires once, and the receiver calls setAlarmTime to schedule the next. Earlier versions use
 * one repeating alarm instead.
 */
package com.cylalix.eschoolbag.mobclass.service.exitreceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

public class ExitUtils {

    //启动间隔毫秒数
    public static long intervalMillis = 30 * 1000;

    //开始闹钟轮询
    public static void startPolling(Context context) {
        try {
            Log.i("ExitUtils", "startPolling: 开始轮询闹钟");
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, ExitReceiver.class);
            PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            // The trigger time is now on the elapsed clock, so the first heartbeat arrives at
            // once.
            long triggerAtTime = SystemClock.elapsedRealtime();
            Log.i("ExitUtils", "startPolling: triggerAtTime=" + triggerAtTime);
            Log.i("ExitUtils", "startPolling: SDK_INT" + Build.VERSION.SDK_INT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                manager.setWindow(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, intervalMillis, pIntent);
            } else {
                manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, intervalMillis, pIntent);
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, so callers never see them.
            e.printStackTrace();
        }
    }

    //结束闹钟轮询
    public static void stopPolling(Context context) {
        try {
            Log.i("ExitUtils", "stopPolling: 结束轮询闹钟");
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, ExitReceiver.class);
            PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            manager.cancel(pIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setAlarmTime(Context context) {
        //在广播接收里已经判断是否SDK 19的，以及正在前台还是后台运行的程序，虽然也许有点儿累赘(在消息执行插入到队列头时所有条件已经变化)
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, ExitReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        // Example: with intervalMillis 30000 the alarm may fire anywhere from 30 s to 60 s from
        // now, since the window length is also intervalMillis.
        long triggerAtTime = SystemClock.elapsedRealtime() + intervalMillis; // 当前时间+间隔毫秒后唤醒设备
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setWindow(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, intervalMillis, pi);
        }
    }
}
