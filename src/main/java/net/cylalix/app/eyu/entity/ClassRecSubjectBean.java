/*
 * Subject list reply: a result string and a list of DataBean entries, each a subject id and name
 * that can be read and set.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

public class ClassRecSubjectBean implements Serializable {
	private String result;
	/**
	 * The outer result and data have getters only, so this class offers no way to replace the
	 * list.
	 */
	private List<DataBean> data;

	public String getResult() {
		return result;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private String subjectId;
		private String subjectName;

		public String getSubjectId() {
			return subjectId;
		}

		public void setSubjectId(String subjectId) {
			this.subjectId = subjectId;
		}

		public String getSubjectName() {
			return subjectName;
		}

		public void setSubjectName(String subjectName) {
			this.subjectName = subjectName;
		}
	}
}
