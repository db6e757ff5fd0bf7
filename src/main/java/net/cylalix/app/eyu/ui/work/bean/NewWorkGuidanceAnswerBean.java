/*
 * Holds one guidance answer with its files, comments and praises; parserList builds a list of them
 * from a JSON array by reading each scalar with optString and handing the nested arrays to
 * WorkExtraBean.parserList, NewWorkGuidanceCommentBean.parserList and Gson. getFirstCommentBean
 * then gives views the leading comment without a size check of their own.
 */
package net.cylalix.app.eyu.ui.work.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One answer of a student to a guidance: content, files, score (A/B/C), praise and comments.
 */
public class NewWorkGuidanceAnswerBean implements Serializable {
    private String id;
    private String userId;
    private String userName;
    private String answerContent;
    private String answerTime;
    private String score;
    private String isPraise;
    private List<WorkExtraBean> fileList;
    private List<NewWorkGuidanceCommentBean> commentList;
    private List<NewWorkGuidancePraiseBean> praiseList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public String getAnswerTime() {
        return answerTime;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public List<WorkExtraBean> getFileList() {
        return fileList;
    }

    public void setFileList(List<WorkExtraBean> fileList) {
        this.fileList = fileList;
    }

    public List<NewWorkGuidanceCommentBean> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<NewWorkGuidanceCommentBean> commentList) {
        this.commentList = commentList;
    }

    public List<NewWorkGuidancePraiseBean> getPraiseList() {
        return praiseList;
    }

    public void setPraiseList(List<NewWorkGuidancePraiseBean> praiseList) {
        this.praiseList = praiseList;
    }

    /** The first comment, or null when there is none. */
    public NewWorkGuidanceCommentBean getFirstCommentBean() {
        // Checks null before isEmpty, so a list never set, or set to null through setCommentList,
        // also yields null instead of throwing.
        return commentList == null || commentList.isEmpty() ? null : commentList.get(0);
    }

    public static List<NewWorkGuidanceAnswerBean> parserList(JSONArray array) {
        // The result list is always non-null; a null array skips the loop and returns it empty.
        List<NewWorkGuidanceAnswerBean> list = new ArrayList<NewWorkGuidanceAnswerBean>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            NewWorkGuidanceAnswerBean bean = new NewWorkGuidanceAnswerBean();
            // optString turns a missing key into an empty string, so these fields are "" rather
            // than null for absent values.
            bean.id = json.optString("id");
            bean.userId = json.optString("userId");
            bean.userName = json.optString("userName");
            bean.answerContent = json.optString("answerContent");
            bean.answerTime = json.optString("answerTime");
            bean.score = json.optString("score");
            // isPraise alone falls back to "0" instead of "", so an answer with no "isPraise" key
            // reads as "0".
            bean.isPraise = json.optString("isPraise", "0");
            bean.fileList = WorkExtraBean.parserList(json.optJSONArray("fileList"));
            bean.commentList = NewWorkGuidanceCommentBean.parserList(json.optJSONArray("commentList"));
            JSONArray praises = json.optJSONArray("praiseList");
            // A missing "praiseList" gives an empty list, so praiseList is never null after
            // parsing; the TypeToken subclass tells Gson the element type so it builds
            // NewWorkGuidancePraiseBean items rather than maps.
            bean.praiseList = praises == null ? new ArrayList<NewWorkGuidancePraiseBean>()
                    : new Gson().<List<NewWorkGuidancePraiseBean>>fromJson(praises.toString(), new TypeToken<List<NewWorkGuidancePraiseBean>>() {
            }.getType());
            // Answers are added in array order, so a list index matches the JSON index.
            list.add(bean);
        }
        return list;
    }
}
