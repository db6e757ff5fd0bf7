/*
 * Sends a login POST whose JSON body holds the account fields and turns the reply into one of
 * three listener callbacks. execute builds the request, tags it and starts it asynchronously. The
 * response handler reports success only when the JSON field result equals "000000". Any other
 * reply reports failure, and transport errors take the net-error path. The action constant also
 * serves as the request tag, which is how cancelRequest finds a login started here.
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
 * PostLogin
 */
public class RequestPostLogin extends RequestBean {

    public void execute() {

        PostRequest postRequest = OkHttpUtils.post(AuthActions.POST_LOGIN);
        // Tagging with the action string is what lets cancelRequest find this call, so both places
        // must use the same value.
        postRequest.tag(AuthActions.POST_LOGIN);

        HttpHeaders headers = new HttpHeaders();
        headers.put("Content-Type", "application/json");
        postRequest.headers(headers);

        // The values come from fields inherited from RequestBean. If building the body throws
        // JSONException, nothing is sent and no listener callback fires.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("guid", guid);
            jsonObject.put("account", account);
            jsonObject.put("password", password);
            jsonObject.put("desPassword", desPassword);
            jsonObject.put("userPlatformCode", userPlatformCode);
            jsonObject.put("loginPlatformCode", loginPlatformCode);

            postRequest.postJson(jsonObject.toString());

            CCLog.d(TAG, AuthActions.POST_LOGIN);

            postRequest.execute(new StringCallback() {
                @Override
                public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                    // An empty or null body reaches none of the three callbacks, so the listener
                    // hears nothing in that case.
                    if (!TextUtils.isEmpty(s)) {
                        CCLog.d(TAG, "onSuccess: " + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // getString throws JSONException when result is missing, and the catch
                            // below turns that into a failure. For example, {"result":"000000"}
                            // leads to success and {"result":"100001"} leads to failure.
                            String result = jsonObject.getString("result");
                            if (result.equals("000000")) {
                                onPostSuccess();
                            } else {
                                onPostFailure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onPostFailure();
                        }
                    }
                }

                @Override
                public void onError(boolean isFromCache, Call call, @Nullable Response response,
                                    @Nullable Exception e) {
                    onPostNetError();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Each helper checks the listener for null, so a request with no listener still runs; success
     * passes an empty string.
     */
    private void onPostSuccess() {
        if (onAuthListener != null) {
            onAuthListener.onSuccess("");
        }
    }

    private void onPostFailure() {
        if (onAuthListener != null) {
            onAuthListener.onFailure();
        }
    }

    private void onPostNetError() {
        if (onAuthListener != null) {
            onAuthListener.onNetError();
        }
    }

    /**
     * Cancels any pending request tagged POST_LOGIN through the shared OkHttpUtils instance, not
     * just one started by this object.
     */
    public void cancelRequest() {
        OkHttpUtils.getInstance().cancelTag(AuthActions.POST_LOGIN);
    }


}
