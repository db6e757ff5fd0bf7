/*
 * Wraps a test reply's result code and its ExamBean; paserBean fills both fields from a
 * JSONObject.
 */
package net.cylalix.app.eyu.ui.work.bean;

import com.google.gson.Gson;
import java.io.Serializable;
import org.json.JSONObject;

/**
 * The reply of a test's detail: result code and the test.
 */
public class ExamRequestBean implements Serializable {
    private String result;
    private ExamBean bean;

    public String getResult() {
        return result;
    }

    public ExamBean getBean() {
        return bean;
    }

    /**
     * Never returns null: a null json gives an empty request, a missing "result" gives "" through
     * optString, and a missing "data" leaves bean null, so callers check getBean() before use.
     */
    public static ExamRequestBean paserBean(JSONObject json) {
        ExamRequestBean request = new ExamRequestBean();
        if (json != null) {
            request.result = json.optString("result");
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                request.bean = new Gson().fromJson(data.toString(), ExamBean.class);
            }
        }
        return request;
    }
}
