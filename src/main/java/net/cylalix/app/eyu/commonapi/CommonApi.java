/*
 * Gathers the app's network calls into one singleton: each method reads the logged-in user from
 * EyuApplication and values saved in EyuPreference, builds a parameter map, sends it through a
 * service taken from HttpApi, and passes the raw response text or a derived value to a callback.
 * Most calls run on the io scheduler, deliver on the Android main thread and are bound to the
 * caller's lifecycle, so they stop at DESTROY. The login calls work differently: they serialise
 * the map to JSON, encrypt it with the gateway token key from HeaderInterceptor, run inside
 * FlowableCreator.compute and decrypt the payload before deliver reports it. Shared state lives
 * outside the class, in preference keys such as usessionid, the space token and third-login
 * values, and in HeaderInterceptor.securityTokenInfo, which the login calls clear on certain
 * result codes.
 */
package net.cylalix.app.eyu.commonapi;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMManager;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.cylalix.apigateway.security.EncryptionUtils;
import com.cylalix.apigateway.security.login.MD5Util;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.config.AppConfigs;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.SecurityTokenInfo;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.http2.ApiRequest;
import net.cylalix.app.eyu.recast.http2.ApiResponse;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.api.converter.HeaderInterceptor;
import net.cylalix.app.eyu.recast.module.api.converter.RSAUtil;
import net.cylalix.app.eyu.tim.timApp.model.CommonBean;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassLoadHelper;
import net.cylalix.app.eyu.ui.register_new.api.IRegisterService;
import net.cylalix.app.eyu.ui.register_new.moudle.EncryptModel;
import net.cylalix.app.eyu.ui.register_new.moudle.TicketResponse;
import net.cylalix.app.eyu.utils.EncryptUtils;
import net.cylalix.app.eyu.utils.HeadCode;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.MD5;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.reactivestreams.Subscription;

/**
 * 所有接口统一入口
 */
public class CommonApi {
    /**
     * Private so that the only instance is the one held by Holder; callers must go through
     * getInstance.
     */
    private CommonApi() {
    }

    /**
     * Returns the single shared instance; it is created the first time Holder is touched, which
     * happens on the first call here.
     */
    public static CommonApi getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Lazy-holder idiom: the JVM initialises this nested class once and under its own class-init
     * lock, so INSTANCE is built exactly once without explicit synchronisation.
     */
    private static class Holder {
        private static final CommonApi INSTANCE = new CommonApi();
    }

    /**
     * Picks a loginPlatformCode override by testing the fixed string "shanghai" against the
     * HeadCode constants in order; the first branch needs an exact match, the rest match when the
     * constant is a substring of "shanghai". The first match wins and later branches are never
     * reached. When nothing matches the result is the empty string, which login treats as no
     * override.
     */
    public static String getLoginPlatformCodeWithHeadCode() {
        String loginPlatformCode = "";
        if ("shanghai".equals(HeadCode.HEADCODE_NINGXIA)) {
            loginPlatformCode = "640000";
        } else if ("shanghai".contains(HeadCode.HEADCODE_ZHEJIANG)) {
            loginPlatformCode = "330000";
        } else if ("shanghai".contains(HeadCode.HEADCODE_NEIMENG)) {
            loginPlatformCode = "150000";
        } else if ("shanghai".contains(HeadCode.HEADCODE_XILING)) {
            loginPlatformCode = "420500";
        } else if ("shanghai".contains(HeadCode.HEADCODE_HENAN)) {
            loginPlatformCode = "410000";
        } else if ("shanghai".contains(HeadCode.HEADCODE_ZHANGJIAKOU)) {
            loginPlatformCode = "130700";
        } else if ("shanghai".contains(HeadCode.HEADCODE_XIANGYANG)) {
            loginPlatformCode = "420600";
        } else if ("shanghai".contains(HeadCode.HEADCODE_JIJIAOTONG)) {
            loginPlatformCode = "220000";
        } else if ("shanghai".contains(HeadCode.HEADCODE_KEQIAO)) {
            loginPlatformCode = "330000";
        } else if ("shanghai".contains(HeadCode.HEADCODE_SSZHXY)) {
            // This branch returns the same empty string as the no-match case, so login adds no
            // loginPlatformCode for it.
            loginPlatformCode = "";
        } else if ("shanghai".contains(HeadCode.HEADCODE_LIUZHOU)) {
            loginPlatformCode = "450200";
        } else if ("shanghai".contains(HeadCode.HEADCODE_YANGZHOU)) {
            loginPlatformCode = "321000";
        }
        // Read by login before any explicit or saved loginPlatformCode, so those values can still
        // replace it in the request map.
        return loginPlatformCode;
    }

