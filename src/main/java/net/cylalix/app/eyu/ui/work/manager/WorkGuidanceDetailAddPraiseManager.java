/*
 * Adds or removes a praise on a pre-class guidance answer: send and sendDelPraise post to separate
 * actions keyed by answer and user id, and the base loader returns either reply as a WorkResponse.
 */
package net.cylalix.app.eyu.ui.work.manager;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Praises a guidance answer, or takes the praise back.
 */
public class WorkGuidanceDetailAddPraiseManager extends AbstractWebLoadManager<WorkResponse> {

    public void send(String answerId, String userId, String userName) {
        // Here the answer id goes under "answerId", where the homework praise uses "aid"; only
        // adding carries the user name.
        post(HttpActions.GUIDANCE_ADD_PRAISE, "answerId", answerId, "userId", userId, "userName", userName);
    }

    public void sendDelPraise(String answerId, String userId) {
        post(HttpActions.GUIDANCE_DEL_PRAISE, "answerId", answerId, "userId", userId);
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
