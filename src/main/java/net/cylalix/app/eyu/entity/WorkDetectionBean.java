package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class WorkDetectionBean implements Serializable {
	private String result;
	private String data;

	public String getResult() {
		return result;
	}

	public String getData() {
		return data;
	}

	public static class DataBean implements Serializable {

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
