/*
 * Holds the total page count and the items of one page; paserHomeWorkList fills it from a reply's
 * "data" object, turning each "list" entry into a NewHomeWorkItem.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of a work list.
 */
public class NewHomeworkList implements Serializable {
    private int totalPage;
    private List<NewHomeWorkItem> homeWorkItems;

    public int getTotalPage() {
        return totalPage;
    }

    public List<NewHomeWorkItem> getHomeWorkItems() {
        return homeWorkItems;
    }

    /** Fills result (a new one when null) from the reply's data: totalPage and the list. */
    public static NewHomeworkList paserHomeWorkList(NewHomeworkList result, JSONObject json) {
        // A caller can pass the object it already holds to refill it, or null to get a new one.
        if (result == null) {
            result = new NewHomeworkList();
        }
        JSONObject data = json == null ? null : json.optJSONObject("data");
        // Without a "data" object the input is returned untouched, so an earlier page's values
        // survive.
        if (data != null) {
            result.totalPage = data.optInt("totalPage");
            JSONArray array = data.optJSONArray("list");
            // A fresh list replaces the old one rather than appending, so homeWorkItems holds only
            // this page; for example 10 items followed by a reply with 5 leaves 5.
            result.homeWorkItems = new ArrayList<NewHomeWorkItem>();
            for (int i = 0; array != null && i < array.length(); i++) {
                result.homeWorkItems.add(NewHomeWorkItem.parserNewHomeWorkItem(array.optJSONObject(i)));
            }
        }
        return result;
    }
}
