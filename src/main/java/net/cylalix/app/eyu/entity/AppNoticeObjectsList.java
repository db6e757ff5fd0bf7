package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class AppNoticeObjectsList implements Serializable {
	private String classid;
	private String classname;
	private String object;

	public String getClassid() {
		return classid;
	}

	public String getClassname() {
		return classname;
	}

	public String getObject() {
		return object;
	}
}
