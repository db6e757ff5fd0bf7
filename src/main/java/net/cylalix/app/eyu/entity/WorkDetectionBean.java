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
		}
	}
}
