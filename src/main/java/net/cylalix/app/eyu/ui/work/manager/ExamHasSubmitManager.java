/*
 * Posts a user id and paper ids to the exam-submitted action through the base loader, then reads
 * the reply as true when any entry of its data array carries the submitted flag. request builds
 * the body with post, and the base class later hands the reply text to paserJSON.
 */
package net.cylalix.app.eyu.ui.work.manager;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.NewHomeWorkItem;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether the student has already handed in a test.
 */
public class ExamHasSubmitManager extends AbstractWebLoadManager<Boolean> {

    public void request(String userId, String paperId) {
        post(HttpActions.EXAM_HAS_SUBMIT, "userId", userId, "ids", paperId);
    }

    @Override
    protected Boolean paserJSON(String string) {
        JSONObject json;
        try {
            json = new JSONObject(string);
        } catch (JSONException e) {
            // A reply that isn't JSON reads as not handed in.
            return false;
        }
        JSONArray array = json.optJSONArray("data");
        // A missing or empty data array falls through to false, and the first matching entry ends
        // the loop.
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i).optInt("hasSubmit") == NewHomeWorkItem.HAS_SUBMIT) {
                return true;
            }
        }
        return false;
    }

    private void post(String url, Object... pairs) {
        try {
            JSONObject json = new JSONObject();
            // Reads pairs as key, value: with ("userId", "u1", "ids", "p1") i takes 0 and then 2,
            // and an odd trailing key is dropped because i + 1 must stay in range.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
            startWorkJSONObjectLoad(url, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
