/*
 * Toast helpers that can be called from any thread. Every call goes to show, which drops empty
 * text and then posts the work to the main looper. Plain toasts make a new Toast each time and
 * queue behind one another. The once variant keeps a single static Toast and reuses it. onceToast
 * is touched only inside posted runnables, so all access to it happens on the main thread.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.cylalix.eschoolbag.mobclass.AppContext;

/**
 * Toasts from any thread, shown on the main thread with the application context. toastOnce reuses
 * one toast, so a message repeated quickly replaces the one on screen instead of queueing.
 */
public class CCToast {
    /**
     * Tied to the main looper, so the runnables posted from worker threads run where toasts may be
     * created.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Toast onceToast;

    public static void toast(int resId) {
        toast(AppContext.getString(resId));
    }

    public static void toast(String msg) {
        show(msg, Toast.LENGTH_SHORT, false);
    }

    public static void toastLong(int resId) {
        toastLong(AppContext.getString(resId));
    }

    public static void toastLong(String msg) {
        show(msg, Toast.LENGTH_LONG, false);
    }

    public static void toastOnce(int resId) {
        toastOnce(AppContext.getString(resId));
    }

    public static void toastOnce(String msg) {
        show(msg, Toast.LENGTH_SHORT, true);
    }

    private static void show(final String msg, final int duration, final boolean once) {
        // Empty text, or an application context that is not ready yet, is dropped silently. No
        // toast is shown and nothing is thrown.
        if (TextUtils.isEmpty(msg) || AppContext.getContext() == null) {
            return;
        }
        // The work is posted even when the caller is already on the main thread, so the toast
        // appears after the current message finishes rather than at once.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!once) {
                    Toast.makeText(AppContext.getContext(), msg, duration).show();
                    return;
                }
                if (onceToast == null) {
                    onceToast = Toast.makeText(AppContext.getContext(), msg, duration);
                } else {
                    // Reusing the Toast replaces its text and duration, and show refreshes the one
                    // on screen, so a quick repeat replaces the earlier toast without queueing.
                    onceToast.setText(msg);
                    onceToast.setDuration(duration);
                }
                onceToast.show();
            }
        });
    }
}
