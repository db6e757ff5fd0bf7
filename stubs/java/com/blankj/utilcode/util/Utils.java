// Stand-in for AndroidUtilCode 1.x (com.blankj.utilcode.util) Utils: the application, its started activities, and the main thread.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class Utils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<Activity> ACTIVITIES = new ArrayList<>();
    private static Application app;
    private static int started;

    private Utils() {
    }

    public static void init(Application application) {
        if (app == application) return;
        app = application;
        ACTIVITIES.clear();
        started = 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ACTIVITIES.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                started++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ACTIVITIES.remove(activity);
                ACTIVITIES.add(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                started--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ACTIVITIES.remove(activity);
            }
        });
    }

    public static Application getApp() {
        if (app == null) throw new IllegalStateException("Utils.init(Application) has not been called");
        return app;
    }

    static boolean isForeground() {
        return started > 0;
    }

    /** The activities alive now, the last resumed one last. */
    static List<Activity> activities() {
        return new ArrayList<>(ACTIVITIES);
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else MAIN.post(runnable);
    }

    public interface Callback<T> {
        void onCall(T data);
    }
}
