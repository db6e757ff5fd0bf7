/*
 * Holds a result string and a data object with a list of entries. Each entry names a class,
 * teacher, subject, title, creation time, class id, id and type. Only getters exist, so every
 * value stays as it was filled in. createTime and type remain strings that callers must parse or
 * compare themselves.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

public class WorkDetectionBean implements Serializable {
	private String result;
	/**
	 * data and its list read null when absent, so check both before iterating.
	 */
	private WorkDetectionBean.DataBean data;

	public String getResult() {
		return result;
	}

	public WorkDetectionBean.DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private List<WorkDetectionBean.DataBean.ListBean> list;

		public List<WorkDetectionBean.DataBean.ListBean> getList() {
			return list;
		}


		public static class ListBean implements Serializable {
			private String className;
			private String teacherName;
			private String subjectName;
			private String title;
			private String createTime;
			private String classId;
			private String id;
			private String type;

			public String getClassName() {
				return className;
			}

			public String getTeacherName() {
				return teacherName;
			}

			public String getSubjectName() {
				return subjectName;
			}

			public String getTitle() {
				return title;
			}

			public String getCreateTime() {
				return createTime;
			}

			public String getClassId() {
				return classId;
			}

			public String getId() {
				return id;
			}

			public String getType() {
				return type;
			}
		}
	}
}
