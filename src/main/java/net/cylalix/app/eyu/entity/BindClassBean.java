/*
 * Describes a class that a user is bound to: status, class id and name, founding time, grade and
 * grade-class text. Status, id, name and founding time can be read back, while grade and
 * gradeClass can only be set.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class BindClassBean implements Serializable {
	private String status;
	private String classId;
	/**
	 * Kept as text; no date parsing is done here.
	 */
	private String foundTime;
	private String className;
	private String grade;
	private String gradeClass;

	public String getStatus() {
		return status;
	}

	public String getClassId() {
		return classId;
	}

	public String getFoundTime() {
		return foundTime;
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

	public void setFoundTime(String foundTime) {
		this.foundTime = foundTime;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setGradeClass(String gradeClass) {
		this.gradeClass = gradeClass;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
