package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

public class ClassRecSubjectBean implements Serializable {
	private String result;
	private List<Object> data;

	public String getResult() {
		return result;
	}

	public List<Object> getData() {
		return data;
	}

	public static class DataBean implements Serializable {
	}
}
