/*
 * Serializable record of one grade and class, holding the class id and name plus a choose flag;
 * grade, gradeName and orgaId can be set here but have no getter.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class GradeInfo implements Serializable {
	/**
	 * Has a getter but no setter, so it stays null unless reflection-based deserialization fills
	 * it.
	 */
	private String gradeClass;
	private String grade;
	private String gradeName;
	private String className;
	private String classId;
	private String orgaId;
	/**
	 * False for a newly constructed instance until setChoose is called.
	 */
	private boolean choose;

	public String getGradeClass() {
		return gradeClass;
	}

	public boolean isChoose() {
		return choose;
	}

	public String getClassId() {
		return classId;
	}

	public String getClassName() {
		return className;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setOrgaId(String orgaId) {
		this.orgaId = orgaId;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
