/*
 * Requests one page of shared questions and decodes the reply with Gson into a
 * WorkShareQuesResponse. Filter values arrive as strings, except for difficulty and the paging
 * ints, and two keys depend on the inputs.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.WorkShareQuesResponse;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkExamShareQuesManager extends AbstractWebLoadManager<WorkShareQuesResponse> {

    /**
     * 共享题库
     */

    public void getShareQuestion(String chapterId, String userId, String ignoreCollect,
                                 String quesType, String quesOrder, String quesScope, int difficulty, String orgId, int currPage, int pageSize) {
        try {
            JSONObject json = new JSONObject();
            json.put("chapterId", chapterId);
            json.put("userId", userId);
            json.put("ignoreCollect", ignoreCollect);
            json.put("quesType", quesType);
            json.put("quesOrder", quesOrder);
            json.put("quesScope", quesScope);
            json.put("quesType", quesType);
            // A difficulty of exactly 100 leaves the key out; any other value is sent as a number.
            if (difficulty != 100) {
                json.put("difficulty", difficulty);
            }
            // orgId is sent only when quesScope equals "1". quesScope must be non-null because
            // equals is called on it, and any other scope, such as "0", drops orgId even when one
            // was passed.
            if (quesScope.equals("1")) {
                json.put("orgId", orgId);
            }

            // Paging sits in a nested pageInfo object holding currPage and pageSize.
            JSONObject pageInfo = new JSONObject();
            pageInfo.put("currPage", currPage);
            pageInfo.put("pageSize", pageSize);
            json.put("pageInfo", pageInfo);

            startWorkJSONObjectLoad(HttpActions.WORK_SHARE_QUESTION_LIST, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected WorkShareQuesResponse paserJSON(String string) {
        Log.d("hkx", "WorkShareQuesResponse, string = " + string);
        WorkShareQuesResponse workResponse = null;

        // Null or empty text returns null; malformed JSON makes fromJson throw, and this method
        // does not catch it.
        if (TextUtils.isEmpty(string)) {

        } else {
            Gson gsonsax = new GsonBuilder().serializeNulls().create();
            workResponse = gsonsax.fromJson(string, WorkShareQuesResponse.class);

        }
        return workResponse;
    }
}
