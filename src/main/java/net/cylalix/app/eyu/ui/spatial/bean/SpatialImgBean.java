/*
 * Describes one image of a space post: a thumbnail address with its width and height, plus a
 * large-image address. paserBean fills only those four values from JSON, and paserList maps a
 * JSONArray through it and returns an ArrayList. _id and tabId are never read from JSON; they come
 * from the six-argument constructor or their setters.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 空间的图片的实体类
 */
public class SpatialImgBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public long _id;

	public String src;// 小图地址
	public String bigSrc;// 大图地址
	public int src_w;// 小图的宽
	public int src_h;// 小图的高
	public String tabId;

	public SpatialImgBean(String tabId, long _id, String src, String bigSrc,	int src_w, int src_h) {
		super();
		this.tabId = tabId;
		this._id = _id;
		this.src = src;
		this.bigSrc = bigSrc;
		this.src_w = src_w;
		this.src_h = src_h;
	}

	public SpatialImgBean() {
		super();
	}

	public static SpatialImgBean paserBean(JSONObject object) {

		SpatialImgBean bean = new SpatialImgBean();
		// Missing keys give an empty address or 0 for a size; a null object gives a bean with null
		// addresses and zero sizes.
		if (object != null) {
			bean.src = object.optString("src");
			bean.bigSrc = object.optString("big_src");
			bean.src_w = object.optInt("src_w");
			bean.src_h = object.optInt("src_h");

		}
		return bean;
	}

	public static ArrayList<SpatialImgBean> paserList(JSONArray array) {
		ArrayList<SpatialImgBean> list = new ArrayList<SpatialImgBean>();
		// A null array yields an empty list; a non-object element becomes an empty bean rather
		// than being skipped, so list positions match array positions.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				list.add(paserBean(object));
			}
		}
		return list;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getBigSrc() {
		return bigSrc;
	}

	public void setBigSrc(String bigSrc) {
		this.bigSrc = bigSrc;
	}

	public int getSrc_w() {
		return src_w;
	}

	public void setSrc_w(int src_w) {
		this.src_w = src_w;
	}

	public int getSrc_h() {
		return src_h;
	}

	public void setSrc_h(int src_h) {
		this.src_h = src_h;
	}

	public String getTabId() {
		return tabId;
	}

	public void setTabId(String tabId) {
		this.tabId = tabId;
	}

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

}
