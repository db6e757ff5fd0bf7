/*
 * Sends delete requests for three kinds of item: homework, guidance records and exam papers. Each
 * one goes as a JSON body to its own endpoint, and paserJSON reads back the reply's "result"
 * string. Homework and exam deletion attach the stored user's identity, while guidance deletion
 * sends only the record id.
 */
package net.cylalix.app.eyu.ui.work.manager;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeWorkDelManager extends AbstractWebLoadManager<String> {


    public void deletehomeWork(String homeWorkId, String cid) {


        // The stored user must be present, since its id is read before the request is built.
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        String userId = user.getPersonid();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("hwId", homeWorkId);
            startWorkJSONObjectLoad(HttpActions.NEW_DELETE_HONEWORK, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void deleteGuidance(String guidanceId) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The guidance id is sent under the key "historyId".
            jsonObject.put("historyId", guidanceId);
            startWorkJSONObjectLoad(HttpActions.NEW_DELETE_GUIDANCE_HONEWORK, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除测验卷
     */
    public void deleteExam(String paperId) {
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("paperId", paperId);
            jsonObject.put("userId", user.getPersonid());
            jsonObject.put("loginPlatformCode", user.getLoginPlatformCode());
            jsonObject.put("platformCode", user.getPlatformCode());
            // Exam deletion sends the session id and both platform codes along with the user id.
            jsonObject.put("userSessionId", user.getUsessionid());
            startWorkJSONObjectLoad(HttpActions.EXAM_DELETE, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String paserJSON(String string) {
        String result = "";
        try {
            // A missing "result" key or a malformed body returns an empty string.
            result = new JSONObject(string).getString("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
