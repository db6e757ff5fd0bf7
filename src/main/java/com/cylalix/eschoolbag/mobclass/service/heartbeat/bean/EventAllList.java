/*
 * Wraps a list of ClassSuperBean so it can be passed along as one object; the list is kept as
 * given, not copied.
 */
package com.cylalix.eschoolbag.mobclass.service.heartbeat.bean;

import java.util.List;

public class EventAllList {
	private List<ClassSuperBean> allClass;

	public EventAllList(List<ClassSuperBean> all) {
		setAllClass(all);
	}

	public List<ClassSuperBean> getAllClass() {
		return allClass;
	}

	public void setAllClass(List<ClassSuperBean> allClass) {
		this.allClass = allClass;
	}
}
