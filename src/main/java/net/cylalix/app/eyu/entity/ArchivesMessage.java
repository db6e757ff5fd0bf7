/*
 * One message tied to a groupup entry: the sender's id, name and user type, the message text, time
 * and type, plus the entry's content and picture URL carried alongside. Getters exist only for the
 * history flag, id, entry id, sender name, content and entry content; the other fields can only be
 * set.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class ArchivesMessage implements Serializable {
	/**
	 * Its setter is setIsHistoryItem while its getter is isHistoryItem, so bean tools that infer
	 * names see two properties, historyItem and isHistoryItem, rather than one.
	 */
	private boolean historyItem;
	private String id;
	private String groupupId;
	private String fromId;
	private String fromName;
	private String fromUserType;
	private String content;
	/**
	 * A boxed Long, so it can hold null, unlike the primitive long times in other entities.
	 */
	private Long createTime;
	private String type;
	private String groupupContent;
	private String groupupPicurl;

	public boolean isHistoryItem() {
		return historyItem;
	}

	public String getId() {
		return id;
	}

	public String getGroupupId() {
		return groupupId;
	}

	public String getFromName() {
		return fromName;
	}

	public String getContent() {
		return content;
	}

	public String getGroupupContent() {
		return groupupContent;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public void setFromUserType(String fromUserType) {
		this.fromUserType = fromUserType;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public void setGroupupId(String groupupId) {
		this.groupupId = groupupId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setGroupupContent(String groupupContent) {
		this.groupupContent = groupupContent;
	}

	public void setGroupupPicurl(String groupupPicurl) {
		this.groupupPicurl = groupupPicurl;
	}

	public void setIsHistoryItem(boolean isHistoryItem) {
		this.historyItem = isHistoryItem;
	}
}
