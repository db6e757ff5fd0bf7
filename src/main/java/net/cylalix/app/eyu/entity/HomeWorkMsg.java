/*
 * Collects a homework message for sending or storing: course, content, time length, a tree string,
 * end and publish dates, and its work items. Only setters exist, so values leave the bean only
 * through serialization or reflection.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

public class HomeWorkMsg implements Serializable {
	private String course;
	/**
	 * Dates are held as the text that was set; nothing here parses or checks them.
	 */
	private String endDate;
	private String messageContent;
	private String timeLength;
	private String publishDate;
	private String treeStr;
	private List<WorkMessageItem> workMessageItems;

	public void setCourse(String course) {
		this.course = course;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public void setTimeLength(String timeLength) {
		this.timeLength = timeLength;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public void setTreeStr(String treeStr) {
		this.treeStr = treeStr;
	}

	/**
	 * Stores the caller's list itself rather than a copy, so later changes to that list show up
	 * here.
	 */
	public void setWorkMessageItems(List<WorkMessageItem> workMessageItems) {
		this.workMessageItems = workMessageItems;
	}
}
