/*
 * Per-class counts for a class notification: a total count and the numbers read and confirmed,
 * along with class, school and area names and ids. Every field can be set, but only the three
 * counts and the school, area and class names can be read back.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class ClassNotifyStatisticsBean implements Serializable {
	private String classId;
	private String className;
	private String schoolId;
	private String schoolName;
	/**
	 * count, read and confirm are independent ints with no check between them; with 30, 25 and 20
	 * a caller dividing them gets a read share of 25/30 and a confirm share of 20/30.
	 */
	private int count;
	private int read;
	private int confirm;
	private String areaName;
	private String areaCode;

	public int getConfirm() {
		return confirm;
	}

	public int getRead() {
		return read;
	}

	public int getCount() {
		return count;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public void setConfirm(int confirm) {
		this.confirm = confirm;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
}
