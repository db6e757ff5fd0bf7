// Stand-in for OPPO push's PushService: a started service that hands an intent's "content" to processMessage as a data message, or as a notification message when "type" is "app".
package com.coloros.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;

public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("content")) {
            if ("app".equals(intent.getStringExtra("type"))) {
                AppMessage message = new AppMessage();
                message.setContent(intent.getStringExtra("content"));
                processMessage(this, message);
            } else {
                SptDataMessage message = new SptDataMessage();
                message.setContent(intent.getStringExtra("content"));
                processMessage(this, message);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, CommandMessage commandMessage) {
    }

    public void processMessage(Context context, AppMessage appMessage) {
    }

    public void processMessage(Context context, SptDataMessage sptDataMessage) {
    }
}
