/*
 * Sends a revision status for one student's image answer and hands the raw reply back unparsed.
 * The request posts the signed-in user's session and platform codes together with the answer's
 * student id, its homework id and the status.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.util.Log;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.graffiti.bean.StudentImageAnswerInfo;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONObject;

public class NewHomeWorkReviseManager extends AbstractWebLoadManager<String> {

    public NewHomeWorkReviseManager() {
        super();
    }

    public void revisePic(StudentImageAnswerInfo curAnswerInfo, String status) {

        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");

        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("userSessionId", user.getUsessionid());
            jsonObject.put("loginPlatformCode", user.getLoginPlatformCode());
            jsonObject.put("platformCode", user.getPlatformCode());

            // The session and platform codes belong to the signed-in user, but userId comes from
            // the answer info.
            jsonObject.put("userId", curAnswerInfo.getSid()); // 这里是传学生id
            jsonObject.put("hwId", curAnswerInfo.getHwId());
            jsonObject.put("status", status);

            // This request goes through startClassJSONObjectLoad, not the work loader used by the
            // other managers here, and any exception is swallowed without output.
            startClassJSONObjectLoad(HttpActions.WORK_REVISE, jsonObject);
            Log.d("T9", " get revisePic params = " + jsonObject.toString());
        } catch (Exception e) {
        }
    }

    @Override
    protected String paserJSON(String string) {
        return string;
    }
}
