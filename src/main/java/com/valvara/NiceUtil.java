/*
 * Static helpers for the player: playing-time text, and finding the Activity wrapped inside a
 * view's Context.
 */
package com.valvara;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.Locale;

/**
 * Time text and the activity behind a player's context.
 */
public class NiceUtil {

    /** Milliseconds as "mm:ss", or "HH:mm:ss" from one hour; negative counts as 0. */
    public static String formatTime(long milliseconds) {
        long total = Math.max(0, milliseconds) / 1000;
        // For example, 3725000 ms gives a total of 3725 s, so h=1, m=2, s=5, shown as 01:02:05.
        // 65000 ms shows as 01:05.
        long h = total / 3600, m = total % 3600 / 60, s = total % 60;
        return h > 0 ? String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.CHINA, "%02d:%02d", m, s);
    }

    static Activity scanForActivity(Context context) {
        // ContextWrapper layers are unwrapped until an Activity appears. The result is null when
        // the chain ends without one.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
