/*
 * Serializable reply holder with a result string and a nested data object carrying worktime and
 * workweek strings. It has no setters, so its values come only from how instances are built
 * elsewhere.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class WorkTimerBean implements Serializable {
	private WorkTimerBean.DataBean data;
	private String result;

	public WorkTimerBean.DataBean getData() {
		return data;
	}

	public String getResult() {
		return result;
	}

	public static class DataBean implements Serializable {
		private String worktime;
		private String workweek;

		public String getWorktime() {
			return worktime;
		}

		public String getWorkweek() {
			return workweek;
		}
	}
}
