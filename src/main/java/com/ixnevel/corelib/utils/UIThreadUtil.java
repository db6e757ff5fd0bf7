/*
 * When called off the main thread the task runs later, after this call returns; on the main thread
 * it has finished before the call returns.
 */
package com.ixnevel.corelib.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread: at once when already there, else posted.
 */
public class UIThreadUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void ensureRunOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) task.run();
        else MAIN.post(task);
    }
}
