/*
 * Builds request bodies for question-bank features: listing quality, own and shared questions,
 * marking questions, fetching points and details, and publishing a question list along with a
 * class list. Each method passes its body to startWorkJSONObjectLoad with its HttpActions
 * constant. Methods keep no state; each call builds a new JSONObject, and a JSONException stops
 * that request after printing the trace. publishQuestion relies on getClassData to turn
 * WorkClassBean items into a JSON array. Every reply, whatever the endpoint, is reduced by
 * paserJSON to a WorkResponse holding result, data and desc as strings.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.WorkClassBean;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkExamManager extends AbstractWebLoadManager<WorkResponse> {

    public void getQualityQuestion(String pageNum, String periodId, String subjectId, String treeType, String chapterId,String exampointId,String questypeId, String minDegree, String maxDegree) {
        try {
            JSONObject json = new JSONObject();
            json.put("pageNum", pageNum);
            // Only pageNum is chosen by the caller; the page size is fixed at the string "10".
            json.put("pageSize", "10");
            json.put("periodId", periodId);
            json.put("subjectId", subjectId);
            json.put("treeType", treeType);
            // chapterId, exampointId, minDegree and maxDegree are added only when non-empty, so
            // both "" and null leave the key out. questypeId is always put and drops out only when
            // it is null.
            if (!TextUtils.isEmpty(chapterId)) {
                json.put("chapterId", chapterId);
            }
            if (!TextUtils.isEmpty(exampointId)) {
                json.put("exampointId", exampointId);
            }
            json.put("questypeId", questypeId);
            if (!TextUtils.isEmpty(minDegree)) {
                json.put("minDegree", minDegree);
            }
            if (!TextUtils.isEmpty(maxDegree)) {
                json.put("maxDegree", maxDegree);
            }
            startWorkJSONObjectLoad(HttpActions.WORK_QUALITY_QUESTION_LIST, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getMyQuestion(String chapterId, String userId, int dataType, int difficulty, String quesType, int currPage, int pageSize) {
        try {

            JSONObject json = new JSONObject();
            json.put("chapterId", chapterId);
            json.put("userId", userId);
            json.put("dataType", dataType);
            // A difficulty of exactly 100 leaves the key out; any other value, for example 2, is
            // sent as "difficulty":2.
            if (difficulty != 100) {
                json.put("difficulty", difficulty);
            }
            json.put("quesType", quesType);

            // Paging goes in a nested pageInfo object; for example, currPage 1 and pageSize 20
            // give "pageInfo":{"currPage":1,"pageSize":20}.
            JSONObject pageInfo = new JSONObject();
            pageInfo.put("currPage", currPage);
            pageInfo.put("pageSize", pageSize);
            json.put("pageInfo", pageInfo);

            startWorkJSONObjectLoad(HttpActions.WORK_MY_QUESTION_LIST, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the filtered list above, every field here is always put, including difficulty and the
     * other ints; only null strings drop out.
     */
    public void getShareQuestion(String userId, String chapterId, String quesType, int quesScope, int quesOrder, String areaId, String orgId, int difficulty, int ignoreCollect, int currPage, int pageSize) {
        try {
            JSONObject json = new JSONObject();
            json.put("userId", userId);
            json.put("chapterId", chapterId);
            json.put("quesType", quesType);
            json.put("quesScope", quesScope);
            json.put("quesOrder", quesOrder);
            json.put("areaId", areaId);
            json.put("orgId", orgId);
            json.put("difficulty", difficulty);
            json.put("ignoreCollect", ignoreCollect);

            JSONObject pageInfo = new JSONObject();
            pageInfo.put("currPage", currPage);
            pageInfo.put("pageSize", pageSize);
            json.put("pageInfo", pageInfo);

            startWorkJSONObjectLoad(HttpActions.WORK_SHARE_QUESTION_LIST, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void questionFav(String questionId, String userId, String userName, String orgId, String orgName, String areaId, String quesScore, String favorite) {
        try {
            JSONObject json = new JSONObject();
            json.put("questionId", questionId);
            json.put("userId", userId);
            json.put("userName", userName);
            json.put("orgId", orgId);
            json.put("orgName", orgName);
            json.put("areaId", areaId);
            // quesScore and favorite arrive as Strings, so they are sent as JSON strings, not
            // numbers.
            json.put("quesScore", quesScore);
            json.put("favorite", favorite);

            startWorkJSONObjectLoad(HttpActions.WORK_QUESTION_FAV, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void excellentQuesFav(String questionId, String userId, String userName, String orgId, String orgName, String areaId, Double quesScore, String chapterId, String chapterName, String subjectId, String subjectName, String textbookId, String textbookName, String periodId) {
        try {
            JSONObject json = new JSONObject();
            json.put("questionId", questionId);
            json.put("userId", userId);
            json.put("userName", userName);
            json.put("orgId", orgId);
            json.put("orgName", orgName);
            json.put("areaId", areaId);
            // quesScore is a boxed Double. org.json rejects a NaN or infinite number with a
            // JSONException, so such a score stops the request, while a null score just omits the
            // key.
            json.put("quesScore", quesScore);
            json.put("chapterId", chapterId);
            json.put("chapterName", chapterName);
            json.put("subjectId", subjectId);
            json.put("subjectName", subjectName);
            json.put("textbookId", textbookId);
            json.put("textbookName", textbookName);
            json.put("periodId", periodId);

            startWorkJSONObjectLoad(HttpActions.WORK_EXCELLENT_QUESTION_FAV, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getQuestionPoint(String chapterId, String childNodesFlag) {
        try {
            JSONObject json = new JSONObject();
            json.put("chapterId", chapterId);
            // Both values are passed through as given, with no default for childNodesFlag.
            json.put("childNodesFlag", childNodesFlag);

            startWorkJSONObjectLoad(HttpActions.WORK_QUALITY_QUESTION_POINT, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getQuestionDetailById(String quesId) {
        try {
            JSONObject json = new JSONObject();
            json.put("quesId", quesId);

            startWorkJSONObjectLoad(HttpActions.WORK_QUALITY_QUESTION_DETAIL, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void publishQuestion(String userId, String userName, String title, String questionIdType, String periodId, String chapterId, String chapterName, String subjectId, String subjectName, String textbookId, String textbookName, JSONArray questionIdList, List<WorkClassBean> classBeans) {
        try {
            JSONObject json = new JSONObject();
            json.put("userId", userId);
            json.put("userName", userName);
            json.put("title", title);
            json.put("chapterId", chapterId);
            json.put("chapterName", chapterName);
            json.put("subjectId", subjectId);
            json.put("subjectName", subjectName);
            json.put("textbookId", textbookId);
            json.put("textbookName", textbookName);
            json.put("questionIdType", questionIdType);
            json.put("periodId", periodId);
            // The caller's JSONArray of question ids is inserted directly. classBeans must not be
            // null, because getClassData iterates it.
            json.put("questionIdList", questionIdList);
            json.put("classList", getClassData(classBeans));

            startWorkJSONObjectLoad(HttpActions.WORK_PUBLISH_QUESTION, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private JSONArray getClassData(List<WorkClassBean> classBeans) {
        JSONArray classArray = new JSONArray();

        // Maps each bean, in list order, to an object with id, name and type keys. A bean whose
        // put throws is left out, so the array can be shorter than the list; an empty list yields
        // [].
        for (int i = 0; i < classBeans.size(); i++) {
            JSONObject classObject = new JSONObject();
            try {
                classObject.put("id", classBeans.get(i).getClassId());
                classObject.put("name", classBeans.get(i).getClassName());
                classObject.put("type", classBeans.get(i).getClassType());
                classArray.put(classObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return classArray;
    }

    @Override
    protected WorkResponse paserJSON(String string) {
        Log.d("peng", "WorkExamManager, string = " + string);
        WorkResponse workResponse = null;

        // Null or empty text returns null.
        if (TextUtils.isEmpty(string)) {

        } else {
            // The WorkResponse is created before parsing, so text that is not a JSON object still
            // returns a non-null WorkResponse with none of its fields set.
            workResponse = new WorkResponse();
            JSONObject jo;
            try {
                jo = new JSONObject(string);
                // optString turns a missing key into "" and a nested value into its JSON text, so
                // for an object payload, data holds a string such as {"list":[]} for the caller to
                // parse.
                workResponse.setResult(jo.optString("result"));
                workResponse.setData(jo.optString("data"));
                workResponse.setDesc(jo.optString("desc"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return workResponse;
    }
}
