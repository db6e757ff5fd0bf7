/*
 * Turns connectivity broadcasts into availability callbacks for one listener. A single static
 * receiver instance does the work. initNetStateReceiver registers it with the application and also
 * installs activity lifecycle callbacks that push created activities into XSActivityManager and
 * pop destroyed ones. onReceive asks XSNetUtils for the current state and forwards it to mObserver
 * through notifyNetStateChange. Two static flags, shared across the process, decide which
 * broadcasts reach the listener. unRegisterNetObserver detaches the same instance and is only
 * valid after initNetStateReceiver has run.
 */
package com.ixnevel.corelib.utils.net;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.corelib.utils.XSActivityManager;
import com.ixnevel.corelib.utils.XSNetUtils;
import com.singsound.mrouter.core.BuildConfigs;

/**
 * description: 网络状态监听
 */
public class XSNetWorkStateReceiver extends BroadcastReceiver {

    /**
     * Availability seen at the last handled connectivity broadcast. It starts false, so the first
     * broadcast that is handled always notifies.
     */
    private static boolean sLastState = false;
    /**
     * Set by the first onReceive call, which is otherwise skipped, so the very first broadcast
     * delivered never reaches the listener.
     */
    private static boolean sLastStateInit = false;
    /**
     * Listener that receives every forwarded state; notifyNetStateChange skips the call while this
     * is null.
     */
    private OnNetObserverListener mObserver = new DefaultNetStateWay();
    /**
     * The one receiver object shared by register and unregister, because Android only unregisters
     * the exact instance that was registered.
     */
    private static XSNetWorkStateReceiver instance = new XSNetWorkStateReceiver();

    public interface OnNetObserverListener {

        void onNetStateChanged(boolean available);

    }

    public class DefaultNetStateWay implements OnNetObserverListener {

        @Override
        public void onNetStateChanged(boolean available) {
            XSActivityManager.singleInstance().currentActivity();
        }

        /**
         * Returns the first child of the activity's content frame, which is the root of the layout
         * the activity set.
         */
        View getRootView(Activity activity) {
            ViewGroup view = activity.findViewById(Window.ID_ANDROID_CONTENT);
            return view.getChildAt(0);
        }
    }

    /**
     * 反注册网络监听
     */
    public static void unRegisterNetObserver() {
        // Android throws IllegalArgumentException if this instance is not currently registered, so
        // calls must pair with initNetStateReceiver.
        Application application = BuildConfigs.getInstance().getApplication();
        application.unregisterReceiver(instance);
    }

    /**
     * 注册网络广播监听服务
     */
    public static void initNetStateReceiver() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        Application mContext = BuildConfigs.getInstance().getApplication();

        // Keeps XSActivityManager's stack in step with activity creation and destruction, so
        // currentActivity() reflects live screens.
        mContext.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                XSActivityManager.singleInstance().push(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

                XSActivityManager.singleInstance().pop(activity);
            }
        });
        // The filter holds only CONNECTIVITY_ACTION, so this registration delivers connectivity
        // broadcasts only.
        mContext.registerReceiver(instance, intentFilter);
    }

    /**
     * 通知网络状态变化
     */
    private void notifyNetStateChange(boolean available) {
        if (mObserver != null) {
            mObserver.onNetStateChanged(available);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The first broadcast only flips the flag and leaves sLastState false, so the next
        // connectivity broadcast is always forwarded.
        if (!sLastStateInit) {
            sLastStateInit = true;
            return;
        } else {
            try {
                String action = intent.getAction();
                if (action != null) {
                    switch (action) {
                        case ConnectivityManager.CONNECTIVITY_ACTION:
                            boolean netAvailable = XSNetUtils.isNetAvailable();
                            // Suppresses only repeated "available" states: last true and now true
                            // is silent, while true→false notifies false, false→true notifies
                            // true, and false→false notifies false again.
                            if (!sLastState || !netAvailable) {
                                notifyNetStateChange(netAvailable);
                            }
                            LogUtils.warn("  no filter  ===" + netAvailable);
                            // Updated whether or not the listener was called, so the next
                            // comparison uses the latest state.
                            sLastState = netAvailable;
                            break;
                        case Intent.ACTION_BATTERY_CHANGED:
                            LogUtils.warn("BATTERY_CHANGED");
                            break;
                        case Intent.ACTION_SCREEN_ON:
                            LogUtils.warn("screen on");
                            break;
                        case Intent.ACTION_SCREEN_OFF:
                            LogUtils.warn("screen off");
                            break;
                        default:
                            break;
                    }
                } else {
                    Log.wtf("WTF", "wtf ");
                }
            } catch (Exception e) {
                // Any exception from the state check or the listener is logged and swallowed, so
                // the broadcast never crashes the process.
                LogUtils.warn("onReceive error ");
            }
        }

    }
}
