/*
 * Submits a student's exam answers. send walks the question list in order and looks up each answer
 * by the question's position. It encodes the answer as a string in an array that stays parallel to
 * the question-id array, then posts both with the paper, the student and the time spent. paserJSON
 * passes the raw reply through and turns an empty body into null.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.ExamQuestionBean;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamAnswerManager extends AbstractWebLoadManager<String> {

    /**
     * @param map answers keyed by question index; type 3 answers are String[] joined with @@,
     *            other answers are option index lists sent sorted and comma separated
     */
    public void send(String studentId, String paperId,
                     long consumeTime, HashMap<String, Object> map, List<ExamQuestionBean> examQuestionBeanList) {

        try {
            JSONArray paperQuesIdList = new JSONArray();
            JSONArray paperQuesAnswerList = new JSONArray();

            for (int i = 0; i < examQuestionBeanList.size(); i++) {
                ExamQuestionBean question = examQuestionBeanList.get(i);
                int type = question.getType();
                String qid = question.getId();
                // Answers are keyed by the question's position as a string ("0", "1", …), not by
                // its id, so the map and the question list must share the same order.
                Object object = map.get(String.valueOf(i));
                // Every question id is sent, and an unanswered one adds an empty answer entry, so
                // the two arrays keep the same length and stay paired by position.
                paperQuesIdList.put(qid);
                if (object == null) {
                    paperQuesAnswerList.put("");
                    continue;
                }
                // Non-type-3 answers are cast to List<Integer>. Any other object type throws
                // ClassCastException, which the JSONException catch below does not handle.
                if (type != 3) {
                    List<Integer> tempList = (List<Integer>) object;
                    Integer[] arr = tempList.toArray(new Integer[tempList.size()]);
                    // Sorting makes the pick order irrelevant: picks [2, 0] are sent as "0,2".
                    Arrays.sort(arr);
                    JSONArray jsonArray = new JSONArray();
                    for (int j = 0; j < arr.length; j++) {
                        jsonArray.put(arr[j]);
                    }
                    // JSONArray.toString gives "[0,2]", and stripping both brackets leaves "0,2".
                    // An empty list becomes "".
                    String answerText = jsonArray.toString();
                    answerText = answerText.replace("[", "");
                    answerText = answerText.replace("]", "");
                    paperQuesAnswerList.put(answerText);
                } else {
                    // Type 3 answers are string arrays joined with "@@": {"a","b"} becomes "a@@b".
                    // A single element gets no separator, and an empty array gives "".
                    String[] arr = (String[]) object;
                    StringBuilder sb = new StringBuilder();
                    for (int j = 0; j < arr.length; j++) {
                        Log.i("peng", "answerArray[" + j + "] = " + arr[j]);
                        sb.append(arr[j]);
                        if (j != arr.length - 1) {
                            sb.append("@@");
                        }
                    }
                    Log.i("peng", "str = " + sb);
                    paperQuesAnswerList.put(sb);
                }
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("studentId", studentId);
            jsonObject.put("paperId", paperId);
            jsonObject.put("paperQuesIdList", paperQuesIdList);
            jsonObject.put("paperQuesAnswerList", paperQuesAnswerList);
            // consumeTime is sent as a JSON number, not a string.
            jsonObject.put("consumeTime", consumeTime);
            startWorkJSONObjectLoad(HttpActions.EXAM_COMMIT_ANSWER, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected String paserJSON(String string) {
        String response = null;
        // Both null and empty bodies yield null instead of a string.
        if (!TextUtils.isEmpty(string)) {
            response = string;
        }
        return response;
    }
}
