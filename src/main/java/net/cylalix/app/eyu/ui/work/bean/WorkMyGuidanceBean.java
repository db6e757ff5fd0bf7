/*
 * Holds one saved guidance's id, title, update date and resource count as read-only fields, and
 * turns a JSON array into a list of them through Gson.
 */
package net.cylalix.app.eyu.ui.work.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;

/**
 * A guidance the teacher wrote, kept to send again.
 */
public class WorkMyGuidanceBean implements Serializable {
    private String guidanceId;
    private String title;
    private String updateDate;
    private int resourceCount;

    public String getGuidanceId() {
        return guidanceId;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public int getResourceCount() {
        return resourceCount;
    }

    /**
     * Gson maps JSON keys onto the private field names, and a missing resourceCount stays 0. A
     * null array gives an empty list rather than null.
     */
    public static List<WorkMyGuidanceBean> paserList(JSONArray array) {
        return array == null ? new ArrayList<WorkMyGuidanceBean>()
                : new Gson().<List<WorkMyGuidanceBean>>fromJson(array.toString(), new TypeToken<List<WorkMyGuidanceBean>>() {
        }.getType());
    }
}
