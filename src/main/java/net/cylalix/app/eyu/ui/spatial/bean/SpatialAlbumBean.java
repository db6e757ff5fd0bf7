/*
 * Turns album records from org.json into Serializable beans with public fields. paserList walks a
 * JSONArray and hands each element to paserBean. paserBean copies every known key through opt
 * getters, so an absent key leaves "" or 0 instead of throwing.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpatialAlbumBean implements Serializable {
    public String id;
    public int num;
    public String cover_img;
    public String name;
    public long createtime;
    public long updatetime;
    public String createuserid;
    public String right;
    public String identifier;
    public String type;
    public int is_look;
    private static final long serialVersionUID = 1L;
     


    /**
     * A null object still yields a bean, but its strings stay null and its numbers zero, unlike
     * the "" that optString gives for a missing key.
     */
    public static SpatialAlbumBean paserBean(JSONObject jsonObject) {
        SpatialAlbumBean bean = new SpatialAlbumBean();
        if (jsonObject != null) {
            bean.id = jsonObject.optString("id");
            bean.num = jsonObject.optInt("num");
            bean.cover_img = jsonObject.optString("cover_img");
            bean.name = jsonObject.optString("name");
            bean.createtime = jsonObject.optLong("createtime");
            bean.updatetime = jsonObject.optLong("updatetime");
            bean.createuserid = jsonObject.optString("createuserid");
            bean.right = jsonObject.optString("right");
            bean.identifier = jsonObject.optString("identifier");
            bean.type = jsonObject.optString("type");
            bean.is_look = jsonObject.optInt("is_look");

        }
        return bean;
    }

    /**
     * A null array gives an empty list. A non-object element, for example a number, makes
     * optJSONObject return null and adds an all-default bean, so the list size matches the array
     * length.
     */
    public static List<SpatialAlbumBean> paserList(JSONArray jsonArray) {
        List<SpatialAlbumBean> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                list.add(paserBean(jsonObject));
            }
        }
        return list;
    }

}
