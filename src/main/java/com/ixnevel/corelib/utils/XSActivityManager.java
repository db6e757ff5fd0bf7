/*
 * Keeps a process-wide stack of Activities that callers push and remove themselves, with the top
 * treated as the current Activity. The finishing methods call Activity.finish on popped or current
 * entries. finishAllActivity pops and finishes from the top down until the stack is empty.
 */
package com.ixnevel.corelib.utils;

import android.app.Activity;
import android.support.annotation.Nullable;

import java.util.Stack;

public class XSActivityManager {
    private static XSActivityManager instance = new XSActivityManager();
    private Stack<Activity> mStack = new Stack<>();

    public static XSActivityManager singleInstance() {
        return instance;
    }

    public void push(Activity activity) {
        mStack.push(activity);
    }

    public Activity pop() {
        return mStack.empty() ? null : mStack.pop();
    }

    public boolean pop(Activity activity) {
        // Removes the given Activity from any position, not just the top, and returns false if it
        // was absent.
        return !mStack.empty() && mStack.remove(activity);
    }

    @Nullable
    public Activity currentActivity() {
        Activity activity = null;
        if (!mStack.empty()) {
            activity = mStack.lastElement();
        }
        return activity;
    }

    /**
     * Finishes the top Activity but leaves it on the stack until pop is called for it.
     */
    public void finishCurrentActivity() {
        Activity activity = currentActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public void finish() {
        Activity activity = pop();
        if (activity != null) {
            activity.finish();
        }
    }

    public void finishAllActivity() {
        while (!mStack.empty()) {
            finish();
        }
    }
}
