/*
 * Registers a BroadcastReceiver for screen on, screen off and user present as soon as it is built,
 * and passes each broadcast to the matching ScreenStateListener method. The receiver is tied to
 * the given context, so unregisterListener has to be called once before that context goes away.
 */
package net.cylalix.app.eyu.ui.work.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hears the screen going on and off and the user unlocking it, until unregisterListener.
 */
public class ScreenListener {
    private final Context mContext;
    private final BroadcastReceiver mReceiver;

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    public ScreenListener(Context context, final ScreenStateListener listener) {
        mContext = context;
        // The listener is captured by the receiver, so every callback goes to the one passed in
        // here.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only these three actions reach the receiver, because the filter below lets
                // nothing else through.
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    listener.onScreenOn();
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    listener.onScreenOff();
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    listener.onUserPresent();
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // The screen on and off broadcasts are delivered only to receivers registered in code,
        // which is why registration happens here at runtime.
        mContext.registerReceiver(mReceiver, filter);
    }

    public void unregisterListener() {
        // unregisterReceiver throws for a receiver that is no longer registered, so this must run
        // only once.
        mContext.unregisterReceiver(mReceiver);
    }
}
