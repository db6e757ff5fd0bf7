/*
 * Offers QQ and WeChat sign-in. For QQ it starts a Tencent login whose result comes back through
 * onActivityResult to mQQLoginListener. That listener stores the returned token and openid on the
 * Tencent instance, then asks for the user profile and logs the avatar URL. For WeChat it sends a
 * SendAuth request with a fixed scope and state; nothing in this activity receives the reply.
 */
package net.cylalix.app.eyu.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import net.cylalix.app.eyu.R;

import org.json.JSONObject;

public class ThirdLoginActivity extends Activity {

    /**
     * Same values as ThirdLoginConst.WX_SCOPE and WX_STATE, kept as separate constants here.
     */
    private static final String WX_SCOPE = "snsapi_userinfo";
    private static final String WX_STATE = "jiaxiaobang_login";
    private Tencent mTencent;
    private IWXAPI mWXApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_login);
        initQQApi();
    }

    private void initQQApi() {
        // Tencent类是SDK的主要实现类，开发者可通过Tencent类访问腾讯开放的OpenAPI。
        // 其中APP_ID是分配给第三方应用的appid，类型为String。
        mTencent = Tencent.createInstance(getString(R.string.qq_appId),
                getApplicationContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This forwarding is what delivers the QQ login result to mQQLoginListener; without it the
        // listener would never see the login finish.
        Tencent.onActivityResultData(requestCode, resultCode, data, mQQLoginListener);
    }

    /**
     * Picks the provider by the clicked view's id; any other id does nothing.
     */
    public void onClickAuth(View view) {
        if (view.getId() == R.id.app_auth_qq) {
            loginQQ();
        } else if (view.getId() == R.id.app_auth_weixin) {
            loginWX();
        }
    }

    public void onClickDeletAuth(View view) {
        if (view.getId() == R.id.app_del_auth_qq) {
            logoutQQ();
        } else if (view.getId() == R.id.app_del_auth_weixin) {
        }
    }

    private void loginQQ() {
        // Login starts only when no valid session exists; with a valid session the tap does
        // nothing.
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", mQQLoginListener);
        }
    }

    private void logoutQQ() {
        mTencent.logout(this);
    }

    /**
     * qq登录的回调接口
     */
    IUiListener mQQLoginListener = new QQBaseUIListener() {
        @Override
        protected void doComplete(JSONObject response) {
            // The token must be set first, because updateUserInfo only sends the profile request
            // while the session is valid.
            initOpenidAndToken(response);
            updateUserInfo();
        }
    };

    /**
     * 请求qq的用户信息
     */
    private void updateUserInfo() {
        // Skipped when the session is not valid, so a login reply that set no token produces no
        // profile request.
        if (mTencent != null && mTencent.isSessionValid()) {
            UserInfo mInfo = new UserInfo(this, mTencent.getQQToken());
            mInfo.getUserInfo(mQQUserInfoListener);
        }
    }

    IUiListener mQQUserInfoListener = new QQBaseUIListener() {
        @Override
        protected void doComplete(JSONObject response) {
            // Presence is checked on figureurl, but the value read is figureurl_qq_2; optString
            // does not throw if that key is absent.
            if (response.has("figureurl")) {
                String figureUrl;
                figureUrl = response.optString("figureurl_qq_2");
                Log.i("ThirdLogin", "mQQUserInfoListener---> str = " + figureUrl);
            }
        }
    };

    /**
     * getString throws on any missing key and the catch swallows it. Token and openid are
     * therefore set only when all three keys are present and non-empty; otherwise the Tencent
     * instance is left unchanged.
     */
    private void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception ignored) {
        }
    }

    private void loginWX() {
        // Created on the first WeChat tap and reused for later taps.
        if (mWXApi == null) {
            mWXApi = WXAPIFactory.createWXAPI(this, getString(R.string.weixin_appId), false);
        }
        // Without the WeChat app installed, the user sees only a short toast and no request is
        // sent.
        if (!mWXApi.isWXAppInstalled()) {
            Toast.makeText(this, "没有安装微信", Toast.LENGTH_SHORT).show();
        } else {
            // The app is registered before the request is sent, on every tap.
            mWXApi.registerApp(getString(R.string.weixin_appId));
            SendAuth.Req req = new SendAuth.Req();
            req.scope = WX_SCOPE;
            req.state = WX_STATE;
            mWXApi.sendReq(req);
        }
    }
}
