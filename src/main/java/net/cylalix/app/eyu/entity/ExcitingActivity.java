/*
 * An activity entry with a title, content, link, large image URL and creation time; only
 * createTime can be set.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class ExcitingActivity implements Serializable {
	private String title;
	private String content;
	private String url;
	/**
	 * A long with no unit fixed here.
	 */
	private long createTime;
	private String activityBigImgUrl;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getActivityBigImgUrl() {
		return activityBigImgUrl;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
