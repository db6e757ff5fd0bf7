/*
 * Holds a comment's ids, author, text and voice notes; parserList builds a list of them from a
 * JSON array, reading scalars with optString and turning each "voiceFiles" entry into a
 * PostilRecorderFileInfo through parseGuidanceJsonToObject. NewWorkGuidanceAnswerBean.parserList
 * uses it for each answer's "commentList".
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A teacher's comment on a guidance answer: text and voice notes.
 */
public class NewWorkGuidanceCommentBean implements Serializable {
    private String id;
    private String answerid;
    private String userid;
    private String username;
    private String commentcontent;
    /**
     * Declared as ArrayList rather than List, so getVoiceFiles and setVoiceFiles work with that
     * concrete type.
     */
    private ArrayList<PostilRecorderFileInfo> voiceFiles;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAnswerid() {
        return answerid;
    }

    public void setAnswerid(String answerid) {
        this.answerid = answerid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCommentcontent() {
        return commentcontent;
    }

    public void setCommentcontent(String commentcontent) {
        this.commentcontent = commentcontent;
    }

    public ArrayList<PostilRecorderFileInfo> getVoiceFiles() {
        return voiceFiles;
    }

    public void setVoiceFiles(ArrayList<PostilRecorderFileInfo> voiceFiles) {
        this.voiceFiles = voiceFiles;
    }

    /** Voice notes that miss a key are left out. */
    public static List<NewWorkGuidanceCommentBean> parserList(JSONArray array) {
        // Always returns a non-null list; a null array gives an empty one.
        List<NewWorkGuidanceCommentBean> list = new ArrayList<NewWorkGuidanceCommentBean>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            NewWorkGuidanceCommentBean bean = new NewWorkGuidanceCommentBean();
            // Missing keys become "" through optString, not null.
            bean.id = json.optString("id");
            bean.answerid = json.optString("answerid");
            bean.userid = json.optString("userid");
            bean.username = json.optString("username");
            bean.commentcontent = json.optString("commentcontent");
            // Created before reading the array, so every parsed comment has a non-null voiceFiles
            // list, empty when "voiceFiles" is missing.
            bean.voiceFiles = new ArrayList<PostilRecorderFileInfo>();
            JSONArray files = json.optJSONArray("voiceFiles");
            for (int k = 0; files != null && k < files.length(); k++) {
                PostilRecorderFileInfo info = PostilRecorderFileInfo.parseGuidanceJsonToObject(files.optJSONObject(k));
                // A null result is skipped, so for example three entries of which one yields null
                // leave two voice notes, in their original order.
                if (info != null) {
                    bean.voiceFiles.add(info);
                }
            }
            list.add(bean);
        }
        return list;
    }
}
