/*
 * Posts a user id and guidance id to remove that user's answers to a guidance, and reads the reply
 * into a WorkResponse.
 */
package net.cylalix.app.eyu.ui.work.manager;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes a student's answers to a guidance.
 */
public class WorkGuidanceDetailDeleteAnswerManager extends AbstractWebLoadManager<WorkResponse> {

    public void deleteAnswer(String userId, String guidanceId) {
        // The action constant is POST_HOMEWORK_GUIDANCE_DELETE_COMMENT, and the body names only
        // the user and the guidance, with no single answer id.
        post(HttpActions.POST_HOMEWORK_GUIDANCE_DELETE_COMMENT, "userId", userId, "guidanceId", guidanceId);
    }

    @Override
    protected WorkResponse paserJSON(String string) {
        return WorkResponse.paser(string);
    }

    private void post(String url, Object... pairs) {
        try {
            JSONObject json = new JSONObject();
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
            startWorkJSONObjectLoad(url, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
