/*
 * Serializable notice record: title, publisher name, content and creation time can be read, while
 * the id and the read flag can only be set from outside.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class AppNotice implements Serializable {
	private String noticeid;
	/**
	 * isread is an int, not a boolean, and nothing here fixes which values mean read.
	 */
	private int isread;
	private String title;
	private String publishername;
	private String content;
	/**
	 * A plain long; the class sets no unit for it.
	 */
	private long createdate;

	public String getTitle() {
		return title;
	}

	public String getPublishername() {
		return publishername;
	}

	public String getContent() {
		return content;
	}

	public long getCreatedate() {
		return createdate;
	}

	public void setNoticeid(String noticeid) {
		this.noticeid = noticeid;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}
}
