/*
 * Sends a score for one homework answer, identified by aid, to the new-homework scoring action,
 * and maps the text reply straight onto WorkResponse with Gson.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.text.TextUtils;

import com.google.gson.Gson;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkScoreManager extends AbstractWebLoadManager<WorkResponse> {

    public void homeworkScore(String aid, String score) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("aid", aid);
            jsonObject.put("score", score);
            startWorkJSONObjectLoad(HttpActions.NEW_HOMEWORK_HW_SCORE, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected WorkResponse paserJSON(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        WorkResponse response = new WorkResponse();
        try {
            Gson gson = new Gson();
            // Gson fills WorkResponse fields by name; if parsing throws, the catch keeps the empty
            // instance created above, so a malformed reply returns an empty WorkResponse, and null
            // comes back only for a null or empty reply.
            response = gson.fromJson(string, WorkResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


}
