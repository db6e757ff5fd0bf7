/*
 * Body of one notice: three text fields plus two lists, the AppNoticeAttach attachments and the
 * AppNoticeObjectsList recipient groups, each of which holds its own AppNoticeObjects entries.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

public class AppNoticeData implements Serializable {
	private String title;
	private String content;
	private String publishername;
	/**
	 * Neither list has a setter, so each stays null unless it was filled some other way; the
	 * getters hand out the stored list itself.
	 */
	private List<AppNoticeAttach> attach;
	private List<AppNoticeObjectsList> objects;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getPublishername() {
		return publishername;
	}

	public List<AppNoticeAttach> getAttach() {
		return attach;
	}

	public List<AppNoticeObjectsList> getObjects() {
		return objects;
	}
}
