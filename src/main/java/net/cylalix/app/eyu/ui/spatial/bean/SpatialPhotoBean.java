/*
 * Describes one uploaded photo in a space album, built from JSON by paserBean; paserList maps a
 * JSONArray through it in array order. Besides copying the raw fields, paserBean derives
 * uploadTimeStr by passing uploadtime to WorkDateUtil. section is never set here and stays 0
 * unless other code assigns it.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.ui.work.WorkDateUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 空间的发的照片
 */
public class SpatialPhotoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String albumid;
	public String albumuserid;
	public String image;
	public String name;
	public String description;
	public long size;
	public String userid;
	public String username;
	public long uploadtime;
	public String iscover;
	public String type;
	public String right;
	public String pageviews;
	public String platformCode;
	public String areacode;
	public String uploadTimeStr;
	public int section;


	public static SpatialPhotoBean paserBean(JSONObject object) {
		SpatialPhotoBean bean = new SpatialPhotoBean();
		// A null object skips all parsing, including the derived uploadTimeStr, which then stays
		// null.
		if (object != null) {
			bean.id = object.optString("id");
			bean.albumid = object.optString("albumid");
			bean.albumuserid = object.optString("albumuserid");
			bean.image = object.optString("image");
			bean.name = object.optString("name");
			bean.description = object.optString("description");
			bean.size = object.optLong("size");
			bean.userid = object.optString("userid");
			bean.username = object.optString("username");
			bean.uploadtime = object.optLong("uploadtime");
			bean.iscover = object.optString("iscover");
			bean.type = object.optString("type");
			bean.right = object.optString("right");
			bean.pageviews = object.optString("pageviews");
			bean.platformCode = object.optString("platformCode");
			bean.areacode = object.optString("areacode");

			// uploadtime is scaled by 1000 before formatting, so a value of 1500 is passed on as
			// 1500000. A missing uploadtime becomes 0 and is still formatted rather than left
			// blank.
			bean.uploadTimeStr = WorkDateUtil.formatDate(bean.uploadtime * 1000, WorkDateUtil.format);
		}
		return bean;
	}

	public static List<SpatialPhotoBean> paserList(JSONArray array) {
		List<SpatialPhotoBean> list = new ArrayList<SpatialPhotoBean>();
		// A null array gives an empty list; a non-object element still adds a bean, with its
		// formatted time built from 0.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				list.add(paserBean(object));
			}
		}
		return list;
	}

}
