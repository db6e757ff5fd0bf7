// Stand-in for QQ connect's UserInfo (no QQ Open API here): answers on the main looper with the profile of this machine's local test account when the token's session is valid.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final boolean valid = token.isSessionValid();
        final JSONObject info = new JSONObject();
        try {
            info.put("ret", 0);
            info.put("nickname", "本机测试用户");
            info.put("gender", "男");
            // Picture URLs are empty strings here, while the QQ Open API returns avatar links.
            info.put("figureurl", "");
            info.put("figureurl_qq_2", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    listener.onComplete(info);
                } else {
                    listener.onError(new UiError(100030, "session invalid", null));
                }
            }
        });
    }
}
