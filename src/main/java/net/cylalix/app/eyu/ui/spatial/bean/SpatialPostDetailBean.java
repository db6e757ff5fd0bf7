/*
 * Holds the full detail of one space post parsed from JSON. paserBean copies most keys as text and
 * reads datetime and updatetime as longs. It routes the six counters through paserToInt so that
 * empty or null values become 0. paserList maps a JSONArray through paserBean in array order, and
 * a null array gives an empty list.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 空间的正文详情实体类
 */
public class SpatialPostDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String userid;
	public String username;
	public String usertype;
	public String platformCode;
	public String areacode;
	public String organizationid;
	public String title;
	public String content;
	public String categoryid;
	public String publishid;
	public String parentid;
	public String paperid;
	public String copyid;
	public String type;
	public String external_type;
	public String tags;
	public long datetime;
	public long updatetime;
	public String searchtime;
	public String status;
	public String copy_status;
	public String comment_status;
	public int comment_count;
	public int view_count;
	public int like_count;
	public int copy_count;
	public int favorite_count;
	public int child_count;
	public String resource;
	public String istop;
	public String isdel;
	public String reply_status;
	public String operate;
	public String issnspost;
	public String isPrivate;
	public String credit;
	public String experience;
	public String password;
	public String studyphase;
	public String majorsubjectid;
	public String majorsubjectname;
	public String shareid;
	public String commendlevel;
	public String hasPicture;
	public String issharepost;
	public String categorytitle;

	public static SpatialPostDetailBean paserBean(JSONObject object) {
		SpatialPostDetailBean bean = new SpatialPostDetailBean();
		// A null object yields a bean whose text fields are null and whose numbers are all 0.
		if (object != null) {

			bean.id = object.optString("id");
			bean.userid = object.optString("userid");
			bean.username = object.optString("username");
			bean.usertype = object.optString("usertype");
			bean.platformCode = object.optString("platformCode");
			bean.areacode = object.optString("areacode");
			bean.organizationid = object.optString("organizationid");
			bean.title = object.optString("title");
			bean.content = object.optString("content");
			bean.categoryid = object.optString("categoryid");
			bean.publishid = object.optString("publishid");
			bean.parentid = object.optString("parentid");
			bean.paperid = object.optString("paperid");
			bean.copyid = object.optString("copyid");
			bean.type = object.optString("type");
			bean.external_type = object.optString("external_type");
			bean.tags = object.optString("tags");
			// The timestamps use optLong, so a missing key gives 0.
			bean.datetime = object.optLong("datetime");
			bean.updatetime = object.optLong("updatetime");
			bean.searchtime = object.optString("searchtime");
			bean.status = object.optString("status");
			bean.copy_status = object.optString("copy_status");
			bean.comment_status = object.optString("comment_status");
			// The counters are read with optString rather than optInt, so a JSON number 12, a
			// string 12 and a JSON null all reach paserToInt as text.
			bean.comment_count = paserToInt(object.optString("comment_count"));
			bean.view_count = paserToInt(object.optString("view_count"));
			bean.like_count = paserToInt(object.optString("like_count"));
			bean.copy_count = paserToInt(object.optString("copy_count"));
			bean.favorite_count = paserToInt(object.optString("favorite_count"));
			bean.child_count = paserToInt(object.optString("child_count"));
			bean.resource = object.optString("resource");
			bean.istop = object.optString("istop");
			bean.isdel = object.optString("isdel");
			bean.reply_status = object.optString("reply_status");
			bean.operate = object.optString("operate");
			bean.issnspost = object.optString("issnspost");
			bean.isPrivate = object.optString("isPrivate");
			bean.credit = object.optString("credit");
			bean.experience = object.optString("experience");
			bean.password = object.optString("password");
			bean.studyphase = object.optString("studyphase");
			bean.majorsubjectid = object.optString("majorsubjectid");
			bean.majorsubjectname = object.optString("majorsubjectname");
			bean.shareid = object.optString("shareid");
			bean.commendlevel = object.optString("commendlevel");
			bean.hasPicture = object.optString("hasPicture");
			bean.issharepost = object.optString("issharepost");
			bean.categorytitle = object.optString("categorytitle");

		}
		return bean;
	}

	public static List<SpatialPostDetailBean> paserList(JSONArray array) {
		List<SpatialPostDetailBean> list = new ArrayList<SpatialPostDetailBean>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				list.add(paserBean(object));
			}
		}
		return list;
	}

	/**
	 * Empty text and the literal text null give 0; anything else goes to Integer.valueOf. For
	 * example, 12 becomes 12, an absent key yields empty text and so 0, and a JSON null arrives as
	 * the text null and gives 0. Text that is not a plain integer, such as 3.5, makes
	 * Integer.valueOf throw NumberFormatException, which is caught neither here nor in paserBean.
	 */
	private static int paserToInt(String data) {// 为空或为"null"时返回0
		int data_int = 0;
		if (!TextUtils.isEmpty(data)) {
			if (!data.equals("null")) {
				data_int = Integer.valueOf(data);
			}
		}
		return data_int;
	}
}
