/*
 * Submits an answer to a guidance item to the same POST_HOMEWORK_GUIDANCE_ADD_ANSWER action in two
 * shapes. One is free text with optional files; the other is per-question answers taken from a map
 * keyed by question index. The second overload walks questionList by position, looks up each
 * answer under the index as a string, and encodes it by question type. The reply is decoded with
 * Gson into a WorkResponse.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.ExamQuestionBean;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkGuidanceDetailAnswerManager extends AbstractWebLoadManager<WorkResponse> {

    public void addAnswer(String guidanceId, String userId, String userName, String answerContent, JSONArray fileList) {
        try {

            JSONObject json = new JSONObject();
            json.put("guidanceId", guidanceId);
            json.put("userId", userId);
            json.put("userName", userName);
            // answerContent is sent only when non-empty and fileList only when non-null, so either
            // may be missing from the body.
            if(!TextUtils.isEmpty(answerContent)){
                json.put("answerContent", answerContent);
            }
            if (fileList != null) {
                json.put("fileList", fileList);
            }

            startWorkJSONObjectLoad(HttpActions.POST_HOMEWORK_GUIDANCE_ADD_ANSWER, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addAnswer(String guidanceId, String userId, String userName, long consumeTime, HashMap<String, Object> answerMap, List<ExamQuestionBean> questionList) {
        try {

            JSONArray questionAnswers = new JSONArray();
            for (int i = 0; i < questionList.size(); i++) {

                ExamQuestionBean homeworkQuestion = questionList.get(i);

                int type = homeworkQuestion.getType();
                String id = homeworkQuestion.getId();

                // A question whose index has no entry, for example a missing key "1", is skipped,
                // so questionAnswers holds only answered questions.
                Object answerObj = answerMap.get(String.valueOf(i));
                if (answerObj != null) {
                    JSONObject jo = new JSONObject();
                    jo.put("questionId", id);

                    // A type 3 answer must be a String[]. Its parts are joined with "@@", so
                    // {"x","y","z"} gives "x@@y@@z", and a single part is sent with no separator.
                    if (type == 3) {
                        String[] answerArray = (String[]) answerObj;
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int j = 0; j < answerArray.length; j++) {
                            Log.i("peng", "answerArray[" + j + "] = " + answerArray[j]);
                            stringBuilder.append(answerArray[j]);
                            if (j != answerArray.length - 1) {
                                stringBuilder.append("@@");
                            }
                        }
                        Log.i("peng", "str = " + stringBuilder);
                        jo.put("answers", stringBuilder);
                    } else {
                        // Every other type must carry a List<Integer>. The values are sorted so
                        // their order in the list does not matter: [3,0,2] becomes "[0,2,3]", then
                        // "0,2,3" once the brackets are removed, and an empty list gives "".
                        List<Integer> answerList = (List<Integer>) answerObj;
                        Integer[] answerArray = answerList.toArray(new Integer[answerList.size()]);
                        Arrays.sort(answerArray);
                        JSONArray array = new JSONArray();
                        for (int j = 0; j < answerArray.length; j++) {
                            array.put(answerArray[j]);
                        }
                        String answerStr = array.toString();
                        // 去掉两边的中括号
                        answerStr = answerStr.replace("[", "");
                        answerStr = answerStr.replace("]", "");
                        jo.put("answers", answerStr);
                    }

                    questionAnswers.put(jo);
                }
            }

            JSONObject json = new JSONObject();
            json.put("guidanceId", guidanceId);
            json.put("userId", userId);
            json.put("userName", userName);
            if (questionAnswers != null) {
                json.put("questionAnswers", questionAnswers);
            }
            json.put("consumeTime", consumeTime);

            startWorkJSONObjectLoad(HttpActions.POST_HOMEWORK_GUIDANCE_ADD_ANSWER, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected WorkResponse paserJSON(String string) {
        WorkResponse workResponse = null;
        // Null or empty text returns null. Any exception from Gson is caught here, so malformed
        // text also yields null.
        if (TextUtils.isEmpty(string)) {

        } else {
            try {
                workResponse = new Gson().fromJson(string, WorkResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return workResponse;
    }
}
