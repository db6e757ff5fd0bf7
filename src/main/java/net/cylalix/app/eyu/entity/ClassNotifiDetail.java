package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class ClassNotifiDetail implements Serializable {
	private String notificationName;
	private String notificationcontent;
	private String teacherName;
	private String treeStr;
	private String resList;

	public String getNotificationName() {
		return notificationName;
	}

	public String getNotificationcontent() {
		return notificationcontent;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getTreeStr() {
		return treeStr;
	}

	public String getResList() {
		return resList;
	}
}
