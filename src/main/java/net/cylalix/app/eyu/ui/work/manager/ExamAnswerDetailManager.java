/*
 * request builds a JSON body holding userId and paperId and hands it, with the exam detail action,
 * to the inherited startWorkJSONObjectLoad. The reply text later comes back through paserJSON,
 * which turns it into an ExamRequestBean.
 */
package net.cylalix.app.eyu.ui.work.manager;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.ExamRequestBean;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a test paper for answering: its questions and the student's saved answers.
 */
public class ExamAnswerDetailManager extends AbstractWebLoadManager<ExamRequestBean> {

    public void request(String userId, String paperId) {
        post(HttpActions.EXAM_QUESTION_DETAIL, "userId", userId, "paperId", paperId);
    }

    @Override
    protected ExamRequestBean paserJSON(String string) {
        try {
            return ExamRequestBean.paserBean(new JSONObject(string));
        } catch (JSONException e) {
            // A reply that is not a JSON object gives null instead of throwing.
            return null;
        }
    }

    private void post(String url, Object... pairs) {
        try {
            JSONObject json = new JSONObject();
            // pairs alternates key and value. A trailing key with no value is dropped, and a key
            // that is not a String throws ClassCastException.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
            startWorkJSONObjectLoad(url, json);
        } catch (JSONException e) {
            // A JSON error is only printed, so no load starts and no result comes back.
            e.printStackTrace();
        }
    }
}
