/*
 * Records one like on a space post: who gave it and when. paserBean reads the user code, name and
 * pubDate from upper-case JSON keys, and paserList maps a JSONArray through it in array order. As
 * a BaseCommit it reports type 2 and returns userId both as its id and as its user id, so two
 * likes by the same user share an id. _id and tabId come only from the constructors or setters.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.ui.tabspec.bean.BaseCommit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 空间的赞的实体类
 */
public class SpatialPraiseBean implements Serializable, BaseCommit {

	private static final long serialVersionUID = 1L;
	public long _id;
	public String userId;
	public String userName;
	public long pubDate;
	// 父动态的Tabid
	public String tabId;

	public SpatialPraiseBean(String tabId, String userId, String userName,long pubDate) {
		super();
		this.tabId = tabId;
		this.userId = userId;
		this.userName = userName;
		this.pubDate = pubDate;
	}

	public SpatialPraiseBean() {
		super();
	}
	/**
	 * Same as the four-argument constructor, but it also sets _id, which the other constructors
	 * leave at 0.
	 */
	public SpatialPraiseBean(String tabId, String userId,  long _id,String userName,long pubDate) {
		super();
		this.tabId = tabId;
		this.userId = userId;
		this._id= _id;
		this.userName = userName;
		this.pubDate = pubDate;
	}

	public static SpatialPraiseBean paserBean(JSONObject object) {
		SpatialPraiseBean bean = new SpatialPraiseBean();
		if (object != null) {
			// The keys here are upper case, unlike in the other spatial beans; a missing PUBDATE
			// gives 0 and a missing user code gives empty text.
			bean.userId = object.optString("USER_SYS_CODE");
			bean.userName = object.optString("USER_NAME");
			bean.pubDate = object.optLong("PUBDATE");

		}
		return bean;
	}

	@Override
	public String getName() {
		return userName;
	}

	public static List<SpatialPraiseBean> paserList(JSONArray array) {
		List<SpatialPraiseBean> list = new ArrayList<SpatialPraiseBean>();
		// A null array gives an empty list; a non-object element becomes a bean with empty user
		// fields and pubDate 0.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				list.add(paserBean(object));
			}
		}
		return list;
	}

	@Override
	public int getType() {
		return 2;
	}

	@Override
	public String getId() {
		return userId;
	}

	@Override
	public String getUserId() {
		return userId;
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

	public long getPubDate() {
		return pubDate;
	}

	public void setPubDate(long pubDate) {
		this.pubDate = pubDate;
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
