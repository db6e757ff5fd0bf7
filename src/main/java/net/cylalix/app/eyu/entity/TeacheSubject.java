/*
 * Holds one class-and-subject entry: class id, name and number, a list of class identities,
 * founding time, grade, study section, subject and teaching material. Every field can be set. Only
 * the class id, class name, identities, subject id and subject name can be read back. classNum,
 * foundtime, grade, studysection and the teaching-material fields are written through the shown
 * methods but never read here.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

public class TeacheSubject implements Serializable {
	private String classid;
	/**
	 * Stored and returned by reference, so edits a caller makes to the list after setClassidentity
	 * show up here.
	 */
	private List<String> classidentity;
	private String classname;
	private String classNum;
	private String foundtime;
	private String grade;
	private String studysection;
	private String subjectid;
	private String subjectname;
	private String teachmaterialid;
	private String teachmaterialname;

	public List<String> getClassidentity() {
		return classidentity;
	}

	public String getClassid() {
		return classid;
	}

	public String getClassname() {
		return classname;
	}

	public String getSubjectid() {
		return subjectid;
	}

	public String getSubjectname() {
		return subjectname;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public void setClassidentity(List<String> classidentity) {
		this.classidentity = classidentity;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public void setClassNum(String classNum) {
		this.classNum = classNum;
	}

	public void setFoundtime(String foundtime) {
		this.foundtime = foundtime;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setStudysection(String studysection) {
		this.studysection = studysection;
	}

	public void setSubjectid(String subjectid) {
		this.subjectid = subjectid;
	}

	public void setSubjectname(String subjectname) {
		this.subjectname = subjectname;
	}

	public void setTeachmaterialid(String teachmaterialid) {
		this.teachmaterialid = teachmaterialid;
	}

	public void setTeachmaterialname(String teachmaterialname) {
		this.teachmaterialname = teachmaterialname;
	}
}
