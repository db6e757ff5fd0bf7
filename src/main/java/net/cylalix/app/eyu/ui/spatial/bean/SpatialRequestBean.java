/*
 * Turns a JSON response string into a bean of public string fields through two static parsers: one
 * fills code, message, result, runtime and info, and the other fills only code, runtime and the
 * value under a key the caller chooses. Missing keys become empty strings through optString.
 * Malformed JSON prints a stack trace and still returns a non-null bean whose fields stay null.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SpatialRequestBean {

    public String code;
    public String message;
    public String result;
    public String runtime;
    public String info;

    public Object object;

    /**
     * Stores the targetKey value as a String in object, so a nested JSON object arrives as its
     * text; an empty or null targetKey leaves object null, and message, result and info always
     * stay null here.
     */
    public static SpatialRequestBean paserBean(String json, String targetKey) {
        SpatialRequestBean requestBean = new SpatialRequestBean();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject != null) {
                requestBean.code = jsonObject.optString("code");

                if (!TextUtils.isEmpty(targetKey)) {
                    requestBean.object = jsonObject.optString(targetKey);
                }
                requestBean.runtime = jsonObject.optString("runtime");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestBean;
    }

    public static SpatialRequestBean paserBean(String json) {
        SpatialRequestBean requestBean = new SpatialRequestBean();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject != null) {
                requestBean.code = jsonObject.optString("code");
                requestBean.message = jsonObject.optString("message");
                requestBean.result = jsonObject.optString("result");
                requestBean.runtime = jsonObject.optString("runtime");
                requestBean.info = jsonObject.optString("info");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestBean;
    }
}
