/*
 * Static entry point for the analytics layer. init stores the application context and sets up
 * OkHttpUtils, and every other call goes to the single EventManager. Calls run in this order:
 * init, optionally initUser, then onStart, any number of onEvent, and finally onStop. onStop
 * writes the session to a file and, only when something was written, starts uploading every cached
 * file.
 */
package com.cylalix.eschoolbag.mobclass.analytics;

import android.app.Application;
import android.content.Context;

import com.lzy.okhttputils.OkHttpUtils;

public class EventAgent {
    public static boolean DEBUG = false;
    public static Context mContext;

    public static void init(Application application, boolean debug) {
        init(application);
        setDebug(debug);
    }

    public static void init(Application application) {
        mContext = application;
        OkHttpUtils.init(application);
    }

    /**
     * 设置DEBUG 参数
     */
    public static void setDebug(boolean flag) {
        DEBUG = flag;
        EventManager.getManager().setDebug(flag);
    }

    /**
     * 设置用户信息
     */
    public static void initUser(String userId, String platformCode, String userSessionId, String loginPlatformCode) {
        EventManager.getManager().initUser(userId, platformCode, userSessionId, loginPlatformCode);
    }

    /**
     * 开始记录
     */
    public static void onStart() {
        // mContext is set only by init, so calling onStart before init passes a null context into
        // the EventBean constructor.
        EventManager.getManager().onStart(mContext);
    }

    /**
     * 记录一次事件
     */
    public static void onEvent(EventID eventID) {
        EventManager.getManager().onEvent(eventID.getId());
    }

    /**
     * 结束记录，写入文件后启动上传
     */
    public static void onStop() {
        if (EventManager.getManager().onStop()) {
            EventManager.getManager().onSend();
        }
    }


}
