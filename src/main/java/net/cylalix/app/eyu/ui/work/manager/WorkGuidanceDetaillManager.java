/*
 * Requests a guidance's detail for a user and builds a NewWorkGuidanceDetailBean from the reply:
 * the result text is copied as is, and the data object goes to NewWorkGuidanceBean.parserBean.
 * request chooses whose answers to ask for, and paserJSON runs on the reply.
 */
package net.cylalix.app.eyu.ui.work.manager;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceBean;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceDetailBean;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a pre-class guidance with its questions and the students' answers (childId: the parent's child, else null).
 */
public class WorkGuidanceDetaillManager extends AbstractWebLoadManager<NewWorkGuidanceDetailBean> {

    public void request(String userId, String userName, String userType, String guidanceId, String childId) {
        // When childId is set it replaces userId in the body, while the name and user type still
        // come from the caller; the guidance id goes out as "historyId".
        post(HttpActions.NEW_HOMEWORK_GUIDANCE_DETAIL, "userId", childId == null ? userId : childId, "userName", userName,
                "userType", userType, "historyId", guidanceId);
    }

    @Override
    protected NewWorkGuidanceDetailBean paserJSON(String string) {
        try {
            JSONObject json = new JSONObject(string);
            NewWorkGuidanceDetailBean bean = new NewWorkGuidanceDetailBean();
            // optString gives empty text when "result" is missing, and optJSONObject gives null
            // for a missing "data", which is passed on to parserBean as is.
            bean.setResult(json.optString("result"));
            bean.setData(NewWorkGuidanceBean.parserBean(json.optJSONObject("data")));
            return bean;
        } catch (JSONException e) {
            // A reply that isn't JSON gives null instead of a bean.
            return null;
        }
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
