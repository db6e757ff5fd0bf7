/*
 * Logs the user into the Tencent IM SDK and handles sign-out. getIMSig builds a signature request
 * path from the current user. sendRequest tries each configured signing server in turn until one
 * answers ok, then stores the returned identifier and signature. initUserConfig registers
 * listeners on the SDK, and loginIM logs in, mapping SDK error codes to an SDK re-init, deletion
 * of cached signatures, or a failure callback. logout clears push tags, the token binding, the SDK
 * session and local app state.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.launch.task.InitIMTask;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.TencentAuthorityBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.presentation.event.GroupEvent;
import net.cylalix.app.eyu.tim.presentation.event.MessageEvent;
import net.cylalix.app.eyu.tim.presentation.event.RefreshEvent;
import net.cylalix.app.eyu.tim.timApp.model.TencentAuthorityBean;
import net.cylalix.app.eyu.ui.LaunchActivity;
import net.cylalix.app.eyu.utils.AppUtil;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class IMLoginUtils {

    /**
     * 账号重新登录错误码
     */
    public final static int[] errorCode = {
            6206,
            60004,
            60005,
            70001,
            70002,
            70003,
            70005,
            70009,
            70013,
            70014,
            70016,
            70052
    };

    public static void getIMSig(final CallBack callBack) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        // With no user or no signing server list, no request is made and no callback is called.
        if (jyUser == null || EmptyUtils.isEmpty(jyUser.getTimtlsUrl()))
            return;
        String realAliasId = jyUser.getLoginPlatformCode();
        String realPersonId = jyUser.getPersonid();
        String realAliasCode = jyUser.getPlatformCode();
        String realSchoolId = jyUser.getOrgid();
        // A missing school id is sent as "1".
        if (EmptyUtils.isEmpty(realSchoolId)) {
            realSchoolId = "1";
        }
        // If any of these ids is missing, the call ends without a request or callback.
        if (EmptyUtils.isEmpty(realAliasId) || EmptyUtils.isEmpty(realPersonId) || EmptyUtils.isEmpty(realAliasCode)) {
            return;
        }
        // Path segment order: login platform code, person id, platform code, school id.
        String url = "tim/tls/sign/get/" + realAliasId + "/" + realPersonId + "/" + realAliasCode + "/" + realSchoolId;
        // A one-element array serves as a mutable server index shared by every retry in
        // sendRequest; it starts at the first server.
        int size[] = {0};
        String[] urls = jyUser.getTimtlsUrl();
        sendRequest(size, urls, url, callBack);
    }

    private static void sendRequest(final int[] size, final String[] urls, final String url, final CallBack callBack) {
        // Each attempt targets the server at the current index in urls.
        HttpApi.Instanse().getTimService(urls[size[0]]).getIdentityAndUserSig(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String res = result.string();
                            JSONObject jsonObject = new JSONObject(res);
                            String des = jsonObject.optString("result");
                            // Success needs "result" equal to the ok string. Anything else goes to
                            // onError, which moves on to the next server.
                            if (!EyuApplication.I.getString(R.string.response_ok).equals(des)) {
                                throw new Exception("request error");
                            }
                            final String sig = jsonObject.optString("sig");
                            final String Identity = jsonObject.optString("identifier");
                            final int expireTime = jsonObject.optInt("expireTime");
                            final long initTime = jsonObject.optLong("initTime");
                            // The identifier is written to preferences before the empty check
                            // below, so it is stored even when this attempt then fails.
                            EyuPreference.I().putString("identifier", Identity);
                            if (EmptyUtils.isEmpty(sig) || EmptyUtils.isEmpty(Identity)) {
                                throw new Exception("sig identifier null");
                            }
                            // A database failure is only printed; login still goes ahead with the
                            // fetched signature.
                            try {
                                TencentAuthorityBeanDao tencentAuthorityBeanDao = DbManager.getDaoSession(EyuApplication.I).getTencentAuthorityBeanDao();
                                TencentAuthorityBean bean = new TencentAuthorityBean();
                                bean.setIdentifier(Identity);
                                bean.setExpireTime(expireTime);
                                bean.setInitTime(initTime);
                                bean.setPersonId(EyuApplication.I.getJyUser().getPersonid());
                                bean.setSig(sig);
                                tencentAuthorityBeanDao.insertOrReplace(bean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Listeners are installed before login so that events from the new
                            // session reach them.
                            initUserConfig();
                            loginIM(Identity, sig, callBack);
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // 依次尝试下一个地址，全部失败后回调
                        size[0]++;
                        // Example with two servers: a failure on the first moves the index to 1
                        // and retries. A failure there makes it 2, equal to the length, so
                        // getTokenFail is called once.
                        if (size[0] == urls.length) {
                            if (callBack != null)
                                callBack.getTokenFail();
                        } else {
                            sendRequest(size, urls, url, callBack);
                        }
                    }
                });
    }

    /**
     * Outcomes reported to the caller: fail carries the SDK error, success follows login,
     * getTokenFail means every signing server failed, and sdkNotInit means the SDK was
     * re-initialized.
     */
    public interface CallBack {
        void fail(int code, String desc);

        void success();

        void getTokenFail();

        void sdkNotInit();
    }

    public static void initUserConfig() {
        TIMUserConfig userConfig = new TIMUserConfig()
                // 群event监听器
                .setGroupEventListener(GroupEvent.getInstance())
                //设置用户状态变更的回调
                .setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {//账号被踢的处理
                        // A forced offline is broadcast as the string event "IMSigInvalidate" on
                        // the default EventBus.
                        EventBus.getDefault().post("IMSigInvalidate");
                    }

                    @Override
                    public void onUserSigExpired() {//用户票据过期的处理，重新获取票据
                        // On expiry the cached signatures are deleted and a new one is fetched;
                        // with a null callback, the outcome is reported to no caller.
                        DbManager.getDaoSession(EyuApplication.I).getTencentAuthorityBeanDao().deleteAll();
                        getIMSig(null);
                    }
                }).setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        Log.i("IMLoginUtils", "onConnected");
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                        Log.i("IMLoginUtils", "onDisconnected");
                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                        Log.i("IMLoginUtils", "onWifiNeedAuth");

                    }
                });
        // Each event singleton's init returns the config to use next, so the result is reassigned
        // each time; the chain finishes before setUserConfig.
        userConfig = MessageEvent.getInstance().init(userConfig);
        userConfig = GroupEvent.getInstance().init(userConfig);
        userConfig = RefreshEvent.getInstance().init(userConfig);

        userConfig.disableAutoReport(false);
        TIMManager.getInstance().setUserConfig(userConfig);
    }


    public static void loginIM(String Identity, String sig, CallBack callBack) {
        TIMManager.getInstance().login(Identity, sig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // Code 6208 clears cached signatures and posts "IMSigInvalidate"; no callback
                // method is called.
                if (code == 6208) {
                    DbManager.getDaoSession(EyuApplication.I).getTencentAuthorityBeanDao().deleteAll();
                    EventBus.getDefault().post("IMSigInvalidate");
                } else if (code == 1 || code == 6017) {// 重新初始化sdk
                    new InitIMTask().run();
                    if (callBack != null)
                        callBack.sdkNotInit();
                } else if (AppUtil.isDiscussApp() && code == 7501) {
                    new InitIMTask().run();
                    if (callBack != null)
                        callBack.sdkNotInit();
                } else {
                    // Codes found in errorCode also delete the cached signatures; every remaining
                    // code is passed to fail with its description.
                    if (Arrays.binarySearch(errorCode, code) >= 0) {
                        DbManager.getDaoSession(EyuApplication.I).getTencentAuthorityBeanDao().deleteAll();
                    }
                    if (callBack != null)
                        callBack.fail(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                // Success is announced as "IMLoginSuccess" on EventBus before the callback runs.
                EventBus.getDefault().post("IMLoginSuccess");
                if (callBack != null)
                    callBack.success();
            }
        });
    }

    /**
     * When isForceOffline is true, only the token unbind is skipped; tag cleanup, SDK logout and
     * the local reset happen either way.
     */
    public static void logout(boolean isForceOffline) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        XGPushManager.cleanTags(EyuApplication.I, jyUser.getPersonid());// 清除标签

        if (!isForceOffline) {
            LaunchActivity.unbindToken(jyUser.getPersonid(), jyUser.getPlatformCode());
        }
        // Resets the stored "last_request_custom" value to 0.
        SPUtils.getInstance().put("last_request_custom", 0L);
        // The SDK logout result is ignored; the login flag and app data are reset at once, without
        // waiting for it.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess() {

            }
        });
        EyuPreference.I().setIfHasLogin(false);

        EyuApplication.I.resetData();
    }

    public static boolean isIMLogin() {
        JyUser jyUser = EyuApplication.I.getJyUser();
        // True only when the SDK's current login user equals the user's IM identifier, which must
        // be non-null for this comparison.
        return jyUser != null && jyUser.getImIdentifier().equals(TIMManager.getInstance().getLoginUser());
    }
}
