/*
 * Models one evaluation of a student's answer: its ids, its owner, its text and a list of recorded
 * voice files. parser reads the scalar fields with optString and builds the file list by handing
 * each array entry to PostilRecorderFileInfo.parseHomeworkJsonToObject, keeping only the non-null
 * results. The setters let callers build or edit a comment directly without JSON.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A teacher's comment on a student's answer: text and voice notes.
 */
public class WorkDetailStudentCommentBean implements Serializable {
    private String eid;
    private String aid;
    private String ownerId;
    private String ownerName;
    private String evaluationContent;
    private ArrayList<PostilRecorderFileInfo> fileResource;

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getEvaluationContent() {
        return evaluationContent;
    }

    public void setEvaluationContent(String evaluationContent) {
        this.evaluationContent = evaluationContent;
    }

    public ArrayList<PostilRecorderFileInfo> getFileResource() {
        return fileResource;
    }

    public void setFileResource(ArrayList<PostilRecorderFileInfo> fileResource) {
        this.fileResource = fileResource;
    }

    /** Voice notes that miss a key are left out. */
    public static WorkDetailStudentCommentBean parser(JSONObject json) {
        // A null json returns this bean untouched, with every field null, fileResource included.
        WorkDetailStudentCommentBean bean = new WorkDetailStudentCommentBean();
        if (json != null) {
            // optString gives an empty string for a missing key, so after parsing a non-null json
            // these text fields are never null.
            bean.eid = json.optString("eid");
            bean.aid = json.optString("aid");
            bean.ownerId = json.optString("ownerId");
            bean.ownerName = json.optString("ownerName");
            bean.evaluationContent = json.optString("evaluationContent");
            // The list is created before the loop, so a missing or non-array fileResource still
            // leaves an empty list rather than null.
            bean.fileResource = new ArrayList<PostilRecorderFileInfo>();
            JSONArray array = json.optJSONArray("fileResource");
            // Because the null check sits in the loop condition, a missing array simply skips the
            // loop.
            for (int i = 0; array != null && i < array.length(); i++) {
                PostilRecorderFileInfo info = PostilRecorderFileInfo.parseHomeworkJsonToObject(array.optJSONObject(i));
                if (info != null) {
                    bean.fileResource.add(info);
                }
            }
        }
        return bean;
    }
}
