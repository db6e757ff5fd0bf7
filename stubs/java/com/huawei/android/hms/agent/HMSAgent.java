// Stand-in for Huawei's HMS Agent (no HMS push service here): connect and getToken succeed on the main looper, and the token ("local-hw-token-1") reaches the app's PushReceiver as HMS delivers it, by broadcast.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.PushReceiver;

import java.nio.charset.StandardCharsets;

public final class HMSAgent {
    private static Context appContext;

    public static void connect(Activity activity, final ConnectHandler handler) {
        appContext = activity.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onConnect(0);
            }
        });
    }

    public static final class Push {
        public static void getToken(final GetTokenHandler handler) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (appContext != null) {
                        Intent intent = new Intent(PushReceiver.ACTION_REGISTRATION).setPackage(appContext.getPackageName());
                        intent.putExtra("device_token", "local-hw-token-1".getBytes(StandardCharsets.UTF_8));
                        appContext.sendBroadcast(intent);
                    }
                    handler.onResult(appContext != null ? 0 : -1);
                }
            });
        }
    }
}
