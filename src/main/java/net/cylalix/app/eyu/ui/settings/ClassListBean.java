/*
 * Holds one taught class as a Serializable bean, with its name, id and the subjects taught in it,
 * so it can travel in an Intent or Bundle. The nested SubjectListBean must stay Serializable too,
 * or writing the class fails at runtime.
 */
package net.cylalix.app.eyu.ui.settings;

import java.io.Serializable;
import java.util.List;

/**
 * A class the teacher teaches, with the subjects taught in it (from the teacher's subject list).
 */
public class ClassListBean implements Serializable {
	private String className;
	private String classId;
	/**
	 * Null until set; the list stored must itself be serializable, such as an ArrayList.
	 */
	private List<SubjectListBean> subjectList;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public List<SubjectListBean> getSubjectList() {
		return subjectList;
	}

	public void setSubjectList(List<SubjectListBean> subjectList) {
		this.subjectList = subjectList;
	}

	public static class SubjectListBean implements Serializable {
		private String subjectName;
		private String subjectId;

		public String getSubjectName() {
			return subjectName;
		}

		public void setSubjectName(String subjectName) {
			this.subjectName = subjectName;
		}

		public String getSubjectId() {
			return subjectId;
		}

		public void setSubjectId(String subjectId) {
			this.subjectId = subjectId;
		}
	}
}
