/*
 * Holds one top-level comment on a space post and builds it from JSON. paserBean reads either a
 * JSONObject or JSON text into the public fields. When a childList value is present, it passes
 * that array to SpatialCommentChildBean.paserList so the replies travel with their parent.
 * paserList turns a JSONArray into beans through paserBean and then orders them newest first by
 * pubdate_time. Through BaseCommit it reports type 3, its own id, and the commenter's id and name.
 * tabId is never read from JSON; only the long constructor or setTabId fill it.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.cylalix.app.eyu.ui.tabspec.bean.BaseCommit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空间的正文评论实体类
 */
public class SpatialCommentBean implements Serializable, BaseCommit {

	private static final long serialVersionUID = 1L;

	/**
	 * Parsed replies; this stays null when the JSON has no childList text, and it is an empty list
	 * when childList is present but is not a JSON array.
	 */
	public List<SpatialCommentChildBean> mChildList_list;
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
	public String childList;// 子评论
	public boolean is_del;// 是否已删除
	// 父动态的Tabid
	public String tabId;

	/**
	 * Sets every field except mChildList_list, which this constructor leaves null, so a bean built
	 * here carries its replies only as raw childList text.
	 */
	public SpatialCommentBean(String tabId, String id, String tId,
			String startid, String pId, String ptId, String pIdUserId,
			String pIdUserName, String userId, String userName, String user_img, String pubDate,
			long pubdate_time, String content, String childList, boolean is_del) {
		super();
		this.tabId = tabId;
		this.id = id;
		this.tId = tId;
		this.startid = startid;
		this.pId = pId;
		this.ptId = ptId;
		this.pIdUserId = pIdUserId;
		this.pIdUserName = pIdUserName;
		this.userId = userId;
		this.userName = userName;
		this.user_img = user_img;
		this.pubDate = pubDate;
		this.pubdate_time = pubdate_time;
		this.content = content;
		this.childList = childList;
		this.is_del = is_del;
	}

	public SpatialCommentBean() {
		super();
	}

	/**
	 * Missing keys fall back to the library defaults: empty string for text, 0 for pubdate_time
	 * and false for is_del. A null object yields a bean whose fields are all null, 0 or false.
	 */
	public static SpatialCommentBean paserBean(JSONObject object) {

		SpatialCommentBean bean = new SpatialCommentBean();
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
			bean.childList = object.optString("childList");
			// childList is first read as text only to test whether it is present, and the same key
			// is then read again as an array. For example, childList [] gives the text [] and an
			// empty list, while a missing key gives empty text and leaves the list null.
			if (!TextUtils.isEmpty(bean.childList)) {
				JSONArray jsonArray = object.optJSONArray("childList");
				bean.mChildList_list = SpatialCommentChildBean
						.paserList(jsonArray);
			}

		}
		return bean;
	}

	// 文字动态评论
	public static SpatialCommentBean paserBean(String objectStr) {
		// Uses the same key-to-field mapping as the JSONObject overload, but starts from raw text.
		JSONObject object = null;
		// Unparseable text is only logged: object stays null, and the method returns an empty bean
		// instead of throwing.
		try {
			object = new JSONObject(objectStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SpatialCommentBean bean = new SpatialCommentBean();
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
			bean.is_del = object.optBoolean("is_del");
			bean.pubDate = object.optString("pubdate");
			bean.pubdate_time = object.optLong("pubdate_time");
			bean.content = object.optString("content");
			bean.childList = object.optString("childList");
			if (!TextUtils.isEmpty(bean.childList)) {
				JSONArray jsonArray = object.optJSONArray("childList");
				bean.mChildList_list = SpatialCommentChildBean
						.paserList(jsonArray);
			}

		}
		return bean;
	}

	/**
	 * 解析并按时间倒序排序
	 */
	public static List<SpatialCommentBean> paserList(JSONArray array) {
		// A null array gives an empty list. An element that is not an object arrives as null from
		// optJSONObject and becomes an empty bean with pubdate_time 0.
		List<SpatialCommentBean> list = new ArrayList<SpatialCommentBean>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				list.add(paserBean(object));
			}
		}
		// Long.compare with rhs first sorts in descending order, so timestamps 100, 300, 200 come
		// out as 300, 200, 100. Collections.sort is stable, so equal timestamps keep their array
		// order, and empty beans with time 0 sink to the end.
		Collections.sort(list, new Comparator<SpatialCommentBean>() {

			@Override
			public int compare(SpatialCommentBean lhs, SpatialCommentBean rhs) {
				return Long.compare(rhs.getPubdate_time(), lhs.getPubdate_time());
			}
		});
		return list;
	}

	/**
	 * Type code 3 keeps this bean apart from the reply bean, which returns 4, and the praise bean,
	 * which returns 2; all three implement BaseCommit.
	 */
	@Override
	public int getType() {
		return 3;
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

	public void setId(String id) {
		this.id = id;
	}

	public String getTId() {
		return tId;
	}

	public void setTId(String tId) {
		this.tId = tId;
	}

	public String getStartid() {
		return startid;
	}

	public void setStartid(String startid) {
		this.startid = startid;
	}

	public String getPId() {
		return pId;
	}

	public void setPId(String pId) {
		this.pId = pId;
	}

	public String getPtId() {
		return ptId;
	}

	public void setPtId(String ptId) {
		this.ptId = ptId;
	}

	public String getPIdUserId() {
		return pIdUserId;
	}

	public void setPIdUserId(String pIdUserId) {
		this.pIdUserId = pIdUserId;
	}

	public String getPIdUserName() {
		return pIdUserName;
	}

	public void setPIdUserName(String pIdUserName) {
		this.pIdUserName = pIdUserName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUser_img() {
		return user_img;
	}

	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public long getPubdate_time() {
		return pubdate_time;
	}

	public void setPubdate_time(long pubdate_time) {
		this.pubdate_time = pubdate_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getChildList() {
		return childList;
	}

	public void setChildList(String childList) {
		this.childList = childList;
	}

	public boolean getIs_del() {
		return is_del;
	}

	public void setIs_del(boolean is_del) {
		this.is_del = is_del;
	}

	public String getTabId() {
		return tabId;
	}

	public void setTabId(String tabId) {
		this.tabId = tabId;
	}
}
