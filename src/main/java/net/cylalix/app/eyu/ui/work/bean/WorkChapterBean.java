/*
 * Holds one chapter node, with chapterId, chapterPid, chapterTitle and isLeaf all as strings;
 * paserBean fills it from a JSONObject with Gson.
 */
package net.cylalix.app.eyu.ui.work.bean;

import com.google.gson.Gson;
import java.io.Serializable;
import org.json.JSONObject;

/**
 * A chapter of a textbook (isLeaf \
 */
public class WorkChapterBean implements Serializable {
    private String chapterId;
    private String chapterPid;
    private String chapterTitle;
    private String isLeaf;

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterPid() {
        return chapterPid;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public String getIsLeaf() {
        return isLeaf;
    }

    public static WorkChapterBean paserBean(JSONObject json) {
        // A null json gives an empty bean with all fields null rather than null itself; otherwise
        // Gson copies the keys that match field names.
        return json == null ? new WorkChapterBean() : new Gson().fromJson(json.toString(), WorkChapterBean.class);
    }
}
