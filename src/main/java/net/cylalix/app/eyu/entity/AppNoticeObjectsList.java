/*
 * Groups notice recipients under one class: the class id and name, and the AppNoticeObjects
 * entries in it.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

public class AppNoticeObjectsList implements Serializable {
	private String classid;
	private String classname;
	/**
	 * Named object although it holds a list, and null until filled, since no setter exists.
	 */
	private List<AppNoticeObjects> object;

	public String getClassid() {
		return classid;
	}

	public String getClassname() {
		return classname;
	}

	public List<AppNoticeObjects> getObject() {
		return object;
	}
}
