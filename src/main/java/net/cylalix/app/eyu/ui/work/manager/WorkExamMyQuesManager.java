/*
 * Requests one page of the user's own questions and decodes the reply with Gson into a
 * WorkMyQuesResponse. The request body is built the same way as WorkExamManager.getMyQuestion: a
 * difficulty of 100 omits the key, and paging sits in a nested pageInfo object. Only the result
 * type differs.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.WorkMyQuesResponse;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkExamMyQuesManager extends AbstractWebLoadManager<WorkMyQuesResponse> {

    /**
     * 我的题库
     */

    public void getMyQuestion(String chapterId, String userId, int dataType, int difficulty, String quesType, int currPage, int pageSize) {
        try {

            JSONObject json = new JSONObject();
            json.put("chapterId", chapterId);
            json.put("userId", userId);
            json.put("dataType", dataType);
            if (difficulty != 100) {
                json.put("difficulty", difficulty);
            }
            json.put("quesType", quesType);

            JSONObject pageInfo = new JSONObject();
            pageInfo.put("currPage", currPage);
            pageInfo.put("pageSize", pageSize);
            json.put("pageInfo", pageInfo);

            startWorkJSONObjectLoad(HttpActions.WORK_MY_QUESTION_LIST, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected WorkMyQuesResponse paserJSON(String string) {
        Log.d("peng", "WorkExamManager, string = " + string);
        WorkMyQuesResponse workResponse = null;

        // Null or empty text returns null.
        if (TextUtils.isEmpty(string)) {

        } else {
            Gson gsonsax = new GsonBuilder().serializeNulls().create();
            // Any other text goes straight to Gson, so malformed JSON makes fromJson throw, and
            // the exception reaches the caller rather than turning into null.
            workResponse = gsonsax.fromJson(string, WorkMyQuesResponse.class);

        }
        return workResponse;
    }
}
