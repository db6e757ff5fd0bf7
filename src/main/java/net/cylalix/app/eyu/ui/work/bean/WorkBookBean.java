/*
 * Holds a textbook entry with its id, textbookId, name, subject, periodId and isOwner; paserList
 * turns a JSON array of them into a list with Gson.
 */
package net.cylalix.app.eyu.ui.work.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;

/**
 * A textbook on the teacher's shelf (isOwner: added by the teacher).
 */
public class WorkBookBean implements Serializable {
    private String id;
    private String textbookId;
    private String textbookName;
    private String subjectId;
    private String subjectName;
    private String periodId;
    /**
     * Kept as a string, so ownership checks compare text.
     */
    private String isOwner;

    public String getId() {
        return id;
    }

    public String getTextbookId() {
        return textbookId;
    }

    public String getTextbookName() {
        return textbookName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getPeriodId() {
        return periodId;
    }

    public String getIsOwner() {
        return isOwner;
    }

    /**
     * A null array gives an empty ArrayList, never null; the TypeToken subclass gives Gson the
     * element type, and field names must match the JSON keys for Gson to fill them.
     */
    public static List<WorkBookBean> paserList(JSONArray array) {
        return array == null ? new ArrayList<WorkBookBean>()
                : new Gson().<List<WorkBookBean>>fromJson(array.toString(), new TypeToken<List<WorkBookBean>>() {
        }.getType());
    }
}
