package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

public class ClassRecSubjectBean implements Serializable {
	private String result;
	private List<DataBean> data;

	public String getResult() {
		return result;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean implements Serializable {
	}
}
