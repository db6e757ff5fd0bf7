/*
 * Posts a student id and homework id to the delete-answer action and reads the reply with
 * WorkResponse.paser, the same reply type the praise and comment managers use.
 */
package net.cylalix.app.eyu.ui.work.manager;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes a student's answers to a homework, so that he can hand in again.
 */
public class NewHomeWorkDelAnswerManager extends AbstractWebLoadManager<WorkResponse> {

    public void delete(String studentId, String hwId) {
        // The student id goes out under the key "sid", not "userId" as in the other work requests.
        post(HttpActions.DELETE_ANSWER, "sid", studentId, "hwId", hwId);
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
            // Only reached when every pair went into the body; a failed put means no request at
            // all.
            startWorkJSONObjectLoad(url, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
