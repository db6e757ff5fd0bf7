// Stand-in for Xinge push's XGPushManager (no Xinge service here): registration succeeds on the main looper with this machine's fixed device token "local-xg-token-1".
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XGPushManager {
    private static final String LOCAL_TOKEN = "local-xg-token-1";

    public static void registerPush(Context context) {
        registerPush(context, null);
    }

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        // Without a callback nothing happens in this stub. Xinge registers the device either way.
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(LOCAL_TOKEN, 0);
            }
        });
    }

    /** No tags are ever set here, so there is none to clear. */
    public static void cleanTags(Context context, String operateName) {
    }
}
