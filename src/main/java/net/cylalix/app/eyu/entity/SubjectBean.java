/*
 * Holds a subject's id and name with a class id and name; all four are public, and only the
 * subject fields have getters.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class SubjectBean implements Serializable {
	public String subjectId;
	public String subjectName;
	public String classId;
	public String className;

	public String getSubjectId() {
		return subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}
}
