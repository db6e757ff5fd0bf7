/*
 * Older request path. Each send method builds a parameter map holding the access token, picks a
 * service from RetrofitClient and a Gson envelope type, and hands both to send. send runs the call
 * on the IO scheduler, parses the text on the main thread and routes the outcome to
 * mOnHttpCallBack with the request's tag. The callback is read only when the answer arrives, so if
 * it is still null then, the answer is dropped.
 */
package com.ixnevel.corelib.core.oldnetwork;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;
import com.ixnevel.corelib.entity.data.UpdateAppData;
import com.singsound.mrouter.core.BuildConfigs;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * The older request path: user info and the app's newest version. A status-1000 answer's data
 * goes to onSuccessful with the request's type, anything else to onFailed, on the main thread.
 */
public class RequestUtil {

    public interface OnHttpCallBack<T> {
        void onSuccessful(RequestTypeEnum tag, T entity);

        void onFailed(String message);
    }

    /**
     * Raw type, so the receiver must cast onSuccessful's entity according to the tag.
     */
    public OnHttpCallBack mOnHttpCallBack;

    public static RequestUtil newInstance() {
        return new RequestUtil();
    }

    /**
     * Returns a new map on each call, so callers can add their own keys.
     */
    private static Map<String, String> tokenParams() {
        Map<String, String> params = new HashMap<>();
        params.put("access-token", BuildConfigs.getInstance().getAccessToken());
        return params;
    }

    public void sendRequestUseInfo() {
        send(RetrofitClient.getInstance().getAPIService().getUserInfo(tokenParams()), RequestTypeEnum.USERINFO,
                new TypeToken<BaseEntity<UserInfoSettingEntity>>() {}.getType());
    }

    public void sendUpdateAppVersion(String appId) {
        Map<String, String> params = tokenParams();
        params.put("app_id", appId);
        // Unlike the other requests, the version check goes through RetrofitClient's first
        // service.
        send(RetrofitClient.getInstance().getFirstService().getAppVersion(params), RequestTypeEnum.UPDATEAPP,
                new TypeToken<BaseEntity<UpdateAppData>>() {}.getType());
    }

    /** Joins the class with the given code; the answer's data is the server's message. */
    public void sendJoinClass(String classCode) {
        Map<String, String> fields = tokenParams();
        fields.put("class_code", classCode);
        send(RetrofitClient.getInstance().getAPIService().joinClass(fields), RequestTypeEnum.JOINCLASS,
                new TypeToken<BaseEntity<String>>() {}.getType());
    }

    @SuppressWarnings("unchecked")
    private void send(Observable<String> request, RequestTypeEnum tag, Type type) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(text -> {
                    // Runs on the main thread after observeOn. If Gson throws on malformed text,
                    // RxJava's lambda observer routes the exception to the error consumer below,
                    // which passes its message to onFailed.
                    BaseEntity<?> entity = new Gson().fromJson(text, type);
                    if (mOnHttpCallBack == null) return;
                    // Success requires status to be exactly the string 1000. For example, status
                    // 1001 sends its msg to onFailed, and empty text that Gson parses to null
                    // gives an empty message.
                    if (entity != null && "1000".equals(entity.status)) {
                        mOnHttpCallBack.onSuccessful(tag, entity.data);
                    } else {
                        mOnHttpCallBack.onFailed(entity == null ? "" : entity.msg);
                    }
                }, error -> {
                    // String.valueOf turns a null exception message into the text null.
                    if (mOnHttpCallBack != null) mOnHttpCallBack.onFailed(String.valueOf(error.getMessage()));
                });
    }
}
