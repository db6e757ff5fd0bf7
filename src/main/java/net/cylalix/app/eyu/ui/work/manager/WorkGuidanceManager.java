/*
 * Builds JSON request bodies for work-guidance actions (create with push, publish, update, add,
 * fetch one, list, and comment scoring) and hands each one, with its HttpActions constant, to
 * startWorkJSONObjectLoad from the base loader. paserJSON turns each text reply into a
 * WorkResponse. Methods that need the signed-in teacher read the JyUser stored under "eyu.user" in
 * EyuApplication.I and copy its person, name, org and area fields into the body. Class lists go
 * through getClassData, which flattens WorkClassBean items into JSON objects. No instance fields
 * are declared here, so each call builds a fresh body from its arguments alone.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.WorkClassBean;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Typed on WorkResponse, so every reply of this manager is turned into the same response type by
 * the paserJSON below, whichever action sent it.
 */
public class WorkGuidanceManager extends AbstractWebLoadManager<WorkResponse> {


    /**
     * 创建作业指导并推送
     *
     * @param chapterId   章节Id
     * @param chapterName 章节名称,必填
     * @param subjectId   科目ID,必填
     * @param subjectName 科目名称,必填
     * @param textbookId  教材ID,必填
     * @param textbookName 教材名称,必填
     * @param title       指导标题
     * @param content     指导内容
     * @param needAnswer  是否需要答疑，1，需要；0，不需要,必填
     * @param answerType  答疑类型，1,24小时;2答疑课
     * @param classBeans  班级
     * @param resourceList 资源
     */
    public void createAndPush(String chapterId, String chapterName, String subjectId,
                              String subjectName,String textbookId,String textbookName,
                              String title, String content, String needAnswer, String answerType,
                              List<WorkClassBean> classBeans, JSONArray resourceList) {
        // The cached user is read on every call; if readObject returns null, getPersonid throws
        // NullPointerException before any body is built, so a user must be saved under this key
        // first.
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String userId = jyUser.getPersonid();
        String userName = jyUser.getName();
        String orgId = jyUser.getOrgid();
        String orgName = jyUser.getOrganame();
        String areaId = jyUser.getAreaCode();
        try {
            // Android's JSONObject.put removes a key whose value is null, so any null argument or
            // null user field is left out of the body rather than sent as JSON null.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("userName", userName);
            jsonObject.put("orgId", orgId);
            jsonObject.put("orgName", orgName);
            jsonObject.put("areaId", areaId);
            jsonObject.put("chapterId", chapterId);
            jsonObject.put("chapterName", chapterName);
            jsonObject.put("subjectId", subjectId);
            jsonObject.put("subjectName", subjectName);
            jsonObject.put("textbookId",textbookId);
            jsonObject.put("textbookName",textbookName);
            jsonObject.put("title", title);
            jsonObject.put("content", content);
            jsonObject.put("needAnswer", needAnswer);
            jsonObject.put("answerType", answerType);
            // classBeans must not be null, because getClassData iterates it directly; an empty
            // list sends an empty classList array.
            jsonObject.put("classList",getClassData(classBeans));
            // resourceList is optional; when it is null the key is left out entirely.
            if (resourceList != null)
                jsonObject.put("resourceList", resourceList);
            // Reached only if no put threw; on a JSONException the catch below just prints it and
            // no request is sent for this call.
            startWorkJSONObjectLoad(HttpActions.WORK_CREATE_GUIDANCE, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发布作业指导
     *
     * @param guidanceId 指导ID，必填
     * @param classBeans 班级列表，必填
     */
    public void publishGuidance(String guidanceId, List<WorkClassBean> classBeans) {
        // Only the user's id and name go into this body; the guidance is picked by guidanceId and
        // the target classes by classList.
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String userId = jyUser.getPersonid();
        String userName = jyUser.getName();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("userName", userName);
            jsonObject.put("guidanceId", guidanceId);
            jsonObject.put("classList",getClassData(classBeans));
            startWorkJSONObjectLoad(HttpActions.WORK_PUBLISH_GUIDANCEL, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改并完全推送作业指导
     * @param guidanceId 指导ID
     * @param title 标题
     * @param content 指导内容
     * @param needAnswer  是否需要答疑，1，需要；0，不需要,必填
     * @param answerType  答疑类型，1,24小时;2答疑课
     * @param classBeans  班级
     * @param resourceList 资源列表
     */
    public void updateAndPush(String guidanceId, String title, String content, String needAnswer,
                              String answerType, List<WorkClassBean> classBeans, JSONArray resourceList) {
        // No user fields are read here, unlike createAndPush: the existing guidance is picked by
        // guidanceId alone, and the class list is sent together with the edited text and
        // resources.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("guidanceId", guidanceId);
            jsonObject.put("title", title);
            jsonObject.put("content", content);
            jsonObject.put("needAnswer", needAnswer);
            jsonObject.put("answerType",answerType);
            jsonObject.put("classList",getClassData(classBeans));
            if (resourceList != null)
                jsonObject.put("resourceList", resourceList);
            startWorkJSONObjectLoad(HttpActions.WORK_UPDATE_AND_PUSH_GUIDANCEL, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 只修改作业指导
     * @param needAnswer 是否需要答疑
     * @param answerType 答疑类型
     */
    public void updateGuidance(String guidanceId, String title, String content, String needAnswer,
                               String answerType, JSONArray resourceList) {
        // Same body as updateAndPush without classList, sent to a different action, so only the
        // text, answer settings and resources go out.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("guidanceId", guidanceId);
            jsonObject.put("title", title);
            jsonObject.put("content", content);
            jsonObject.put("needAnswer", needAnswer);
            jsonObject.put("answerType",answerType);
            if (resourceList != null)
                jsonObject.put("resourceList", resourceList);
            startWorkJSONObjectLoad(HttpActions.WORK_UPDATE_GUIDANCEL, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 只添加作业指导
     */
    public void addGuidance(String chapterId, String chapterName, String subjectId,
                              String subjectName,String textbookId,String textbookName,
                              String title, String content, String needAnswer, String answerType,
                              JSONArray list) {
        // Builds the same user, chapter, textbook and answer fields as createAndPush, but sends no
        // classList and uses the add action; the optional resources arrive through list.
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String userId = jyUser.getPersonid();
        String userName = jyUser.getName();
        String orgId = jyUser.getOrgid();
        String orgName = jyUser.getOrganame();
        String areaId = jyUser.getAreaCode();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("userName", userName);
            jsonObject.put("orgId", orgId);
            jsonObject.put("orgName", orgName);
            jsonObject.put("areaId", areaId);
            jsonObject.put("chapterId", chapterId);
            jsonObject.put("chapterName", chapterName);
            jsonObject.put("subjectId", subjectId);
            jsonObject.put("subjectName", subjectName);
            jsonObject.put("textbookId",textbookId);
            jsonObject.put("textbookName",textbookName);
            jsonObject.put("title", title);
            jsonObject.put("content", content);
            jsonObject.put("needAnswer", needAnswer);
            jsonObject.put("answerType", answerType);
            if (list != null)
                jsonObject.put("resourceList", list);
            startWorkJSONObjectLoad(HttpActions.WORK_ADD_GUIDANCEL, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取指导页面
     * @param guidanceId 指导ID，必填
     */
    public void getGuidance(String userId, String guidanceId) {
        // userId comes from the caller here, not from the cached JyUser.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("guidanceId", guidanceId);
            startWorkJSONObjectLoad(HttpActions.WORK_GET_GUIDANCEL, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    public void myGuidance(String userId, String chapterId, int currPage) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("chapterId", chapterId);
            // type is fixed at "0" for this listing call.
            jsonObject.put("type","0");

            // Paging sits in its own nested pageInfo object; pageSize is fixed at 10, so currPage
            // 3 asks for the third page of ten entries.
            JSONObject pageInfo = new JSONObject();
            pageInfo.put("currPage",currPage);
            pageInfo.put("pageSize",10);
            jsonObject.put("pageInfo", pageInfo);
            startWorkJSONObjectLoad(HttpActions.WORK_MY_GUIDANCEL, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private JSONArray getClassData(List<WorkClassBean> classBeans) {
        JSONArray jsonArray=new JSONArray();
        // Each bean becomes an object with classId, className and type, where type is taken from
        // getClassType.
        for (int i = 0; i < classBeans.size(); i++) {
            JSONObject jsonObject= new JSONObject();
            // The try wraps each bean on its own, so a bean whose put throws is left out while the
            // rest are still added, in their input order.
            try {
                jsonObject.put("classId",classBeans.get(i).getClassId());
                jsonObject.put("className",classBeans.get(i).getClassName());
                jsonObject.put("type", classBeans.get(i).getClassType());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }


    /**
     * Comments on many answers at once: answerIdList and studentList are passed through unchanged,
     * and one score string applies to the whole batch.
     */
    public void batchComment(String userId,String userName,String historyId,JSONArray answerIdList,JSONArray studentList,String score){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("userName", userName);
            jsonObject.put("historyId", historyId);
            jsonObject.put("answerIdList",answerIdList);
            jsonObject.put("studentList",studentList);
            jsonObject.put("score",score);
            startWorkJSONObjectLoad(HttpActions.GUIDANCE_BATCH_COMMENT, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 只提交评论打分
     */
    public void batchCommentScore(String userId, String userName, String answerId, String score) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("answerId", answerId);
            jsonObject.put("userId", userId);
            jsonObject.put("userName", userName);
            jsonObject.put("score", score);
            // scoreOnly "1" marks this call on the add-comment action as carrying only a score for
            // the single answerId.
            jsonObject.put("scoreOnly", "1");
            startWorkJSONObjectLoad(HttpActions.GUIDANCE_ADD_COMMENT, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected WorkResponse paserJSON(String string) {
        Log.e("peng", "WorkGuidanceManager, string = " + string);
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        WorkResponse workResponse = new WorkResponse();
        try {
            JSONObject jsonObject = new JSONObject(string);
            workResponse.setResult(jsonObject.optString("result"));
            workResponse.setData(jsonObject.optString("data"));
        } catch (JSONException e) {
            // Malformed JSON is only printed; the WorkResponse is still returned, with neither
            // setter called.
            e.printStackTrace();
        }
        return workResponse;
    }
}
