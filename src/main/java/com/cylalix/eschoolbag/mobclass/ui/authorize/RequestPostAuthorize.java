/*
 * Posts the user's authorization decision for the guid to the attend-notice endpoint. execute()
 * sends entry "1" and executeCancel() sends entry "2"; otherwise their request building and reply
 * handling are identical. A reply whose "result" is "000000" becomes onSuccess with an empty
 * string, while other or unparsable replies become onFailure and transport errors become
 * onNetError. Each is forwarded only if a listener is set. Both calls use the endpoint URL as
 * their tag, so cancelRequest aborts an in-flight call of either kind. Nothing here retries or
 * polls; the activity decides what each outcome means.
 */
package com.cylalix.eschoolbag.mobclass.ui.authorize;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.request.PostRequest;
import com.cylalix.eschoolbag.mobclass.util.CCLog;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权结果上传接口
 */
public class RequestPostAuthorize extends RequestBean {

    /**
     * Each call builds and sends a fresh one-shot post; nothing is queued or retried.
     */
    public void execute() {
        PostRequest postRequest = OkHttpUtils.post(AuthActions.POST_AUTH_ATTEND);
        //commonUseParam
        postRequest.tag(AuthActions.POST_AUTH_ATTEND);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Content-Type", "application/json");
        postRequest.headers(httpHeaders);

        //params
        org.json.JSONObject data = null;
        try {
            data = new org.json.JSONObject();
            // With a null guid the body is just {"entry":"1"}, since JSONObject.put removes the
            // key for a null value.
            data.put("guid", guid);
            // 授权结果：1确定授权，2取消授权
            data.put("entry", "1");
            postRequest.postJson(data.toString());

            CCLog.d(TAG, AuthActions.POST_AUTH_ATTEND);
            CCLog.d(TAG, data.toString());

            postRequest.execute(new StringCallback() {
                @Override
                public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                    CCLog.d(TAG, "onSuccess: " + s);
                    //                        s={"result":"000000"}
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // A missing "result" key throws JSONException and is reported as
                            // onFailure.
                            String result = jsonObject.getString("result");
                            if (result.equals("000000")) { //请求成功
                                RequestPostAuthorize.this.onSuccess();
                            } else {
                                RequestPostAuthorize.this.onFailure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            RequestPostAuthorize.this.onFailure();
                        }
                    }
                }

                @Override
                public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                    // Transport failure, reported separately from a server reply whose result is
                    // not "000000".
                    RequestPostAuthorize.this.onNetError();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same as execute() except for entry "2". It reports to the same listener, so the callbacks do
     * not say which of the two posts replied.
     */
    public void executeCancel() {
        PostRequest postRequest = OkHttpUtils.post(AuthActions.POST_AUTH_ATTEND);
        //commonUseParam
        postRequest.tag(AuthActions.POST_AUTH_ATTEND);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Content-Type", "application/json");
        postRequest.headers(httpHeaders);

        //params
        org.json.JSONObject data = null;
        try {
            data = new org.json.JSONObject();
            data.put("guid", guid);
            // 授权结果：1确定授权，2取消授权
            data.put("entry", "2");
            postRequest.postJson(data.toString());

            CCLog.d(TAG, AuthActions.POST_AUTH_ATTEND);
            CCLog.d(TAG, data.toString());

            postRequest.execute(new StringCallback() {
                @Override
                public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                    CCLog.d(TAG, "onSuccess: " + s);
                    //                        s={"result":"000000"}
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String result = jsonObject.getString("result");
                            if (result.equals("000000")) { //请求成功
                                RequestPostAuthorize.this.onSuccess();
                            } else {
                                RequestPostAuthorize.this.onFailure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            RequestPostAuthorize.this.onFailure();
                        }
                    }
                }

                @Override
                public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                    RequestPostAuthorize.this.onNetError();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Passes an empty string instead of the body; the activity's listeners for these posts do not
     * read it.
     */
    private void onSuccess() {
        if (onAuthListener != null) {
            onAuthListener.onSuccess("");
        }
    }

    private void onFailure() {
        if (onAuthListener != null) {
            onAuthListener.onFailure();
        }
    }

    private void onNetError() {
        if (onAuthListener != null) {
            onAuthListener.onNetError();
        }
    }

    /**
     * Cancels by the shared URL tag, so an in-flight confirm or cancel post is aborted; there is
     * no queued work to stop.
     */
    public void cancelRequest() {
        OkHttpUtils.getInstance().cancelTag(AuthActions.POST_AUTH_ATTEND);
    }
}
