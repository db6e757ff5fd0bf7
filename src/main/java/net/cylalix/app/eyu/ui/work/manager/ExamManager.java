/*
 * Requests one exam paper's details by paperId and parses the reply into an ExamRequestBean.
 * paserJSON logs the raw text first.
 */
package net.cylalix.app.eyu.ui.work.manager;

import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.ExamRequestBean;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamManager extends AbstractWebLoadManager<ExamRequestBean> {
    public void request(String paperId) {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("paperId", paperId);
            startWorkJSONObjectLoad(HttpActions.EXAM_DETAIL, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected ExamRequestBean paserJSON(String string) {
        Log.e("gu--试卷信息" + string);
        ExamRequestBean result = null;
        JSONObject json = JSONUtils.stringToJsonObject(string);
        // When JSONUtils yields no object, no bean is built and null is returned.
        if (json != null) {
            result = ExamRequestBean.paserBean(json);
        }
        return result;
    }

}
