/*
 * Finishes the given activity after five minutes on the main looper, unless onActivity is called
 * again first. The countdown starts in the constructor. shutdown must be called when the screen
 * goes away, or the posted finish still runs later.
 */
package com.zbar.lib.decode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scan screen after five minutes without a scan, so the camera is not left on; each
 * read code (onActivity) starts the five minutes again.
 */
public class InactivityTimer {
    /**
     * 5 * 60 * 1000 = 300000 ms, and the L suffix keeps the math in long.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    public void onActivity() {
        // Removing first keeps a single pending finish, so repeated calls restart the countdown
        // instead of stacking it.
        handler.removeCallbacks(finish);
        handler.postDelayed(finish, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finish);
    }
}
