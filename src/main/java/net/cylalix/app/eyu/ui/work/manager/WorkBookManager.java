/*
 * Builds request bodies for a textbook-selection flow and hands each one to the inherited
 * startWorkJSONObjectLoad together with an HttpActions constant for its endpoint. Every method
 * creates a fresh JSONObject, so calls share no state, and a JSONException while filling it is
 * printed and that request is not started. The lookups narrow by the same ids: querySubject takes
 * a periodId, queryEditions adds subjectId, queryVolumes adds editionId, and queryBookById adds
 * volumeId. Replies come back through paserJSON as raw text.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.util.Log;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkBookManager extends AbstractWebLoadManager<String> {

    /**
     * 获取教材
     */
    public void queryBook(String userId) {
        try {
            // Only the userId is sent; a null userId leaves the body empty, because org.json
            // removes a key whose value is put as null.
            JSONObject json = new JSONObject();
            json.put("userId", userId);
            startWorkJSONObjectLoad(HttpActions.WORK_QUERY_BOOK, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取章节
     */
    public void queryChapter(String parentId, String isOwner, String orgId, String id) {

        try {
            JSONObject json = new JSONObject();
            json.put("parentId", parentId);
            // parentType and retType are always the string "0"; only parentId, isOwner, orgId and
            // id vary from call to call.
            json.put("parentType", "0");
            json.put("retType", "0");
            json.put("isOwner", isOwner);
            json.put("orgId", orgId);
            json.put("id", id);
            startWorkJSONObjectLoad(HttpActions.WORK_QUERY_CHAPTER, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取教材版本
     */
    public void queryEditions(String periodId, String subjectId) {

        try {
            JSONObject json = new JSONObject();
            json.put("periodId", periodId);
            json.put("subjectId", subjectId);
            startWorkJSONObjectLoad(HttpActions.WORK_QUERY_EDITIONS, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取学段
     */
    public void queryPeriosd() {
        try {
            // The body is sent empty because this lookup takes no parameters.
            JSONObject json = new JSONObject();
            startWorkJSONObjectLoad(HttpActions.WORK_QUERY_PERIODS, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取科目
     */
    public void querySubject(String periodId) {

        try {
            JSONObject json = new JSONObject();
            json.put("periodId", periodId);
            startWorkJSONObjectLoad(HttpActions.WORK_QUERY_SUBJECT, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取册数
     */
    public void queryVolumes(String periodId, String subjectId, String editionId) {
        try {
            JSONObject json = new JSONObject();
            json.put("periodId", periodId);
            json.put("subjectId", subjectId);
            json.put("editionId", editionId);
            startWorkJSONObjectLoad(HttpActions.WORK_QUERY_VOLUMES, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存教材
     */
    public void saveBook(String userId, String userName, String textbookId, String textbookName, String periodId, String periodName, String subjectId,
            String subjectName, String editionId, String editionName, String volumeId, String volumeName) {
        try {
            // Each level of the selection is sent as an id plus its display name, twelve keys in
            // all. The names are not derived from the ids here, so the caller must pass matching
            // pairs.
            JSONObject json = new JSONObject();
            json.put("userId", userId);
            json.put("userName", userName);
            json.put("textbookId", textbookId);
            json.put("textbookName", textbookName);
            json.put("periodId", periodId);
            json.put("periodName", periodName);
            json.put("subjectId", subjectId);
            json.put("subjectName", subjectName);
            json.put("editionId", editionId);
            json.put("editionName", editionName);
            json.put("volumeId", volumeId);
            json.put("volumeName", volumeName);
            startWorkJSONObjectLoad(HttpActions.WORK_SAVE_BOOK, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up a textbook by one full period, subject, edition and volume combination, the same
     * ids that saveBook sends.
     */
    public void queryBookById(String periodId, String subjectId, String editionId, String volumeId) {
        try {
            JSONObject json = new JSONObject();
            json.put("periodId", periodId);
            json.put("subjectId", subjectId);
            json.put("editionId", editionId);
            json.put("volumeId", volumeId);
            startWorkJSONObjectLoad(HttpActions.WORK_GET_BOOK, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the record id is sent, with the WORK_DEL_BOOK action.
     */
    public void deleteBookById(String id) {
        try {
            JSONObject json = new JSONObject();
            json.put("id", id);
            startWorkJSONObjectLoad(HttpActions.WORK_DEL_BOOK, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the body and returns it unchanged, so this manager's result is the server's raw text;
     * null or empty input comes back as is.
     */
    @Override
    protected String paserJSON(String string) {
        Log.i("peng", "WorkBookManager, string = " + string);
        return string;
    }
}
