/*
 * Holds one reply under a space comment and builds it from JSON with the same key mapping as
 * SpatialCommentBean, minus childList and tabId. paserBean accepts either a JSONObject or JSON
 * text. paserList maps a JSONArray through the object overload, and SpatialCommentBean calls it
 * for its childList array. Through BaseCommit it reports type 4 plus its id and the commenter's id
 * and name.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.ui.tabspec.bean.BaseCommit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空间的子评论的实体类
 */
public class SpatialCommentChildBean implements Serializable, BaseCommit {

	private static final long serialVersionUID = 1L;

	public String id;// 评论的编号
	public String tId;// 主贴或回复的帖子ID
	public String startid;// 同一个主贴id标记，方便读取多评论
	public String pId;
	public String ptId;
	public String pIdUserId;// 被评论人编号
	public String pIdUserName;// 被评论人姓名
	public String userId;// 评论人编号
	public String userName;// 评论人姓名
	public String user_img;// 评论人头像
	public String pubDate;// 评论时间
	public long pubdate_time;// 时间戳
	public String content;// 内容
	public boolean is_del = false;// 是否已删除

	/**
	 * Type code 4 separates replies from top-level comments, which return 3.
	 */
	@Override
	public int getType() {
		return 4;
	}

	/**
	 * A null object returns a bean with every field null, 0 or false; missing keys become empty
	 * strings, 0 or false.
	 */
	public static SpatialCommentChildBean paserBean(JSONObject object) {

		SpatialCommentChildBean bean = new SpatialCommentChildBean();
		if (object != null) {
			bean.id = object.optString("id");
			bean.tId = object.optString("tid");
			bean.startid = object.optString("startid");
			bean.pId = object.optString("pid");
			bean.ptId = object.optString("ptid");
			bean.pIdUserId = object.optString("p_userid");
			bean.pIdUserName = object.optString("p_username");
			bean.userId = object.optString("user_id");
			bean.userName = object.optString("user_name");
			bean.user_img = object.optString("user_img");
			bean.pubDate = object.optString("pubdate");
			bean.pubdate_time = object.optLong("pubdate_time");
			bean.content = object.optString("content");
			bean.is_del = object.optBoolean("is_del");

		}
		return bean;
	}

	// 文字动态的评论
	public static SpatialCommentChildBean paserBean(String objectStr) {

		JSONObject object = null;
		// Parse failures are logged and swallowed, so the caller gets an empty bean rather than an
		// exception.
		try {
			object = new JSONObject(objectStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SpatialCommentChildBean bean = new SpatialCommentChildBean();
		if (object != null) {
			bean.id = object.optString("id");
			bean.tId = object.optString("tid");
			bean.startid = object.optString("startid");
			bean.pId = object.optString("pid");
			bean.ptId = object.optString("ptid");
			bean.pIdUserId = object.optString("p_userid");
			bean.pIdUserName = object.optString("p_username");
			bean.userId = object.optString("user_id");
			bean.userName = object.optString("user_name");
			bean.is_del = object.optBoolean("is_del");
			bean.user_img = object.optString("user_img");
			bean.pubDate = object.optString("pubdate");
			bean.pubdate_time = object.optLong("pubdate_time");
			bean.content = object.optString("content");

		}
		return bean;
	}

	/**
	 * Unlike SpatialCommentBean.paserList, this keeps the array order without sorting. A null
	 * array yields an empty list, and a non-object element becomes an empty bean.
	 */
	public static List<SpatialCommentChildBean> paserList(JSONArray array) {
		List<SpatialCommentChildBean> list = new ArrayList<SpatialCommentChildBean>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				list.add(paserBean(object));
			}
		}
		return list;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public String getName() {
		return userName;
	}

}
