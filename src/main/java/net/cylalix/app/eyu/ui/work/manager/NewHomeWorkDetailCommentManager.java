/*
 * Posts an evaluation of one homework answer and reads the reply into a WorkResponse with Gson.
 * Request-level fields sit at the top of the body. The evaluator, the answer id, the attached
 * files and the text are nested under "evaluation".
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.text.TextUtils;

import com.google.gson.Gson;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeWorkDetailCommentManager extends AbstractWebLoadManager<WorkResponse> {
    public NewHomeWorkDetailCommentManager() {
        super();
    }

    public void homeWorkDetailComment(String ownerId, String ownerName, String aid,
                                      String evaluationId, String evaluationContent, String hwId, String hwType, String userType,
                                      String answerOwnerId, JSONArray jsonArray, String score) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("hwId", hwId);
            jsonObject.put("hwType", hwType);
            jsonObject.put("userType", userType);
            jsonObject.put("answerOwnerId", answerOwnerId);

            JSONObject evaluatJsonObject = new JSONObject();
            evaluatJsonObject.put("ownerId", ownerId);
            evaluatJsonObject.put("ownerName", ownerName);
            evaluatJsonObject.put("aid", aid);
            evaluatJsonObject.put("fileResource", jsonArray);
            evaluatJsonObject.put("evaluationContent", evaluationContent);

            jsonObject.put("evaluation", evaluatJsonObject);

            // An empty or null evaluationId is left out of the body entirely rather than sent as
            // an empty string.
            if (!TextUtils.isEmpty(evaluationId)) {
                jsonObject.put("evaluationId", evaluationId);
            }

            // The score is likewise added only when non-empty, so a comment without a grade
            // carries no "score" key.
            if (!TextUtils.isEmpty(score)) {
                jsonObject.put("score", score);
            }

            startWorkJSONObjectLoad(HttpActions.POST_HOMEWORK_COMMENT, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected WorkResponse paserJSON(String string) {
        WorkResponse result = null;
        if (!TextUtils.isEmpty(string)) {
            // Gson fills WorkResponse fields whose names match the JSON keys. An empty body
            // returns null without parsing.
            result = new Gson().fromJson(string, WorkResponse.class);
        }
        return result;
    }
}
