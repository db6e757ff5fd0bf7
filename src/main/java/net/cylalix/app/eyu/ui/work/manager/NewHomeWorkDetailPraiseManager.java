/*
 * Adds or removes a praise on a homework answer: praise and delPraise post to two different
 * actions with the same answer and homework ids, and both replies become a WorkResponse. Only
 * adding sends the user's name.
 */
package net.cylalix.app.eyu.ui.work.manager;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Praises a homework answer, or takes the praise back.
 */
public class NewHomeWorkDetailPraiseManager extends AbstractWebLoadManager<WorkResponse> {

    public void praise(String userId, String userName, String answerId, String hwId) {
        // Eight items make four pairs: userId, userName, aid and hwId.
        post(HttpActions.POST_HOMEWORK_PRAISE, "userId", userId, "userName", userName, "aid", answerId, "hwId", hwId);
    }

    public void delPraise(String userId, String answerId, String hwId) {
        // Takes back this user's praise on the answer; the name is not sent here.
        post(HttpActions.POST_DEL_HOMEWORK_PRAISE, "userId", userId, "aid", answerId, "hwId", hwId);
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
