package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class ClassRecInfo implements Serializable {
	private String data;

	public String getData() {
		return data;
	}

	public static class DataBean implements Serializable {

		public static class ListBean implements Serializable {
		}
	}
}
