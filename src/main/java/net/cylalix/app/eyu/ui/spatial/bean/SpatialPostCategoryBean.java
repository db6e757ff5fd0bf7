/*
 * Holds one post category row parsed from JSON: paserBean copies each key into the field of the
 * same name, and paserList maps a JSONArray through it in array order. Only the two post counts
 * are numbers; every other value, including order, is kept as text.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 空间的发送文字动态界面里面的分类查看的实体类
 */

public class SpatialPostCategoryBean implements Serializable {


	private static final long serialVersionUID = 1L;

	public String id;
	public String userid;
	public String parentid;
	public String title;
	public String issystem;
	public String order;
	public String type;
	public int postcount;
	public int postcount_public;
	public String fold_status;
	public String platformCode;

	public static SpatialPostCategoryBean paserBean(JSONObject object) {
		SpatialPostCategoryBean bean = new SpatialPostCategoryBean();
		if (object != null) {
			bean.id = object.optString("id");
			bean.userid = object.optString("userid");
			bean.parentid = object.optString("parentid");
			bean.title = object.optString("title");
			bean.issystem = object.optString("issystem");
			bean.order = object.optString("order");
			bean.type = object.optString("type");
			// optInt turns a missing or non-numeric count into 0 and also accepts numeric strings,
			// so both 5 and the text 5 give 5.
			bean.postcount = object.optInt("postcount");
			bean.postcount_public = object.optInt("postcount_public");
			bean.fold_status = object.optString("fold_status");
			bean.platformCode = object.optString("platformCode");

		}
		return bean;
	}

	public static List<SpatialPostCategoryBean> paserList(JSONArray array) {

		List<SpatialPostCategoryBean> list = new ArrayList<SpatialPostCategoryBean>();
		// A null array gives an empty list; a non-object element becomes an empty bean with both
		// counts at 0.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				list.add(paserBean(object));
			}
		}
		return list;
	}

}
