/*
 * Holds one class's share of a work, with its completed and total counts kept as strings, and
 * turns a JSON array into a list of these beans through Gson.
 */
package net.cylalix.app.eyu.ui.work.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;

/**
 * A class a work went to, with how many of its students handed in.
 */
public class WorkClassInfoBean implements Serializable {
    private String cid;
    private String cName;
    private String phid;
    /**
     * Both counts stay strings, so callers must parse them before doing any arithmetic.
     */
    private String compeletNum;
    private String totalNum;

    public String getCid() {
        return cid;
    }

    public String getcName() {
        return cName;
    }

    public String getPhid() {
        return phid;
    }

    public String getCompeletNum() {
        return compeletNum;
    }

    public void setCompeletNum(String compeletNum) {
        this.compeletNum = compeletNum;
    }

    public String getTotalNum() {
        return totalNum;
    }

    /**
     * Gson fills the private fields by matching JSON keys to field names, so the keys must be
     * spelled exactly as cid, cName, phid, compeletNum and totalNum. A null array gives an empty
     * mutable list rather than null.
     */
    public static List<WorkClassInfoBean> parserList(JSONArray array) {
        return array == null ? new ArrayList<WorkClassInfoBean>()
                : new Gson().<List<WorkClassInfoBean>>fromJson(array.toString(), new TypeToken<List<WorkClassInfoBean>>() {
        }.getType());
    }
}
