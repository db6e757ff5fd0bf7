/*
 * Keeps one process-wide list of activities so they can be found by class or component name and
 * finished together. Nothing here registers an activity, so callers must add and remove each one
 * themselves. The list has no lock of its own; only getInstance is synchronized.
 */
package com.ixnevel.corelib.core;

import android.app.Activity;

import com.ixnevel.corelib.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有打开activity，退出时关闭所有activity
 *
 */

public class ActivityManager {

    private static ActivityManager instance;

    /**
     * Holds strong references in insertion order, and addActivity does not check for an existing
     * entry, so the same activity can appear twice.
     */
    private List<Activity> activityList = new ArrayList<>();

    private static final String TAG = "ActivityManager";

    private ActivityManager() {
    }

    /**
     * Creates the single instance on first use; the method lock makes the null check and the
     * creation one step.
     */
    public synchronized static ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (activity != null)
            activityList.remove(activity);
    }

    /**
     * 移除当前存在的 指定activity
     *
     * @param activity activity class
     */
    public void removeTargetActivity(Class activity) {
        Activity targetActivity = null;
        // Removes only the first activity whose runtime class is exactly the given class, not a
        // subclass of it, and does not finish it.
        for (Activity item : activityList) {
            if (item.getClass() == activity) {
                targetActivity = item;
                break;
            }
        }
        if (targetActivity != null) {
            activityList.remove(targetActivity);
        }
    }

    /**
     * 判断是否已经存在某个Activity
     *
     * @param activityClassName 目标Activity类名
     * @return true or false
     */
    public boolean isActivityExist(String activityClassName) {
        boolean isExist = false;
        // A null name returns false without scanning the list.
        if (activityClassName != null) {
            for (Activity activity : activityList) {
                // getClassName gives the package-qualified class name, so the argument must be
                // qualified too, not the bare activity name.
                String shorClassName = activity.getComponentName().getClassName();
                LogUtils.debug(shorClassName);
                if (shorClassName.equals(activityClassName)) {
                    isExist = true;
                    break;
                }
            }
        }

        return isExist;
    }

    public void exitAllActivity() {
        // Asks each tracked activity to finish but leaves it in the list; it only leaves when
        // removeActivity is called for it.
        for (Activity activity : activityList) {
            activity.finish();
        }
    }

    public void exitAllActivity0() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        // Ends the process right after the finish requests, so no code after this call runs.
        System.exit(0);
    }
}
