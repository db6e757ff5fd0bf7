/*
 * Holds a student id and name; paserList turns a JSON array of such objects into a list with Gson.
 */
package net.cylalix.app.eyu.ui.work.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;

/**
 * A student who chose an option.
 */
public class ExamResultBean implements Serializable {
    private String userId;
    private String userName;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    private static final long serialVersionUID = 1L;

    /**
     * A null array gives an empty ArrayList, never null; the TypeToken subclass keeps the element
     * type, without which Gson would produce maps instead of ExamResultBean items.
     */
    public static List<ExamResultBean> paserList(JSONArray array) {
        return array == null ? new ArrayList<ExamResultBean>()
                : new Gson().<List<ExamResultBean>>fromJson(array.toString(), new TypeToken<List<ExamResultBean>>() {
        }.getType());
    }
}
