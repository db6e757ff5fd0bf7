/*
 * Parses a JSON array of class members into serializable beans with read-only getters; paserList
 * is the only way to fill them.
 */
package net.cylalix.app.eyu.ui.classmanagement.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One member of a class as the member query lists it.
 */
public class ClassmanagementMemberBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String personid;
    private String name;
    private String account;
    private String mobnum;

    /** Members of the array; a null array gives an empty list. */
    public static List<ClassmanagementMemberBean> paserList(JSONArray array) {
        List<ClassmanagementMemberBean> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the list can be shorter than the
            // array: an array holding an object, the number 5 and null gives one bean.
            if (json != null) {
                ClassmanagementMemberBean bean = new ClassmanagementMemberBean();
                // Missing keys become empty strings rather than null.
                bean.personid = json.optString("personid");
                bean.name = json.optString("name");
                bean.account = json.optString("account");
                bean.mobnum = json.optString("mobnum");
                list.add(bean);
            }
        }
        return list;
    }

    public String getPersonid() {
        return personid;
    }

    public String getName() {
        return name;
    }

    public String getAccount() {
        return account;
    }

    public String getMobnum() {
        return mobnum;
    }
}
