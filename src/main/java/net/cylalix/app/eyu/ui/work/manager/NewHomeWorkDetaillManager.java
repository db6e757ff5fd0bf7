/*
 * Requests a homework's detail for a user and class together with one page of answers, nesting a
 * page object in the body, and reads the reply through WorkResponse2.paser.
 */
package net.cylalix.app.eyu.ui.work.manager;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse2;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a work's detail with one page of its students' answers.
 */
public class NewHomeWorkDetaillManager extends AbstractWebLoadManager<WorkResponse2> {

    public void request(int pageIndex, String userId, String userType, String hwId, String classId) {
        try {
            JSONObject pageInfo = new JSONObject();
            // The page size is fixed at 10, so the caller moves through the answers ten at a time
            // by raising pageIndex, e.g. {"currPage": 2, "pageSize": 10}.
            pageInfo.put("currPage", pageIndex);
            pageInfo.put("pageSize", 10);
            // pageInfo is put as a value, so the body holds a nested object under "pageInfo"
            // rather than text.
            post(HttpActions.NEW_HOMEWORK_DETAIL, "userId", userId, "userType", userType, "hwId", hwId, "cid", classId, "pageInfo", pageInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected WorkResponse2 paserJSON(String string) {
        return WorkResponse2.paser(string);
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
