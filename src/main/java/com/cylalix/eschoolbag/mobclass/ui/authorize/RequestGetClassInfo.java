/*
 * Polls the class-info endpoint with the stored guid, one request at a time, using delayed
 * messages on a main-looper Handler. start() clears any queued tick and posts one MSG_TIMEOUT a
 * second later. When it fires, execute() sends the request, and loop() queues the next tick after
 * a failure, a network error, or a reply with boardEntry "0". A successful reply with any other
 * boardEntry goes to the listener and ends polling, as does an empty reply body. The listener only
 * ever hears onSuccess; cancelRequest removes the queued tick and aborts an in-flight request by
 * its URL tag.
 */
package com.cylalix.eschoolbag.mobclass.ui.authorize;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.request.PostRequest;
import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询班级信息接口，定时轮询
 */
public class RequestGetClassInfo extends RequestBean {


    /**
     * Delay in milliseconds from handling one reply to sending the next request, so the real
     * period is one second plus the request time.
     */
    private long HEARTBEAT = 1 * 1000;

    private static final int MSG_TIMEOUT = 0x001;
    /**
     * Each thread that calls get() receives its own Handler on the main looper, and stop() removes
     * only the messages queued on the calling thread's Handler.
     */
    private ThreadLocal<Handler> sPrivateHandler = new ThreadLocal<Handler>() {
        @Override
        protected Handler initialValue() {
            return new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_TIMEOUT:
                            // msg.obj is the instance loop() passed in and serves only as a null
                            // check; the unqualified execute() call binds to the enclosing
                            // instance.
                            RequestGetClassInfo manager = (RequestGetClassInfo) msg.obj;
                            if (manager != null) {
                                execute();
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    };

    public void start() {
        // Clearing first means calling start() again does not queue a second tick on the same
        // Handler.
        stop();
        loop();
    }

    public void stop() {
        sPrivateHandler.get().removeMessages(MSG_TIMEOUT);
    }

    private void loop() {
        Message msg = sPrivateHandler.get().obtainMessage(
                MSG_TIMEOUT, this);
        sPrivateHandler.get().sendMessageDelayed(msg, HEARTBEAT);
    }

    public void execute() {

        // A new request is built on every tick and tagged with the URL so cancelRequest can abort
        // it.
        PostRequest postRequest = OkHttpUtils.post(AuthActions.POST_USERINFO);
        //commonUseParam
        postRequest.tag(AuthActions.POST_USERINFO);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Content-Type", "application/json");
        postRequest.headers(httpHeaders);

        //params
        JSONObject data = null;
        try {
            data = new JSONObject();
            // With a null guid the body is just {}, since JSONObject.put removes the key for a
            // null value.
            data.put("guid", guid);
            postRequest.postJson(data.toString());

            CCLog.d(TAG, AuthActions.POST_USERINFO);
            CCLog.d(TAG, data.toString());

            postRequest.execute(new StringCallback() {
                @Override
                public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                    // An empty body triggers neither a callback nor loop(), so polling stops
                    // without notice.
                    if (!TextUtils.isEmpty(s)) {
                        CCLog.d(TAG, "onSuccess: " + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // getString throws when "result" is missing, which leads to onFailure
                            // and a retry.
                            String result = jsonObject.getString("result");
                            if (result.equals("000000")) { //请求成功
                                // Passes the raw body, which onSuccess parses again with Gson.
                                RequestGetClassInfo.this.onSuccess(s);
                            } else {
                                RequestGetClassInfo.this.onFailure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            RequestGetClassInfo.this.onFailure();
                        }
                    }
                }

                @Override
                public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                    // Transport errors only reschedule; the listener is not told.
                    RequestGetClassInfo.this.onNetError();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onSuccess(String s) {
        // The catch below also covers a null result field and any exception thrown from the
        // listener's own onSuccess; both cause a retry and a parse-error toast.
        AuthClassBean classBean = new Gson().fromJson(s, AuthClassBean.class);
        try {
            if (classBean.getResult().equals("000000")) {
                // For example, boardEntry "0" with loginStatus "0" calls nothing and polls again;
                // "0" with "1" calls the listener and polls again; "1" or "2" calls it once and
                // stops.
                if ("0".equals(classBean.getBoardEntry()) ) {
                    //BoardEntry为"0"时，仅在LoginStatus为"1"（已确认授权）时回调，继续轮询
                    if ("1".equals(classBean.getLoginStatus())) {
                        if (onAuthListener != null) {
                            onAuthListener.onSuccess(s);
                        }
                    }
                } else {//BoardEntry其他值，回调后停止轮询
                    if (onAuthListener != null) {
                        onAuthListener.onSuccess(s);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // onFailure already calls loop(), so return here instead of reaching the loop()
            // below.
            onFailure();
            CCToast.toastOnce(AppContext.getString(R.string.json_parse_error));
            return;
        }

        // Reached for boardEntry "0" replies and for a result other than "000000", which execute()
        // already filters out.
        loop();
    }


    /**
     * Failures only reschedule; the listener is never told.
     */
    private void onFailure() {
        loop();
    }

    private void onNetError() {
        loop();
    }

    /**
     * The tag is the endpoint URL, so any request tagged with POST_USERINFO is cancelled, not only
     * this instance's.
     */
    public void cancelRequest() {
        stop();
        OkHttpUtils.getInstance().cancelTag(AuthActions.POST_USERINFO);
    }
}
