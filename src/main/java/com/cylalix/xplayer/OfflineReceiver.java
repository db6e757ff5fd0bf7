/*
 * Broadcast receiver that logs each broadcast it gets. Only for the action
 * com.cylalix.xplayer.OFFLINEBROADCAST does it post an EventQuit built with true on the default
 * EventBus.
 */
package com.cylalix.xplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.model.eventdata.EventQuit;

import org.greenrobot.eventbus.EventBus;

public class OfflineReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("OfflineReceiver", "onReceive: ");
        String action = intent.getAction();
        if ("com.cylalix.xplayer.OFFLINEBROADCAST".equals(action)) {
            EventQuit event = new EventQuit(true);
            EventBus.getDefault().post(event);
        }
    }
}
