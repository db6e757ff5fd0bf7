/*
 * Reply for a list of class records: data holds a DataBean, whose list holds one ListBean per
 * record. Each entry has the creator, class, subject, title, several counters, push status, class
 * time and id, all as strings; only the title can be changed after filling.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

public class ClassRecInfo implements Serializable {
	/**
	 * Reaching an entry takes getData().getList().get(i); data and list have no setters and are
	 * null unless filled, so each step needs a null check.
	 */
	private ClassRecInfo.DataBean data;

	public ClassRecInfo.DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private List<ClassRecInfo.DataBean.ListBean> list;

		public List<ClassRecInfo.DataBean.ListBean> getList() {
			return list;
		}

		public static class ListBean implements Serializable {
			private String creator;
			private String beatmetimes;
			private String raceansertimes;
			private String className;
			private String subjectName;
			private String title;
			/**
			 * movieCount and boardCount are strings, so a value like "3" must be parsed before any
			 * arithmetic.
			 */
			private String movieCount;
			private String boardCount;
			private String pushStatus;
			private String classTime;
			private String id;

			public String getCreator() {
				return creator;
			}

			public String getBeatmetimes() {
				return beatmetimes;
			}

			public String getRaceansertimes() {
				return raceansertimes;
			}

			public String getClassName() {
				return className;
			}

			public String getSubjectName() {
				return subjectName;
			}

			public String getTitle() {
				return title;
			}

			public String getMovieCount() {
				return movieCount;
			}

			public String getBoardCount() {
				return boardCount;
			}

			public String getPushStatus() {
				return pushStatus;
			}

			public String getClassTime() {
				return classTime;
			}

			public String getId() {
				return id;
			}

			public void setTitle(String title) {
				this.title = title;
			}
		}
	}
}
