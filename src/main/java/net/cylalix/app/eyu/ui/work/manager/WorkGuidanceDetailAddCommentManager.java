/*
 * Posts a comment on an answer, with an optional comment id and score and a list of files, and
 * decodes the reply with Gson into a WorkResponse.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkGuidanceDetailAddCommentManager extends AbstractWebLoadManager<WorkResponse> {

    public void send(String answerId, String commentId, String commentContent, String userId, String userName, JSONArray fileList, String score) {
        try {
            JSONObject json = new JSONObject();
            json.put("answerId", answerId);
            json.put("userId", userId);
            json.put("userName", userName);
            // fileList and commentContent are always put and drop out only when they are null.
            json.put("fileList", fileList);
            json.put("commentContent", commentContent);
            // commentId and score are added only when non-empty, so both "" and null leave them
            // out of the body.
            if(!TextUtils.isEmpty(commentId)){
                json.put("commentId", commentId);
            }
            if(!TextUtils.isEmpty(score)){
                json.put("score", score);
            }



            startWorkJSONObjectLoad(HttpActions.GUIDANCE_ADD_COMMENT, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected WorkResponse paserJSON(String string) {
        Log.e("peng", "WorkGuidanceDetailAddCommentManager, string = " + string);
        // Null or empty text gives null; a Gson parse error is not caught and reaches the caller.
        return TextUtils.isEmpty(string) ? null : new Gson().fromJson(string, WorkResponse.class);
    }
}
