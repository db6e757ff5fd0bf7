/*
 * One interactive-class record: its type id and name, large and small images, size and time as
 * text, resource id, title, a numeric creation time, message id, subject, person name, content,
 * classroom id, and a list of answers. Only createTime and typeName have setters. All other fields
 * are read-only here and stay null unless deserialization fills them.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

public class InteractiveClass implements Serializable {
	private String typeId;
	private String bigImage;
	private String smallImage;
	private String size;
	private String time;
	private String resId;
	private String title;
	/**
	 * A long, unlike the text time field; it holds 0 until setCreateTime or deserialization sets
	 * it.
	 */
	private long createTime;
	private String msgID;
	private String subject;
	private String personName;
	private String content;
	private String classRoomId;
	private String typeName;
	/**
	 * Same answer type that ImagePackage carries in objectList; the getter returns the stored list
	 * itself.
	 */
	private List<InteractiveClassCAnswer> contentList;

	public String getTypeId() {
		return typeId;
	}

	public String getBigImage() {
		return bigImage;
	}

	public String getSmallImage() {
		return smallImage;
	}

	public String getSize() {
		return size;
	}

	public String getTime() {
		return time;
	}

	public String getResId() {
		return resId;
	}

	public String getTitle() {
		return title;
	}

	public String getMsgID() {
		return msgID;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getSubject() {
		return subject;
	}

	public String getPersonName() {
		return personName;
	}

	public String getContent() {
		return content;
	}

	public String getClassRoomId() {
		return classRoomId;
	}

	public String getTypeName() {
		return typeName;
	}

	public List<InteractiveClassCAnswer> getContentList() {
		return contentList;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
