/*
 * Builds a create-homework request from the signed-in user, the chosen chapter, the attached file
 * objects and the target classes, then posts it through the inherited JSON loader. pushHomework
 * collects the top-level fields and passes the class list to getClassData for conversion.
 * paserJSON then reduces the server reply to its "result" string, which is the value this
 * manager's String type carries.
 */
package net.cylalix.app.eyu.ui.work.manager;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.SubjectChapterBean;
import net.cylalix.app.eyu.ui.work.bean.WorkClassBean;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateHomeworkManager extends AbstractWebLoadManager<String> {
    public CreateHomeworkManager() {
        super();
    }

    public void pushHomework(String type, String time, String content,
                             List<JSONObject> fileResource, List<WorkClassBean> classData, String isPublic, SubjectChapterBean subjectChapterBean) {
        // The user comes from the application's stored "eyu.user" object. If that is null, the
        // getPersonid call throws before any request is built.
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        String userId = user.getPersonid();
        String userName = user.getName();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("hwType", type);
            jsonObject.put("planFinishTime", time);
            jsonObject.put("hwContent", content);
            // All six chapter, textbook and subject fields are read from subjectChapterBean, so it
            // must be non-null.
            jsonObject.put("chapterId", subjectChapterBean.chapterId);
            jsonObject.put("chapterName", subjectChapterBean.chapterName);
            jsonObject.put("textbookId", subjectChapterBean.textbookId);
            jsonObject.put("textbookName", subjectChapterBean.textbookName);
            jsonObject.put("subjectId", subjectChapterBean.subjectId);
            jsonObject.put("subjectName", subjectChapterBean.subjectName);


            JSONArray jsonArray = new JSONArray();
            // File objects are appended unchanged and in the caller's order. An empty list sends
            // an empty array.
            for (int i = 0; i < fileResource.size(); i++) {
                jsonArray.put(fileResource.get(i));
            }

            jsonObject.put("fileResource", jsonArray);

            jsonObject.put("classes", getClassData(classData));
            jsonObject.put("userName", userName);
            jsonObject.put("isPublic", isPublic);
            // A JSONException anywhere above is only printed, so in that case no request is
            // started at all.
            startWorkJSONObjectLoad(HttpActions.NEW_CREATE_HONEWORK, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns each class into an object with classId, className and type. A class whose put fails is
     * left out, and the remaining classes are still added.
     */
    private JSONArray getClassData(List<WorkClassBean> classData) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < classData.size(); i++) {
            JSONObject classJsonObject = new JSONObject();

            try {
                classJsonObject.put("classId", classData.get(i).getClassId());
                classJsonObject.put("className", classData.get(i).getClassName());
                classJsonObject.put("type", classData.get(i).getClassType());
                jsonArray.put(classJsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    @Override
    protected String paserJSON(String string) {
        String result = "";
        try {
            // A missing "result" key or a malformed body leaves the empty-string default.
            result = new JSONObject(string).getString("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
