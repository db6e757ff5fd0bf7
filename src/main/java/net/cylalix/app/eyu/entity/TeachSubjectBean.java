package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

public class TeachSubjectBean implements Serializable {
	private List<Object> data;

	public List<Object> getData() {
		return data;
	}
}
