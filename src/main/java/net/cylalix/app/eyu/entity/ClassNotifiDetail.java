/*
 * Detail of a class notification: its name, content, the teacher's name, a treeStr string and a
 * list of WorkResVo resources, all read-only.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

public class ClassNotifiDetail implements Serializable {
	private String notificationName;
	private String notificationcontent;
	private String teacherName;
	private String treeStr;
	/**
	 * Returned as stored, with no copy.
	 */
	private List<WorkResVo> resList;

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

	public List<WorkResVo> getResList() {
		return resList;
	}
}
