/*
 * Runs the class heartbeat manager for as long as the service lives: onCreate builds it with this
 * service as its context and starts its thread, and onDestroy stops that thread before the service
 * goes away. The static helpers start and stop the service by explicit intent.
 */
package com.cylalix.eschoolbag.mobclass.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.service.heartbeat.ClassHeartBeatManager;

/**
 * 网络管理服务: while it runs, the class heartbeats are received and the class list is posted
 * (EventAllList).
 */
public class NewNetManagerService extends Service {
    private static final String TAG = "NewNetManagerService";
    private ClassHeartBeatManager heartBeatManager;

    /**
     * Repeated starts reach the running instance; onCreate runs only once per instance, so only
     * one manager exists at a time.
     */
    public static void startService(Context context) {
        context.startService(new Intent(context, NewNetManagerService.class));
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, NewNetManagerService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null: the service is started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        heartBeatManager = new ClassHeartBeatManager(this);
        heartBeatManager.startThread();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        heartBeatManager.stopThread();
        super.onDestroy();
    }
}
