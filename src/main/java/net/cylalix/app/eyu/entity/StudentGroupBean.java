package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class StudentGroupBean implements Serializable {
	private String result;
	private String data;
	private String desc;

	public String getResult() {
		return result;
	}

	public String getData() {
		return data;
	}

	public String getDesc() {
		return desc;
	}

	public static class DataBean implements Serializable {

		public static class GroupListBean implements Serializable {
		}
	}
}