    /**
     * Registers the current IM login user with the EDUOPEN service as both cid and alias, together
     * with the user's ids and platform codes. The callback gets true only when the response's
     * "result" field equals the response_ok string resource; any other result, a parse error or a
     * network error gives false.
     */
    public void addCid(LifecycleProvider provider, final ChatUtils.CallBack<Boolean> callBack) {
        // Needs a logged-in user: the getters below are called on it without a null check, so a
        // null user throws here before any request is sent.
        final JyUser jyUser = EyuApplication.I.getJyUser();
        Map<String, Object> map = new HashMap<>();
        map.put("personid", jyUser.getPersonid());
        // cid and alias both carry the IM SDK's current login user, so the IM login must have
        // finished before this call for them to be filled.
        map.put("cid", TIMManager.getInstance().getLoginUser());
        map.put("platformCode", jyUser.getPlatformCode());
        map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        map.put("alias", TIMManager.getInstance().getLoginUser());
        map.put("appId", 0); // IM SDK app id placeholder
        map.put("type", "im");

        // Runs on io, hands the result to the main thread and is bound to DESTROY, so once the
        // activity is destroyed neither doOnNext nor the callback runs.
        HttpApi.Instanse().getRegisterService2(HttpActions.EDUOPEN)
                .addCid(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            // Reads the whole body into a string; an OkHttp ResponseBody can be
                            // consumed only once, so the parsed text is what every later check
                            // uses.
                            String response = result.string();
                            // Any "result" other than the response_ok string, including a missing
                            // field (optString gives ""), is turned into an exception so that it
                            // goes down the same onError path as a network failure.
                            if (!EyuApplication.I.getString(R.string.response_ok).equals(new JSONObject(response).optString("result"))) {
                                throw new Exception("");
                            }
                            if (callBack != null) {
                                callBack.doNext(true);
                            }
                        } catch (Exception e) {
                            // Sending parse and business failures to onError keeps a single
                            // failure path, so the callback always receives false through the
                            // override below.
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The base class handles the error first; then the callback learns of the
                        // failure through doNext(false), since ChatUtils.CallBack has no separate
                        // fail method here.
                        super.onError(t);
                        if (callBack != null) {
                            callBack.doNext(false);
                        }
                    }
                });
    }

    /**
     * 获取用户隐私协议信息
     *
     * @param personId
     * @param privacy
     * @param callBack
     */
    public void getUserPrivacyInfo(LifecycleProvider provider, final Context context, String personId, String privacy, final CallBack<String> callBack) {

        //1、数据
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Body fields for the privacy query; the whole map is serialised to JSON and encrypted, so
        // none of these travel in clear form.
        map.put("personId", personId);
        // A fresh millisecond timestamp is part of the plaintext, so two calls with the same
        // person and privacy value encrypt different JSON.
        map.put("timestamp", System.currentTimeMillis());
        map.put("privacy", privacy);


        // Declared final so that compute, which runs later inside FlowableCreator, can set its
        // encrypt field.
        final EncryptModel encryptModel = new EncryptModel();
        Gson gson = new Gson();
        // Gson turns the map into JSON once, on the calling thread; compute only encrypts this
        // fixed string.
        final String tempencypty = gson.toJson(map);
        // FlowableCreator runs compute and then hands its CommonBean to deliver; unlike the login
        // calls no progress message is passed here.
        FlowableCreator.<CommonBean>create(provider,context, new FlowableCreator.OnWork<CommonBean>() {

            @Override
            public CommonBean compute() {
                // Carries the outcome from the subscriber to deliver: booField1 is the success
                // flag, strField1 is either the decrypted data or a failure message.
                final CommonBean commonBean = new CommonBean();
                try {
                    //2、网关token
                    final SecurityTokenInfo tokenInfo = HeaderInterceptor.getSecurityTokenInfo();
                    // The JSON payload is encrypted with the gateway token key and placed in the
                    // model that forms the request body.
                    encryptModel.encrypt = RSAUtil.encryptString(tokenInfo.getTokenKey(), tempencypty);
                    // No scheduler is applied to this inner request, so it is subscribed on the
                    // thread that runs compute; compute returns the bean right after subscribe
                    // returns, so deliver sees only what the callbacks wrote before then.
                    HttpApi.Instanse().getRegisterService(HttpActions.SAFE_LOGIN)
                            .get_user_privacy_info(encryptModel, tokenInfo.getToken())
                            .subscribe(new BaseSubscriber<ResponseBody>() {

                                @Override
                                public void doOnNext(ResponseBody result) {
                                    try {
                                        String response = result.string();
                                        JSONObject jsonObject = new JSONObject(response);
                                        String resultCode = jsonObject.optString("result");
                                        String data = jsonObject.optString("data");
                                        String desc = jsonObject.optString("desc");
                                        // "000000" is the success code; only then is the "data"
                                        // field decrypted with the same token key that encrypted
                                        // the request.
                                        if ("000000".equals(resultCode)) {
                                            String decryptData = RSAUtil.decryptString(tokenInfo.getTokenKey(), data);
                                            commonBean.strField1 = decryptData;
                                        } else if ("100200".equals(resultCode) || "100201".equals(resultCode)) {
                                            HeaderInterceptor.securityTokenInfo = null;
                                            commonBean.booField1 = false;
                                        } else {
                                            // Any other code passes the server's "desc" text on as
                                            // the failure message.
                                            commonBean.strField1 = desc;
                                        }
                                        // This last assignment sets the flag for every branch:
                                        // only "000000" gives true. For result "100200" the flag
                                        // ends false and strField1 is never set, so onFail
                                        // receives null.
                                        commonBean.booField1 = "000000".equals(resultCode);
                                    } catch (Exception e) {
                                        onError(e);
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    // Called both for transport errors and for exceptions thrown
                                    // while parsing or decrypting in doOnNext; either way the bean
                                    // records failure with the throwable's message.
                                    super.onError(t);
                                    commonBean.booField1 = false;
                                    commonBean.strField1 = t.getMessage();
                                }
                            });
                } catch (Exception e) {
                    commonBean.booField1 = false;
                    commonBean.strField1 = e.getMessage();
                }
                return commonBean;
            }

            @Override
            public void deliver(CommonBean commonBean) {
                // Runs after compute; with no callback the result is dropped, otherwise booField1
                // chooses between onSuccess with the decrypted text and onFail with the message.
                if (callBack != null) {
                    if (commonBean.booField1) {
                        callBack.onSuccess(commonBean.strField1);
                    } else {
                        callBack.onFail(commonBean.strField1);
                    }
                }
            }
        });
    }


    /**
     * Password login: checks the input, builds a JSON map, encrypts it with the gateway token key,
     * posts it to the safe_login endpoint and on success delivers the decrypted user data. The
     * loginPlatformCode sent comes from, in rising priority, the head-code override, the code
     * saved for this account, and the argument.
     */
    public void login(LifecycleProvider provider, final Context context, final String acc, final String pwd, String loginPlatformCode, final String platformCode, final CallBack<String> callBack) {
        // TextUtils.isEmpty is true for both null and "", so either fails at once with a fixed
        // message and no request is sent.
        if (TextUtils.isEmpty(acc)) {
            if (callBack != null) {
                callBack.onFail("账号不能为空");
            }
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            if (callBack != null) {
                callBack.onFail("密码不能为空");
            }
            return;
        }

        //1、数据
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Sent as the string "true", not a boolean, because the map is serialised by Gson as
        // given.
        map.put("studentCanLogin", "true");
        // Account and password are trimmed before sending, so surrounding spaces typed by the user
        // are not part of the credentials.
        map.put("username", acc.trim());
        map.put("password", pwd.trim());
        map.put("timestamp", System.currentTimeMillis());

        // Put first so that a code found below replaces it, since HashMap.put keeps the last
        // value. Example: override "A", empty argument, saved code "B" for this account gives
        // loginPlatformCode "B" in the request.
        String customize_loginPlatformCode = getLoginPlatformCodeWithHeadCode();
        if (!TextUtils.isEmpty(customize_loginPlatformCode)) {
            map.put("loginPlatformCode", customize_loginPlatformCode);
        }

        if (TextUtils.isEmpty(loginPlatformCode)){
            // Looks up a preference keyed by the untrimmed account plus "_loginPlatformCode",
            // returning "" when none was saved.
            loginPlatformCode = EyuPreference.I().getString(acc + "_loginPlatformCode", ""); //取该账号上次保存的loginPlatformCode
        }
        if (!TextUtils.isEmpty(loginPlatformCode)) {
            map.put("loginPlatformCode", loginPlatformCode);//指定租户
            // platformCode is only sent together with a non-empty loginPlatformCode; a
            // platformCode with no loginPlatformCode is left out.
            if (!TextUtils.isEmpty(platformCode)) {
                map.put("platformCode", platformCode);
            }
        }


        // Copies the map and drops the password so the logged line contains every other field but
        // not the secret.
        HashMap<String, Object> logMap = new HashMap<String, Object>(map);
        logMap.remove("password");
        Log.e("login", logMap.toString());

        final EncryptModel encryptModel = new EncryptModel();
        Gson gson = new Gson();
        final String tempencypty = gson.toJson(map);
        // Same FlowableCreator flow as the privacy query, with the "正在登录" message passed in as
        // well.
        FlowableCreator.<CommonBean>create(provider,"正在登录", context, new FlowableCreator.OnWork<CommonBean>() {

            @Override
            public CommonBean compute() {
                final CommonBean commonBean = new CommonBean();
                try {
                    //2、网关token
                    final SecurityTokenInfo tokenInfo = HeaderInterceptor.getSecurityTokenInfo();
                    // The request body is the encrypted JSON; the gateway token itself is passed
                    // as the second argument to safe_login.
                    encryptModel.encrypt = RSAUtil.encryptString(tokenInfo.getTokenKey(), tempencypty);
                    HttpApi.Instanse().getRegisterService(HttpActions.SAFE_LOGIN)
                            .safe_login(encryptModel, tokenInfo.getToken())
                            .subscribe(new BaseSubscriber<ResponseBody>() {

                                @Override
                                public void doOnNext(ResponseBody result) {
                                    try {
                                        String response = result.string();
                                        JSONObject jsonObject = new JSONObject(response);
                                        String resultCode = jsonObject.optString("result");
                                        String data = jsonObject.optString("data");
                                        String desc = jsonObject.optString("desc");
                                        // On "000000" the update flag in AppConfigs is reset,
                                        // success is recorded, and the decrypted data becomes the
                                        // text given to onSuccess.
                                        if ("000000".equals(resultCode)) {
                                            AppConfigs.hasUpdate = false;
                                            commonBean.booField1 = true;
                                            // Decryption uses the same token key captured before
                                            // the request; a failure here is caught below and
                                            // turns the result into a failure.
                                            String decryptData = RSAUtil.decryptString(tokenInfo.getTokenKey(), data);
                                            Log.e("login", decryptData);
                                            commonBean.strField1 = decryptData;
                                        } else if ("100200".equals(resultCode) || "100201".equals(resultCode)) {
                                            HeaderInterceptor.securityTokenInfo = null;
                                            commonBean.booField1 = false;
                                            commonBean.strField1 = desc;
                                        } else {
                                            commonBean.booField1 = false;
                                            commonBean.strField1 = desc;
                                        }
                                    } catch (Exception e) {
                                        // onError records the throwable's message; the next two
                                        // lines then write the same failure values again.
                                        onError(e);
                                        commonBean.booField1 = false;
                                        commonBean.strField1 = e.getMessage();
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    // Transport errors end up here; the bean records failure so
                                    // deliver calls onFail with the throwable's message.
                                    super.onError(t);
                                    commonBean.booField1 = false;
                                    commonBean.strField1 = t.getMessage();
                                }
                            });
                } catch (Exception e) {
                    commonBean.booField1 = false;
                    commonBean.strField1 = e.getMessage();
                }
                return commonBean;
            }

            @Override
            public void deliver(CommonBean commonBean) {
                if (callBack != null) {
                    if (commonBean.booField1) {
                        // The caller's onSuccess runs first; only after it returns is the user
                        // checked for the contact7 flag.
                        callBack.onSuccess(commonBean.strField1);

                        // getJyUser is read after onSuccess has run; when it is present and uses
                        // contact7, the class list is loaded straight after login.
                        if (EyuApplication.I.getJyUser() != null && EyuApplication.I.getJyUser().isUseContact7()) {
                            ClassLoadHelper.getClassList();
                        }
                    } else {
                        callBack.onFail(commonBean.strField1);
                    }
                }
            }
        });
    }

    /**
     * Ticket login: the same encrypt, send and decrypt flow as login, but the payload is only the
     * trimmed ticket and a timestamp, posted to shanghai_ticket_login; the other string arguments
     * are not placed in the request.
     */
    public void loginShangHaiTicket(LifecycleProvider provider, final Context context, final String ticket, final String pwd, String loginPlatformCode, final String platformCode, final CallBack<String> callBack) {
        // An empty or null ticket fails at once with a fixed message and nothing is sent.
        if (TextUtils.isEmpty(ticket)) {
            if (callBack != null) {
                callBack.onFail("ticket不能为空");
            }
            return;
        }
        //1、数据
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The ticket is trimmed, so a copied value with stray spaces or a trailing newline still
        // matches.
        map.put("ticket", ticket.trim());
        map.put("timestamp", System.currentTimeMillis());

        final EncryptModel encryptModel = new EncryptModel();
        Gson gson = new Gson();
        final String tempencypty = gson.toJson(map);
        FlowableCreator.<CommonBean>create(provider,"正在登录", context, new FlowableCreator.OnWork<CommonBean>() {

            @Override
            public CommonBean compute() {
                final CommonBean commonBean = new CommonBean();
                try {
                    //2、网关token
                    final SecurityTokenInfo tokenInfo = HeaderInterceptor.getSecurityTokenInfo();
                    encryptModel.encrypt = RSAUtil.encryptString(tokenInfo.getTokenKey(), tempencypty);
                    // Same gateway key and token pattern as login; only the endpoint differs.
                    HttpApi.Instanse().getRegisterService(HttpActions.SAFE_LOGIN)
                            .shanghai_ticket_login(encryptModel, tokenInfo.getToken())
                            .subscribe(new BaseSubscriber<ResponseBody>() {

                                @Override
                                public void doOnNext(ResponseBody result) {
                                    try {
                                        String response = result.string();
                                        JSONObject jsonObject = new JSONObject(response);
                                        String resultCode = jsonObject.optString("result");
                                        String data = jsonObject.optString("data");
                                        String desc = jsonObject.optString("desc");
                                        // Success handling mirrors login: update flag reset,
                                        // decrypted data logged and delivered.
                                        if ("000000".equals(resultCode)) {
                                            AppConfigs.hasUpdate = false;
                                            commonBean.booField1 = true;
                                            String decryptData = RSAUtil.decryptString(tokenInfo.getTokenKey(), data);
                                            Log.e("login", decryptData);
                                            commonBean.strField1 = decryptData;
                                        } else if ("100200".equals(resultCode) || "100201".equals(resultCode)) {
                                            HeaderInterceptor.securityTokenInfo = null;
                                            commonBean.booField1 = false;
                                            commonBean.strField1 = desc;
                                        } else {
                                            commonBean.booField1 = false;
                                            commonBean.strField1 = desc;
                                        }
                                    } catch (Exception e) {
                                        // As in login, onError records the message and the next
                                        // lines repeat the failure values.
                                        onError(e);
                                        commonBean.booField1 = false;
                                        commonBean.strField1 = e.getMessage();
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    commonBean.booField1 = false;
                                    commonBean.strField1 = t.getMessage();
                                }
                            });
                } catch (Exception e) {
                    commonBean.booField1 = false;
                    commonBean.strField1 = e.getMessage();
                }
                return commonBean;
            }

            @Override
            public void deliver(CommonBean commonBean) {
                if (callBack != null) {
                    if (commonBean.booField1) {
                        // After onSuccess returns, a contact7 user triggers the class list load,
                        // as in login.
                        callBack.onSuccess(commonBean.strField1);

                        if (EyuApplication.I.getJyUser() != null && EyuApplication.I.getJyUser().isUseContact7()) {
                            ClassLoadHelper.getClassList();
                        }
                    } else {
                        callBack.onFail(commonBean.strField1);
                    }
                }
            }
        });
    }

    /**
     * Token login: encrypts the trimmed token, the person id saved in preferences and a timestamp,
     * posts them to shanghai_token_login and handles the reply exactly as the ticket login does.
     */
    public void loginShangHaiToken(LifecycleProvider provider, final Context context, final String token, final String pwd, String loginPlatformCode, final String platformCode, final CallBack<String> callBack) {
        // An empty or null token fails at once with a fixed message.
        if (TextUtils.isEmpty(token)) {
            if (callBack != null) {
                callBack.onFail("token不能为空");
            }
            return;
        }

        //1、数据
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("token", token.trim());
        // The person id comes from EyuPreference rather than from the current JyUser, so this
        // works from the saved id even before a user object is loaded.
        map.put("personid", EyuPreference.I().getPersonId());
        map.put("timestamp", System.currentTimeMillis());

        final EncryptModel encryptModel = new EncryptModel();
        Gson gson = new Gson();
        final String tempencypty = gson.toJson(map);
        FlowableCreator.<CommonBean>create(provider,"正在登录", context, new FlowableCreator.OnWork<CommonBean>() {

            @Override
            public CommonBean compute() {
                final CommonBean commonBean = new CommonBean();
                try {
                    //2、网关token
                    final SecurityTokenInfo tokenInfo = HeaderInterceptor.getSecurityTokenInfo();
                    encryptModel.encrypt = RSAUtil.encryptString(tokenInfo.getTokenKey(), tempencypty);
                    // Same endpoint family and token handling as the other login calls.
                    HttpApi.Instanse().getRegisterService(HttpActions.SAFE_LOGIN)
                            .shanghai_token_login(encryptModel, tokenInfo.getToken())
                            .subscribe(new BaseSubscriber<ResponseBody>() {

                                @Override
                                public void doOnNext(ResponseBody result) {
                                    try {
                                        String response = result.string();
                                        JSONObject jsonObject = new JSONObject(response);
                                        String resultCode = jsonObject.optString("result");
                                        String data = jsonObject.optString("data");
                                        String desc = jsonObject.optString("desc");
                                        // Success resets the update flag and delivers the
                                        // decrypted data.
                                        if ("000000".equals(resultCode)) {
                                            AppConfigs.hasUpdate = false;
                                            commonBean.booField1 = true;
                                            String decryptData = RSAUtil.decryptString(tokenInfo.getTokenKey(), data);
                                            Log.e("login", decryptData);
                                            commonBean.strField1 = decryptData;
                                        } else if ("100200".equals(resultCode) || "100201".equals(resultCode)) {
                                            HeaderInterceptor.securityTokenInfo = null;
                                            commonBean.booField1 = false;
                                            commonBean.strField1 = desc;
                                        } else {
                                            commonBean.booField1 = false;
                                            commonBean.strField1 = desc;
                                        }
                                    } catch (Exception e) {
                                        // onError plus the repeated assignments leave the bean
                                        // marked failed with the exception message.
                                        onError(e);
                                        commonBean.booField1 = false;
                                        commonBean.strField1 = e.getMessage();
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    commonBean.booField1 = false;
                                    commonBean.strField1 = t.getMessage();
                                }
                            });
                } catch (Exception e) {
                    commonBean.booField1 = false;
                    commonBean.strField1 = e.getMessage();
                }
                return commonBean;
            }

            @Override
            public void deliver(CommonBean commonBean) {
                if (callBack != null) {
                    if (commonBean.booField1) {
                        // After onSuccess, a contact7 user triggers the class list load.
                        callBack.onSuccess(commonBean.strField1);

                        if (EyuApplication.I.getJyUser() != null && EyuApplication.I.getJyUser().isUseContact7()) {
                            ClassLoadHelper.getClassList();
                        }
                    } else {
                        callBack.onFail(commonBean.strField1);
                    }
                }
            }
        });
    }

    /**
     * Exchanges a ticket and system code for a login on the EDU_MESSAGER service; the raw response
     * text goes to onSuccess without any check of its content. Both strings are trimmed, so
     * neither may be null.
     */
    public void systemEduMockLogin(LifecycleProvider provider, Context context, String ticket, String sysCode, final CallBack callBack) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("ticket", ticket.trim());
        map.put("sysCode", sysCode.trim());
        // Plain form request, not encrypted; the BaseSubscriber is given the context, the "正在登录"
        // message and true.
        HttpApi.Instanse().getRegisterService(HttpActions.EDU_MESSAGER)
                .systemedumocklogin(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(context, "正在登录", true) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String response = result.string();
                            if (callBack != null) {
                                // The callback receives the unparsed body, so the caller decides
                                // whether the login actually succeeded.
                                callBack.onSuccess(response);
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Any failure, whatever its cause, is reported to the callback as the
                        // network_nogood string from the given context.
                        super.onError(t);
                        if (callBack != null) {
                            callBack.onFail(context.getString(R.string.network_nogood));
                        }
                    }
                });
    }

    /**
     * Logs in with a third-party identity. opertype "3" sends the id as "qq"; "4" sends it as
     * "weixin" plus wxuid; any other value sends only opertype. opertype must be non-null because
     * equals is called on it.
     */
    public void thirdLogin(LifecycleProvider provider, final Context context, final String opertype, final String thirdUid, final String wxuid, final String platformCode, final String loginPlatformCode, final CallBack callBack) {

        HashMap<String, Object> map = new HashMap<>();
        //登录类型：3：qq，4：微信
        map.put("opertype", opertype);
        if (opertype.equals("3")) {
            map.put("qq", thirdUid);
        } else if (opertype.equals("4")) {
            map.put("weixin", thirdUid);
            map.put("wxuid", wxuid);
        }
        // Platform codes are sent only when non-empty, so getUserSession's call with "" for both
        // sends neither.
        if (!TextUtils.isEmpty(platformCode)) {
            map.put("platformCode", platformCode);
        }
        if (!TextUtils.isEmpty(loginPlatformCode)) {
            map.put("loginPlatformCode", loginPlatformCode);
        }

        // Same transport pattern as the other form requests: io, main thread, bound to DESTROY.
        HttpApi.Instanse().getRegisterService(HttpActions.EDU_MESSAGER)
                .thirdLogin(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(context, "正在登录", true) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String response = result.string();
                            if (callBack != null) {
                                // The raw response text is handed over unparsed.
                                callBack.onSuccess(response);
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // context is checked because getUserSession calls this with a null
                        // context; in that case a failure is not reported to the callback at all.
                        if (callBack != null && context != null) {
                            callBack.onFail(context.getString(R.string.network_nogood));
                        }
                    }
                });
    }

    /**
     * Fetches the user's app list from the user's own aamif base URL. If there is no user or no
     * aamif URL it returns silently and the callback is never invoked.
     */
    public void getAppList(LifecycleProvider provider, final CallBack callBack) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        if (EmptyUtils.isEmpty(jyUser) || EmptyUtils.isEmpty(jyUser.getAamifUrl())){
            return;
        }
        // The person id is part of the path, e.g. person "p1" requests
        // "aamif/rest/user/getAppList/p1" relative to the aamif URL.
        String appListUrl = "aamif/rest/user/getAppList/" + jyUser.getPersonid();
        HttpApi.Instanse().getRegisterService(jyUser.getAamifUrl())
                .getAppList(appListUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String response = result.string();
                            if (callBack != null) {
                                // The raw response text is handed over; parse errors while reading
                                // the body go to onError.
                                callBack.onSuccess(response);
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (callBack != null) {
                            // Failures use the application-level network_nogood string, so no
                            // Context argument is needed.
                            callBack.onFail(EyuApplication.I.getString(R.string.network_nogood));
                        }
                    }
                });
    }

    /**
     * Requests advertisements from the user's microapp base URL; with no user it returns without
     * calling the callback.
     */
    public void getAdvertise(LifecycleProvider provider, int type, final CallBack callBack) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser == null) {
            return;
        } else {
            // Query values are joined in as they are; e.g. type 2 yields "...&type=2&userType="
            // followed by the user type.
            String appListUrl = "/ms/microAd/findForApp?loginplatformCode=" + jyUser.getLoginPlatformCode() + "&platformCode=" + jyUser.getPlatformCode() + "&orgaid="
                    + jyUser.getOrgid() + "&type=" + type + "&userType=" + jyUser.getUsertype();
            // The base URL is the user's microapp address, so which server answers depends on the
            // logged-in user.
            HttpApi.Instanse().getRegisterService(jyUser.getMicroapp())
                    .getAdvertise(appListUrl)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(provider.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new BaseSubscriber<ResponseBody>() {
                        @Override
                        public void doOnNext(ResponseBody result) {
                            try {
                                String response = result.string();
                                if (callBack != null) {
                                    callBack.onSuccess(response);
                                }
                            } catch (Exception e) {
                                onError(e);
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            if (callBack != null) {
                                callBack.onFail(EyuApplication.I.getString(R.string.network_nogood));
                            }
                        }
                    });
        }
    }

    /**
     * Reports an app start with the user's profile fields to EDU_MESSAGER; fire-and-forget: no
     * lifecycle binding, no main-thread switch and the response is ignored.
     */
    public void appStartStatistics() {
        JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser == null) {
            return;
        }
        // gender is always sent as an empty string; every other field is read from the current
        // user.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("personid", jyUser.getPersonid());
        params.put("account", jyUser.getAccount());
        params.put("name", jyUser.getName());
        params.put("usertype", jyUser.getUsertype());
        params.put("gender", "");
        params.put("classid", jyUser.getClassid());
        params.put("classname", jyUser.getClassname());
        params.put("orgaid", jyUser.getOrgid());
        params.put("organame", jyUser.getOrganame());
        params.put("mobnum", jyUser.getMobnum());
        params.put("areaCode", jyUser.getAreaCode());
        params.put("areaName", jyUser.getAreaName());
        params.put("platformCode", jyUser.getPlatformCode());
        params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        params.put("orgatype", jyUser.getOrgatype());
        // Subscribed on io only, so the empty doOnNext and onError run on a background thread.
        HttpApi.Instanse().getRegisterService(HttpActions.EDU_MESSAGER)
                .appStartStatistics(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }


    /**
     * Asks EDU_MESSAGER whether an update exists for the user's district, school and role; with no
     * user it returns silently.
     */
    public void checkAppUpdate(LifecycleProvider provider, final CallBack callBack) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The version code and head code are fixed values in this method, not read from the
        // package or from HeadCode.
        params.put("versionCode", 661);
        params.put("districtId", jyUser.getAreaCode());
        params.put("schoolId", jyUser.getOrgid());
        params.put("role", jyUser.getUsertype());
        params.put("headCode", "shanghai");
        HttpApi.Instanse().getRegisterService(HttpActions.EDU_MESSAGER)
                .checkAppUpdate(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String response = result.string();
                            if (callBack != null) {
                                // The raw update response is passed on; interpreting it is left to
                                // the caller.
                                callBack.onSuccess(response);
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (callBack != null) {
                            callBack.onFail(EyuApplication.I.getString(R.string.network_nogood));
                        }
                    }
                });
    }

    /**
     * Fetches an access token from the user's space URL and stores it. With currentThread true no
     * scheduler is applied, so the request is subscribed on the caller's thread; otherwise it runs
     * on io. The callback is called only on success; a non-"000000" code, missing data or a
     * missing token leave it uncalled.
     */
    public void getAccessToken(boolean currentThread, final CallBack callBack) {
        final JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser == null) {
            return;
        }
        // The request carries the message-center secret and app id in the query string of the
        // space URL's openapi route.
        String baseurl = jyUser.getSpaceUrl() + "/index.php?r=openapi/token/getAccessToken";
        String url = baseurl + "&secret=" + jyUser.getMsgcenterSecret() + "&appid=" + jyUser.getMsgcenterAppid();
        Flowable flowable = HttpApi.Instanse().getArticleService(jyUser.getSpaceUrl())
                .getAccessToken(url);
        // Without subscribeOn the subscription happens where this method was called, which lets a
        // background caller wait for the token inline.
        if (!currentThread)
            flowable = flowable.subscribeOn(Schedulers.io());
        flowable.subscribe(new BaseSubscriber<HashMap<String, Object>>() {
            @Override
            public void doOnNext(HashMap<String, Object> result) {
                // The response arrives as a map; the code is compared as a string, so a numeric
                // 000000 would not match because its toString drops the leading zeros.
                if (result != null && "000000".equals(result.get("code").toString())) {
                    Object obj = result.get("data");
                    // Only a Map-shaped "data" is read; any other shape is ignored without a
                    // callback.
                    if (obj != null && obj instanceof Map) {
                        Map<String, Object> map = (Map<String, Object>) obj;
                        if (map.get("access_token") != null) {
                            String token = map.get("access_token").toString();
                            // The token is saved under two preference keys built from the person
                            // id; uploadPostPhoto later reads the "_space_token" one.
                            EyuPreference.I().putString(jyUser.getPersonid() + "_space_token", token);
                            EyuPreference.I().putString(jyUser.getPersonid() + "token", token);
                            // Also set on the in-memory user so later calls that use jyUser see
                            // the new token without reading preferences.
                            jyUser.setToken(token);

                            if (callBack != null)
                                callBack.onSuccess(token);
                        }
                    }
                }
            }
        });
    }

    /**
     * Asynchronous refresh with no callback: the token is stored but nobody is told.
     */
    public void getAccessToken() {
        getAccessToken(false, null);
    }

    /**
     * Two-step chain on the eduyun service: first obtains an access token with a signed request,
     * then uses it to register the current user, and finally clears a preference flag when
     * registration succeeds. With no user it returns at once.
     */
    public void getEduCloudToken() {
        final JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser == null) {
            return;
        }

        String appid = EyuApplication.I.getString(R.string.eduyun_appid);
        String appkey = EyuApplication.I.getString(R.string.eduyun_appkey);
        // The timestamp is sent and also signed, so the server can recompute the same digest.
        String ts = String.valueOf(System.currentTimeMillis());

        // The signed message is appid, appkey and timestamp concatenated with no separators, e.g.
        // appid "A", appkey "K", ts "T" gives "AKT".
        String paramValues = appid + appkey + ts;
        // HMAC-SHA1 of that message keyed by appkey, then hex-encoded below.
        byte[] datas = EncryptionUtils.getHmacSHA1(paramValues, appkey);
        String digest = EncryptionUtils.bytesToHexString(datas);

        //keyInfo：以appkey为key对参数做HmacSHA1，再转大写
        digest = digest.toUpperCase();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appId", appid);
        params.put("timeStamp", ts);
        params.put("keyInfo", digest);
        params.put("sysCode", "0");
        final IRegisterService service = HttpApi.Instanse().getRegisterService(HttpActions.HOME_EDUYUN_APP);

        // flatMap feeds the token response into the registration call, so the second request
        // starts only after the first has returned.
        service.getEduyunToken(params)
                .flatMap(new Function<ResponseBody, Flowable<ResponseBody>>() {
                    @Override
                    public Flowable<ResponseBody> apply(ResponseBody responseBody) throws Exception {
                        String content = responseBody.string();
                        JSONObject json = new JSONObject(content);
                        // A non-success retCode leaves this null; RxJava 2 treats a null returned
                        // from a flatMap mapper as an error, so the chain ends in onError and no
                        // registration is sent.
                        Flowable<ResponseBody> flowable = null;
                        if ("000000".equals(json.optString("retCode"))) {
                            // getJSONObject and getString throw if data or accessToken is missing,
                            // which also ends the chain in onError.
                            String token = json.getJSONObject("data").getString("accessToken");
                            // The eduyun token is stored per person before registration, so it is
                            // kept even if registration then fails.
                            EyuPreference.I().putString(jyUser.getPersonid() + "_eduyun_token", token);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("userId", jyUser.getPersonid());
                            map.put("loginAccount", jyUser.getAccount());
                            map.put("phone", jyUser.getMobnum());
                            map.put("name", jyUser.getName());
                            map.put("type", "0");
                            map.put("sysCode", "0");
                            map.put("orgId", jyUser.getOrgid());
                            map.put("userIdentity", jyUser.getUsertype());
                            map.put("orgName", jyUser.getOrganame());
                            map.put("provinceCode", jyUser.getProvinceCode());
                            map.put("cityCode", jyUser.getCityCode());
                            map.put("areaCode", jyUser.getAreaCode());
                            // province and city carry the same codes as provinceCode and cityCode,
                            // while area carries the area name rather than the code.
                            map.put("province", jyUser.getProvinceCode());
                            map.put("city", jyUser.getCityCode());
                            map.put("area", jyUser.getAreaName());
                            // The access token travels in the query string of the registration
                            // path.
                            String url = "/cert/independentAppRegister?accessToken=" + token;
                            flowable = service.doIndependentAppRegister(url, map);
                        }
                        return flowable;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String content = result.string();
                            if ("000000".equals(new JSONObject(content).optString("retCode"))) {
                                // Only a successful registration sets the per-person
                                // "_open_appregedit" preference to false; any other reply leaves
                                // it as it was.
                                EyuPreference.I().putBoolean(jyUser.getPersonid() + "_open_appregedit", false);
                            }
                        } catch (Exception e) {
                            // Read or parse failures of the registration reply are only printed
                            // and do not reach onError.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }


    /**
     * 获取uSessionId
     */
    public void getUserSession(LifecycleProvider provider, final CallBack<String> respCallBack, final CallBack<String> thirdLoginCallBack) {
        final JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser == null) {
            return;
        }
        //第三方登陆
        boolean thirdLoginFlag = EyuPreference.I().getBoolean("third_login_flag", false);

        if (thirdLoginFlag) {
            // Records a point event for the user before the third-party login is repeated.
            BaseActivity.addpoint(jyUser.getPersonid(), "JF000063", jyUser.getLoginPlatformCode(), "");
            String loginType = EyuPreference.I().getString("third_login_type", "");
            String thirdUid = EyuPreference.I().getString("third_login_uid", "");
            String wxUid = EyuPreference.I().getString("third_login_wx_uid", "");
            // Repeats the login with the saved type and ids, a null context and no platform codes;
            // failures are ignored, and respCallBack is never called on this path.
            getInstance().thirdLogin(provider, null,loginType, thirdUid, wxUid, "", "", new CallBack<String>() {
                @Override
                public void onSuccess(String response) {
                    if (thirdLoginCallBack != null) {
                        thirdLoginCallBack.onSuccess(response);
                    }
                }

                @Override
                public void onFail(String error) {

                }
            });
            return;
        } else {
            // Success goes straight to respCallBack with no null check, so respCallBack must be
            // non-null on the password path; failures are shown as a toast.
            CallBack<String> commonCallBack = new CallBack<String>() {
                @Override
                public void onSuccess(String response) {
                    respCallBack.onSuccess(response);
                }

                @Override
                public void onFail(String error) {
                    ToastUtil.showToast(error);
                }
            };
            // The user's isAAMDefultEncode flag chooses between encoding the password on the
            // device and asking the server to encode it.
            if (jyUser.isAAMDefultEncode()) {
                getUserSessionInfo(provider,commonCallBack);
            } else {
                getUserSessionInfoNew(provider,commonCallBack);
            }
        }
    }


    /**
     * Logs in with a saved login token, but only while that token is non-empty and not past its
     * saved expiry time. Otherwise nothing is sent and the callback is never invoked; failures
     * also reach only the base onError.
     */
    public void getUserSessionShanghai(LifecycleProvider provider,CallBack<String> callBack) {
        // Both preference keys are prefixed with the saved person id, so each account keeps its
        // own token and expiry.
        String sp_login_token_key = EyuPreference.I().getPersonId() + "shanghai_login_token";
        String sp_login_token_expire_date_key = EyuPreference.I().getPersonId() + "shanghai_login_token_expire_date";

        String loginToken = EyuPreference.I().getString(sp_login_token_key, "");
        // The expiry defaults to 0, so with nothing saved the time check below always fails and no
        // request is made.
        long loginTokenExpireTime = EyuPreference.I().getLong(sp_login_token_expire_date_key, 0);

        // The stored expiry is compared with the current epoch milliseconds, so it must be saved
        // in the same unit.
        if (!EmptyUtils.isEmpty(loginToken) && System.currentTimeMillis() < loginTokenExpireTime) {
            HashMap map = new HashMap();
            map.put("user_id", EyuPreference.I().getPersonId());
            map.put("token", loginToken);
            // source is a fixed value sent with every token login.
            map.put("source", "10");
            HttpApi.Instanse().getContactService().loginbytoken(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ResponseBody>() {
                        @Override
                        public void doOnNext(ResponseBody result) {
                            try {
                                String response = result.string();
                                if (callBack != null) {
                                    // On success the raw response goes to the callback; failures
                                    // reach only the base onError.
                                    callBack.onSuccess(response);
                                }
                            } catch (Exception e) {
                                onError(e);
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                        }
                    });
        }
    }

    /**
     * Requests a login token for the current user and session id from the contact service; with no
     * user it returns silently.
     */
    public void getShanghaiToken(LifecycleProvider provider,CallBack<String> callBack) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser == null) {
            return;
        }
        HashMap map = new HashMap();
        map.put("user_id", jyUser.getPersonid());
        // Uses the session id held on the user object, not the "usessionid" preference that other
        // methods read.
        map.put("usession_id", jyUser.getUsessionid());
        HttpApi.Instanse().getContactService().getlogintokenbyusessionid(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String response = result.string();
                            if (callBack != null) {
                                // The caller gets the raw reply and is expected to extract and
                                // store the token itself.
                                callBack.onSuccess(response);
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (callBack != null) {
                            callBack.onFail(EyuApplication.I.getString(R.string.network_nogood));
                        }
                    }
                });

    }

    /**
     * 获取用户的V7Session
     *
     * @param callBack
     */
    private void getUserV7SessionInfo(LifecycleProvider provider,CallBack<String> callBack) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser == null) {
            return;
        }

        // The person id is the only input; no password or token is sent.
        HttpApi.Instanse().getContactService().getUserSessionInfo(jyUser.getPersonid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String response = result.string();
                            if (callBack != null) {
                                // The raw session response goes to the callback.
                                callBack.onSuccess(response);
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (callBack != null) {
                            callBack.onFail(EyuApplication.I.getString(R.string.network_nogood));
                        }
                    }
                });
    }

    /*
        获取用户session信息
    */
    private void getUserSessionInfo(LifecycleProvider provider,CallBack<String> callBack) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser == null) {
            return;
        }

        String userAccount = jyUser.getAccount();
        // The password comes from preferences, so this works only after a password login has saved
        // it.
        String pwd = EyuPreference.I().getPwd();
        if (EmptyUtils.isEmpty(userAccount) || EmptyUtils.isEmpty(pwd)) {
            return;
        }

        String loginPlatformCode = jyUser.getLoginPlatformCode();
        // The plain password is first hashed with MD5Util; that hash is then encoded by
        // EncryptUtils as the default form.
        String md5Pwd = MD5Util.toMD5(pwd);

        //默认使用EncryptUtils加密密码的方式登录
        String encpsw = EncryptUtils.getInstance().encode(md5Pwd, "YOUR_SECRET_KEY");
        // For these four loginPlatformCode values the password is sent instead as the upper-cased
        // MD5 of the plain password, replacing the default encoding.
        if ("330000".equals(loginPlatformCode) || "120101".equals(loginPlatformCode) || "330621".equals(loginPlatformCode)
                || "337777".equals(loginPlatformCode)) {
            //密码转成MD5大写
            encpsw = MD5.getMD5String(pwd).toUpperCase();
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("account", userAccount);
        map.put("password", encpsw);
        // portaltype is a fixed value sent with every session request here and in
        // getUserSessionInfoNew.
        map.put("portaltype", "10");

        // Sent to the user's own aamif base URL.
        HttpApi.Instanse().getRegisterService(jyUser.getAamifUrl())
                .getUserSessionInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String response = result.string();
                            if (callBack != null) {
                                // Raw session text goes to the callback, which getUserSession
                                // passes on to respCallBack.
                                callBack.onSuccess(response);
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (callBack != null) {
                            callBack.onFail(EyuApplication.I.getString(R.string.network_nogood));
                        }
                    }
                });
    }

    /**
     * Session fetch with a password encoded by the server: first asks EDU_MESSAGER to encode the
     * saved password for the user's loginPlatformCode, then sends the account and that encoded
     * value to the user's aamif URL.
     */
    private void getUserSessionInfoNew(LifecycleProvider provider,final CallBack<String> callBack) {
        final JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser == null) {
            return;
        }

        StringBuilder builder = new StringBuilder("dataService/encodePassword?");
        // Uri.encode percent-encodes the password so characters such as & or = cannot split the
        // query, e.g. "a&b" becomes "a%26b"; the loginPlatformCode is appended as it is.
        builder.append("password").append("=").append(Uri.encode(EyuPreference.I().getPwd())).append("&")
                .append("loginPlatformCode").append("=").append(jyUser.getLoginPlatformCode());
        HttpApi.Instanse().getRegisterService(HttpActions.EDU_MESSAGER)
                .getEncode(builder.toString())
                .flatMap(new Function<ResponseBody, Flowable<ResponseBody>>() {
                    @Override
                    public Flowable<ResponseBody> apply(ResponseBody responseBody) throws Exception {
                        // The encode step's body is read once; its encodePassword field becomes
                        // the password for the session request.
                        String rsp = responseBody.string();
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("account", jyUser.getAccount());
                        // optString gives "" when encodePassword is missing, so the session
                        // request is still sent, with an empty password.
                        map.put("password", new JSONObject(rsp).optString("encodePassword"));
                        map.put("portaltype", "10");

                        // The second request is returned from flatMap, so its response is what the
                        // subscriber below receives.
                        return HttpApi.Instanse().getRegisterService(jyUser.getAamifUrl())
                                .getUserSessionInfoNew(map);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String response = result.string();
                            if (callBack != null) {
                                // Only the session response reaches the callback; the encode
                                // response is never exposed.
                                callBack.onSuccess(response);
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (callBack != null) {
                            // A failure in either request ends up here with the generic network
                            // message.
                            callBack.onFail(EyuApplication.I.getString(R.string.network_nogood));
                        }
                    }
                });
    }


    /**
     * Asks EDU_MESSAGER for area or school data for the user's organisation and tenant; with no
     * user it fails at once with a fixed message.
     */
    public void getAreasOrSchools(LifecycleProvider provider,Context context, final CallBack<String> callBack) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser == null) {
            if (callBack != null) {
                callBack.onFail("用户信息不存在");
            }
            return;
        }
        HashMap<String, Object> map = new HashMap<>();

        //学校id
        map.put("orgaid", jyUser.getOrgid());
        //登陆租户CODE
        map.put("loginPlatformCode", jyUser.getLoginPlatformCode());

        // Uses the common service; the context-taking BaseSubscriber constructor is used here.
        HttpApi.Instanse().getCommonService(HttpActions.EDU_MESSAGER)
                .getAreasOrSchools(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String response = result.string();
                            if (callBack != null) {
                                // Raw response passed on unparsed.
                                callBack.onSuccess(response);
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (callBack != null) {
                            // Failures pass the throwable's message, which can be null.
                            callBack.onFail(t.getMessage());
                        }
                    }
                });
    }

    /*
        获取学校年级列表
    */
    public void getGradeList(LifecycleProvider provider,Context context, final CallBack<String> callBack) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser == null) {
            if (callBack != null) {
                callBack.onFail("用户信息不存在");
            }
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("orgaId", jyUser.getOrgid());
        // start and end are sent as strings and fix the page to that range, so a school with more
        // grades than the range covers is cut off there.
        map.put("start", "0");
        map.put("end", "1000");

        HttpApi.Instanse().getCommonService(jyUser.getAamifUrl())
                .getGradeList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String response = result.string();
                            if (callBack != null) {
                                // The raw grade list is handed over.
                                callBack.onSuccess(response);
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (callBack != null) {
                            callBack.onFail(t.getMessage());
                        }
                    }
                });
    }


    /*
        获取班级成员数量等信息
    */
    public void getClassMemberList(LifecycleProvider provider,Context context, final CallBack<String> callBack) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser == null) {
            if (callBack != null) {
                callBack.onFail("用户信息不存在");
            }
            return;
        }

        HashMap<String, Object> map = new HashMap<>();

        // An empty saved password is taken to mean a third-party login, so the third-login
        // preferences are used instead.
        String pwd = EyuPreference.I().getPwd();
        if (!TextUtils.isEmpty(pwd)) {
            //用户账号
            map.put("username", EyuPreference.I().getAccount());
            //账号密码
            map.put("password", EyuPreference.I().getPwd());
        } else {
            // Both values default to "", so with no saved third login the request carries empty
            // identifiers.
            String opertype = EyuPreference.I().getString("third_login_type", "");
            String thirdaccount = EyuPreference.I().getString("third_login_uid", "");
            map.put("opertype", opertype);
            map.put("thirdaccount", thirdaccount);
        }

        //sessionId
        String usessionid = EyuPreference.I().getString("usessionid", "");
        // The session id is added only when one is saved; otherwise the credentials alone identify
        // the user.
        if (EmptyUtils.isNotEmpty(usessionid)) {
            map.put("usessionid", usessionid);
        }


        // The tenant code is always taken from the current user, whichever credential branch ran.
        map.put("loginPlatformCode", jyUser.getLoginPlatformCode());

        HttpApi.Instanse().getCommonService(HttpActions.EDU_MESSAGER)
                .getClassMemberList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String response = result.string();
                            if (callBack != null) {
                                // Raw member data passed on.
                                callBack.onSuccess(response);
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (callBack != null) {
                            callBack.onFail(t.getMessage());
                        }
                    }
                });
    }


    /*
        获取教学班信息
    */
    public void getTeachClassInfo(LifecycleProvider provider,Context context, String classCode, final CallBack<String> callBack) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser == null) {
            if (callBack != null) {
                callBack.onFail(null);
            }
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        // Searches across organisations with an empty orgaId, a fixed group type and a first page
        // of at most ten entries matching the class code.
        map.put("orgaId", "");
        map.put("groupTypes", "2");
        map.put("start", "0");
        map.put("end", "10");
        map.put("groupNumber", classCode);

        HttpApi.Instanse().getCommonService(jyUser.getAamifUrl())
                .getTeachClassInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String response = result.string();
                            if (callBack != null) {
                                // Raw class info handed over.
                                callBack.onSuccess(response);
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (callBack != null) {
                            callBack.onFail(t.getMessage());
                        }
                    }
                });
    }


    /*
        根据classCode获取班级信息
    */
    public void getClassInfoByCode(LifecycleProvider provider,Context context, String classCode, final CallBack<String> callBack) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("classCode", classCode);

        HttpApi.Instanse().getCommonService(HttpActions.EDU_MESSAGER)
                .getClassInfoByCode(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String response = result.string();
                            if (callBack != null) {
                                // Raw class info passed on.
                                callBack.onSuccess(response);
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (callBack != null) {
                            callBack.onFail(t.getMessage());
                        }
                    }
                });
    }

    /*
    快速加入班级
    */
    public void quicklyJoinClass(LifecycleProvider provider,Context context, HashMap<String, Object> map, final CallBack<String> callBack) {
        // The user is used for its aamif URL with no null check, so a logged-in user is required.
        JyUser jyUser = EyuApplication.I.getJyUser();

        HttpApi.Instanse().getCommonService(jyUser.getAamifUrl())
                .quicklyJoinClass(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String response = result.string();
                            if (callBack != null) {
                                // Raw join result handed to the callback.
                                callBack.onSuccess(response);
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (callBack != null) {
                            callBack.onFail(t.getMessage());
                        }
                    }
                });
    }

    /*
		加入教学班
	*/
    public void quicklyJoinTeachClass(LifecycleProvider provider,Context context, String groupNum, final CallBack<String> callBack) {
        JyUser jyUser = EyuApplication.I.getJyUser();

        HashMap<String, Object> map = new HashMap<>();
        map.put("uSessionId", EyuPreference.I().getString("usessionid", ""));
        map.put("groupNumber", groupNum);

        // Sent to the user's aamif URL, so a logged-in user is required.
        HttpApi.Instanse().getCommonService(jyUser.getAamifUrl())
                .quicklyJoinTeachClass(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String response = result.string();
                            if (callBack != null) {
                                // Raw join result passed on.
                                callBack.onSuccess(response);
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (callBack != null) {
                            callBack.onFail(t.getMessage());
                        }
                    }
                });
    }


    /*
        消息中心V2
    */
    public void getNotifyListV2(LifecycleProvider provider,Context context, int page, int pageSize, final CallBack<String> callBack) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        String messageCode;
        String loginPlatformCode = jyUser.getLoginPlatformCode();
        String platformCode = jyUser.getPlatformCode();
        // messageCode is the login tenant code alone when both codes match, otherwise both joined
        // by "_", e.g. "A" and "B" give "A_B". loginPlatformCode must be non-null.
        if (loginPlatformCode.equals(platformCode)) {
            messageCode = loginPlatformCode;
        } else {
            messageCode = loginPlatformCode + "_" + platformCode;
        }

        HashMap<String, Object> infomap = new HashMap<String, Object>();
        //学生或者家长的id
        infomap.put("userId", jyUser.getPersonid());
        // 具体哪个应用
        infomap.put("messageCode", messageCode);
        // 消息分类，5代表校讯通
        infomap.put("ptype", 5);
        infomap.put("page", page);
        infomap.put("pageSize", pageSize);

        HashMap<String, Object> map = new HashMap<>();
        // The server expects the fields nested under a single "params" key rather than at the top
        // level.
        map.put("params", infomap);

        HttpApi.Instanse().getCommonService(jyUser.getMsgcenterV2Url())
                .getNotifyListByV2(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String response = result.string();
                            if (callBack != null) {
                                // Raw notice page handed over.
                                callBack.onSuccess(response);
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (callBack != null) {
                            callBack.onFail(t.getMessage());
                        }
                    }
                });
    }

    /**
     * Fetches resource detail by id; a non-empty cmsUrl is used as the base, otherwise the default
     * NETDISK_CMS_GATEWAY.
     */
    public void getResDetail(LifecycleProvider provider,Context context, final String cmsUrl, String resId, final CallBack<String> callBack) {
        // The resource id is joined into the path as it is.
        String url = "/cms-gateway/resourceDetail/" + resId;
        HttpApi.Instanse().getCommonService(EmptyUtils.isNotEmpty(cmsUrl) ? cmsUrl : HttpActions.NETDISK_CMS_GATEWAY)
                .getResDetail(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String response = result.string();
                            if (callBack != null) {
                                // Raw resource detail passed on.
                                callBack.onSuccess(response);
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (callBack != null) {
                            callBack.onFail(t.getMessage());
                        }
                    }
                });
    }

    /*
        验证usession是否可用
    */
    public void verifySessionAvailable(LifecycleProvider provider,Context context, final CallBack<Boolean> callBack) {
        String usessionid = EyuPreference.I().getString("usessionid", "");
        // With no saved session id, true is reported at once and no request is sent.
        if (EmptyUtils.isEmpty(usessionid)) {
            if (callBack != null) {
                callBack.onSuccess(true);
            }
            return;
        }
        // The session id is appended straight onto the VERIFY_SESSION path.
        String url = HttpActions.VERIFY_SESSION + usessionid;
        // The user is read only for its aamif URL, with no null check.
        HttpApi.Instanse().getCommonService(EyuApplication.I.getJyUser().getAamifUrl())
                .verifySessionAvailable(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String response = result.string();
                            boolean flag = true;
                            // Example: a reply with result "000000" reports false; a reply with
                            // any other result, or none, reports true.
                            if ("000000".equals(new JSONObject(response).optString("result"))) {
                                flag = false;
                            }
                            if (callBack != null) {
                                callBack.onSuccess(flag);
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (callBack != null) {
                            // Transport or parse failures go to onFail with the throwable's
                            // message, not to onSuccess.
                            callBack.onFail(t.getMessage());
                        }
                    }
                });
    }

    /*
        班级讨论组
    */
    public void createClassDiscussion(LifecycleProvider provider,Context context, Map<String, Object> param, final CallBack<String> callBack) {
        JyUser user = EyuApplication.I.getJyUser();

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("loginPlatformCode", user.getLoginPlatformCode());
        map.put("platformCode", user.getPlatformCode());

        map.put("schoolId", user.getOrgid());
        map.put("createPersonId", user.getPersonid());
        map.put("createUserType", user.getUsertype());
        map.put("personName", user.getName());
        // Team id and name default to empty strings; the caller's param map can replace them.
        map.put("teamId", "");
        map.put("teamName", "");
        //具体职位
        map.put("memberType", user.getSusertype());
        //版本
        map.put("version", 661);

        // Caller entries are copied in after the defaults, so a key in both ends with the caller's
        // value, e.g. param {"teamName":"X"} replaces "".
        if (EmptyUtils.isNotEmpty(param)) {
            for (Map.Entry<String, Object> entry : param.entrySet()) {
                map.put(entry.getKey(), entry.getValue());
            }
        }

        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                .createClassDiscussion(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String response = result.string();
                            if (callBack != null) {
                                // Raw result of the create call handed over.
                                callBack.onSuccess(response);
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (callBack != null) {
                            callBack.onFail(t.getMessage());
                        }
                    }
                });
    }

    /*
        消息中心V1
    */
    public void getNotifyListV1(LifecycleProvider provider,Context context,int pageNum, int pageSize, final CallBack<String> callBack) {
        JyUser user = EyuApplication.I.getJyUser();
        String loginPlatformCode = user.getLoginPlatformCode();
        String platformCode = user.getPlatformCode();

        String sendeeMsgCode;
        HashMap<String, Object> param = new HashMap<>();
        // The message code follows the same rule as in V2: one code when the two tenant codes are
        // equal, otherwise both joined by "_".
        if (loginPlatformCode.equals(platformCode)) {
            sendeeMsgCode = loginPlatformCode;
        } else {
            sendeeMsgCode = loginPlatformCode + "_" + platformCode;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("sendeeMsgCode", sendeeMsgCode);
        // Users whose susertype is "3" or "4" are addressed by organisation id; everyone else by
        // person id.
        map.put("sendeeId", user != null && ("3".equals(user.getSusertype()) || "4".equals(user.getSusertype())) ?
                user.getOrgid() : user.getPersonid());
        //消息分类，5：校讯通
        map.put("ptype", 5);
        map.put("page", pageNum);
        map.put("pageSize", pageSize);
        // As in V2, the fields are nested under "params".
        param.put("params", map);

        HttpApi.Instanse().getCommonService(user.getMsgcenterUrl())
                .getNotifyListV1(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String response = result.string();
                            if (callBack != null) {
                                // Raw notice page passed on.
                                callBack.onSuccess(response);
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (callBack != null) {
                            callBack.onFail(t.getMessage());
                        }
                    }
                });
    }

    /*
        获取问卷参加状态
    */
    public void queryInquireJoinState(LifecycleProvider provider,final ChatUtils.CallBack<Boolean> callBack) {
        List<NewMessageListBean> list = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao().queryBuilder().where(
                NewMessageListBeanDao.Properties.Type.eq(7),
                NewMessageListBeanDao.Properties.IsDelete.eq(false), NewMessageListBeanDao.Properties.NoticeConfirm.eq(false)).list();
        if (EmptyUtils.isNotEmpty(list)) {
            // Builds a comma-separated id list, skipping empty ids, e.g. ids "p1", "", "p2" give
            // "p1,p2".
            StringBuilder builder = new StringBuilder();
            for (NewMessageListBean listBean : list) {
                if (EmptyUtils.isNotEmpty(listBean.getProjectId())) {
                    builder.append(listBean.getProjectId()).append(",");
                }
            }
            // Removes the trailing comma left by the loop; the length check prevents deleting from
            // an empty builder.
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            // No request is sent when no project id was found or no user is logged in.
            if (EmptyUtils.isNotEmpty(builder.toString()) && EmptyUtils.isNotEmpty(EyuApplication.I.getJyUser())) {
                HashMap<String, Object> param = new HashMap<>();
                param.put("project_id", builder.toString());
                param.put("user_id", EyuApplication.I.getJyUser().getPersonid());
                HttpApi.Instanse().getCommonService(HttpActions.FORM_URL)
                        .queryInquireJoinState(param)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(provider.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new BaseSubscriber<ResponseBody>() {
                            @Override
                            public void doOnNext(ResponseBody result) {
                                try {
                                    String response = result.string();
                                    // Success here is judged by the "code" field, not "result";
                                    // "result" holds the array read below.
                                    if (!EyuApplication.I.getString(R.string.response_ok).equals(new JSONObject(response).optString("code"))) {
                                        throw new Exception();
                                    }
                                    // A missing "result" array makes optJSONArray return null, and
                                    // the loop's length call then throws into onError.
                                    JSONArray array = new JSONObject(response).optJSONArray("result");
                                    for (int index = 0; index < array.length(); index++) {
                                        JSONObject data = array.getJSONObject(index);
                                        String projectId = data.optString("projectId");
                                        // isWrite equal to 1 marks the project as joined; any
                                        // other value, or none, marks it as not joined.
                                        NewMessageListBean.setInquireJoin(projectId, data.optInt("isWrite") == 1);
                                    }
                                    if (callBack != null) {
                                        callBack.doNext(true);
                                    }
                                } catch (Exception e) {
                                    onError(e);
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                if (callBack != null) {
                                    // Failures also report true, so the caller continues the same
                                    // way whether or not the states were refreshed.
                                    callBack.doNext(true);
                                }
                            }
                        });
            }
        }
    }

    /*
        获取手机验证码
    */
    public void getVerifyCode(LifecycleProvider provider,Context context, String phone, String platformCode, final CallBack<String> callBack) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("mobile", phone);
        if (EmptyUtils.isNotEmpty(platformCode)) {
            map.put("loginPlatformCode", platformCode);
        }

        HttpApi.Instanse().getCommonService(HttpActions.ACCOUNT_RELATION)
                .getActCode(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String response = result.string();
                            if (callBack != null) {
                                // Raw reply passed on; whether a code was sent is decided by the
                                // caller.
                                callBack.onSuccess(response);
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (callBack != null) {
                            callBack.onFail(t.getMessage());
                        }
                    }
                });
    }

    /*
        绑定手机号码
    */
    public void bindPhone(LifecycleProvider provider,Context context, String phone, String verifyCode, String isBind, final CallBack<String> callBack) {
        HashMap<String, Object> map = new HashMap<>();
        String pwd = EyuPreference.I().getPwd();
        if (!TextUtils.isEmpty(pwd)) {
            //用户账号
            map.put("username", EyuPreference.I().getAccount());
            //账号密码
            map.put("password", EyuPreference.I().getPwd());
        } else {
            String opertype = EyuPreference.I().getString("third_login_type", "");
            String thirdaccount = EyuPreference.I().getString("third_login_uid", "");
            map.put("opertype", opertype);
            map.put("thirdaccount", thirdaccount);
        }

        //sessionId
        String usessionid = EyuPreference.I().getString("usessionid", "");
        // The session id is included only when one is saved.
        if (!TextUtils.isEmpty(usessionid)) {
            map.put("usessionid", usessionid);
        }

        // The tenant code is read from the current user with no null check, so a logged-in user is
        // required.
        map.put("loginPlatformCode", EyuApplication.I.getJyUser().getLoginPlatformCode());
        map.put("phone", phone);
        map.put("validNum", verifyCode);
        // isBind is passed through as given, letting one endpoint both bind and unbind.
        map.put("isBind", isBind);

        HttpApi.Instanse().getCommonService(HttpActions.EDU_MESSAGER)
                .bindPhone(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String response = result.string();
                            if (callBack != null) {
                                // Raw bind result handed to the callback.
                                callBack.onSuccess(response);
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (callBack != null) {
                            callBack.onFail(t.getMessage());
                        }
                    }
                });
    }


    /*
        验证手机号
    */
    public void checkPhoneActCode(LifecycleProvider provider,Context context, String phone, String verifyCode, String loginPlatformCode, String platformCode, final CallBack<String> callBack) {
        HashMap<String, Object> map = new HashMap<>();

        map.put("phone", phone);
        map.put("actCode", verifyCode);

        if (EmptyUtils.isNotEmpty(platformCode)) {
            map.put("platformCode", platformCode);
        }
        if (EmptyUtils.isNotEmpty(loginPlatformCode)) {
            map.put("loginPlatformCode", loginPlatformCode);
        }
        HttpApi.Instanse().getCommonService(HttpActions.EDU_MESSAGER)
                .checkPhoneActCode(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String response = result.string();
                            if (callBack != null) {
                                // Raw check result handed over.
                                callBack.onSuccess(response);
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (callBack != null) {
                            callBack.onFail(t.getMessage());
                        }
                    }
                });
    }


    /**
     * Two-outcome callback used by most methods: onSuccess usually receives the raw response text,
     * onFail a message that can be null.
     */
    public interface CallBack<T> {
        void onSuccess(T t);

        void onFail(String error);
    }

    /**
     * Adds onStart, which uploadPostPhoto calls when its subscription begins, before any result.
     */
    public interface CallBack2<T> {

        void onStart();

        void onSuccess(T t);

        void onFail(String error);
    }


    /**
     * 失败返回值
     */
    class BusinessException extends Exception {
        public BusinessException(String message) {
            super(message);
        }
    }

    /**
     * Uploads a photo file to the article service using the space token that getAccessToken
     * stored. It fails at once, with no request, when the file is null, missing or empty.
     */
    public void uploadPostPhoto(LifecycleProvider provider, final File file, final CallBack2<String> callBack) {
        // A zero-length file is rejected just like a missing one, so an empty upload never reaches
        // the server.
        if (file == null || (!file.exists()) || file.length() == 0) {
            if (callBack != null) {
                callBack.onFail("文件不存在");
            }
            return;
        }
        // The user is read with no null check; getPersonid is used below to build the token key
        // and the query.
        final JyUser jyUser = EyuApplication.I.getJyUser();

        StringBuilder urlSB = new StringBuilder();
        // The token comes from the per-person "_space_token" preference; an unsaved token sends an
        // empty access_token.
        urlSB.append("index.php?r=openapi/post/upload")
                .append("&access_token=").append(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""))
                .append("&userid=").append(jyUser.getPersonid())
                .append("&name=").append(file.getName())
                .append("&size=").append(file.length())
                .append("&type=").append("image/*");

        // The whole file is the request body, labelled with the multipart form media type.
        RequestBody body = RequestBody.create(MultipartBody.FORM, file);
        Flowable flowable = HttpApi.Instanse().getArticleService(HttpActions.ARTICLE)
                .uploadPostPhoto(urlSB.toString(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // The lifecycle binding is optional; with a null provider the upload keeps running after
        // any screen is destroyed.
        if(provider != null){
            flowable = flowable.compose(provider.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY));
        }
        flowable.subscribe(new BaseSubscriber<ResponseBody>() {
            @Override
            public void onSubscribe(Subscription s) {
                // The base class's onSubscribe runs before onStart, so whatever setup it does is
                // done before the caller is told the upload has started.
                super.onSubscribe(s);
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void doOnNext(ResponseBody result) {
                try {
                    String response = result.string();
                    if (callBack != null) {
                        // Raw upload reply handed over.
                        callBack.onSuccess(response);
                    }
                } catch (Exception e) {
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (callBack != null) {
                    callBack.onFail(t.getMessage());
                }
            }
        });
    }

    /**
     * Overload with no lifecycle binding, for callers that have no LifecycleProvider.
     */
    public void uploadPostPhoto(File file, CallBack2<String> callBack){
        uploadPostPhoto(null,file,callBack);
    }

    /**
     * Sends a class-join notice from the current user to the head teacher through EDUOPEN; it is
     * fire-and-forget and returns nothing to the caller.
     */
    public void sendClassRemind(String headTeacherId, String classid, String classname, String personid, String personname, final int type) {
        JyUser jyUser = EyuApplication.I.getJyUser();

        Map<String, Object> map = new HashMap<>();
        map.put("sendername", jyUser.getName());
        map.put("sender", jyUser.getPersonid());
        map.put("touser", headTeacherId);
        map.put("loginplatformcode", jyUser.getLoginPlatformCode());
        map.put("platformcode", jyUser.getPlatformCode());

        // The class details are built as their own JSON object.
        JsonObject content = new JsonObject();
        content.addProperty("classid", classid);
        content.addProperty("classname", classname);
        content.addProperty("personid", personid);
        content.addProperty("personname", personname);
        content.addProperty("type", type);

        JsonObject obj = new JsonObject();
        // classInfo is stored as the JSON text of the inner object, so the receiver gets a string
        // that must be parsed again rather than a nested object.
        obj.addProperty("classInfo", content.toString());
        // The display text joins the person name, the fixed "加入" and the class name, e.g. "Li" and
        // "Class 1" give "Li加入Class 1".
        obj.addProperty("content", personname + "加入" + classname);
        map.put("joinclass", obj);

        // Subscribed with no consumer on io, so neither success nor failure is reported back.
        HttpApi.Instanse().getCommonService(HttpActions.EDUOPEN)
                .sendClassRemind(map)
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Overload with no lifecycle binding.
     */
    public void getTicket(Context context,CallBack<String> callBack){
       getTicket(null,context,callBack);
    }

    /**
     * Gets a login ticket for the current session from one of two backends, chosen by the user's
     * contact7 flag. It returns silently when there is no user or no callback; on failure it also
     * posts a refresh request on the default EventBus before calling onFail.
     */
    public void getTicket(LifecycleProvider provider,Context context, final CallBack<String> callBack){
        final JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser == null || callBack == null)
            return;

        final String prefix;
        final String url;
        ApiRequest.BuildListener buildListener;
        if (jyUser.isUseContact7()) {
            // contact7 path: the session id is POSTed as JSON to the contact V7 URL's
            // create-ticket route, and the ticket comes back in the "result" field.
            HashMap<String, Object> map = new HashMap<>();
            //sessionID
            map.put("usession_id", jyUser.getUsessionid());
            prefix = jyUser.getContactV7Url();
            url = "account/api/account/create-ticket";
            buildListener = ApiRequest.build(provider).url(prefix, url).postJson(map);
        } else {
            // Other path: a GET to the aamif URL with the session id in the path, and the ticket
            // comes back in the "ticket" field.
            prefix = jyUser.getAamifUrl();
            url = "aamif/rest/ticket/" + jyUser.getUsessionid();
            buildListener = ApiRequest.build(provider).url(prefix, url).get();
        }
        // The converter wraps the parsed TicketResponse in an ApiResponse so the listener reads
        // the ticket from response.data whichever path was used.
        buildListener.converter((data)->{
            ApiResponse<TicketResponse> apiResponse = new ApiResponse<>();
            apiResponse.data = MGson.newGson().fromJson(data, TicketResponse.class);
            return apiResponse;
        }).listener((response)->{
            try {
                if (jyUser.isUseContact7()) {
                    // An empty or missing field throws, which sends control to the catch block
                    // below.
                    if (!EmptyUtils.isNotEmpty(response.data.result)) {
                        throw new Exception("获取ticket失败");
                    }
                    callBack.onSuccess(response.data.result);
                } else {
                    if (!EmptyUtils.isNotEmpty(response.data.ticket)) {
                        throw new Exception("获取ticket失败");
                    }
                    callBack.onSuccess(response.data.ticket);
                }
            } catch (Exception e) {
                // Before reporting the failure, a Bundle flagged
                // HANDLER_MESSAGE_REFRESH_USESESSIONID is posted on the default EventBus for
                // whichever subscriber listens for it.
                Bundle bundle = new Bundle();
                bundle.putBoolean("HANDLER_MESSAGE_REFRESH_USESESSIONID", true);
                EventBus.getDefault().post(bundle);
                // A BusinessException passes its own message on; every other exception is reported
                // with the generic network_nogood text.
                if (e instanceof BusinessException ) {
                    callBack.onFail(e.getMessage());
                }else{
                    callBack.onFail(EyuApplication.I.getString(R.string.network_nogood));
                }
            }
        }).request(context);
    }


    /**
     * Asks the dept API to clear server-side cached data for the current user; the user is read
     * with no null check.
     */
    public void clearServiceCache(Context context,final CallBack<String> callBack) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        HashMap<String, Object> map = new HashMap<>();
        map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        map.put("platformCode", jyUser.getPlatformCode());
        map.put("usessionid", jyUser.getUsessionid());
        map.put("personid", jyUser.getPersonid());
        map.put("userType", jyUser.getUsertype());

        // classid is always sent empty.
        map.put("classid", "");

        // Subscribed on io with no observeOn and no lifecycle binding, so the callbacks run on a
        // background thread.
        HttpApi.Instanse().getDeptApi().cacheClearGet(map)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseBody>(context) {

                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String response = result.string();
                            if (callBack != null) {
                                // Raw reply handed over; the caller must switch to the main thread
                                // itself before touching UI.
                                callBack.onSuccess(response);
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (callBack != null) {
                            callBack.onFail(t.getMessage());
                        }
                    }
                });
    }



}
