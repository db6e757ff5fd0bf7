/*
 * Wraps a list of ClassSuperBean as one object; the list is stored by reference, so later changes
 * to it show through getLoginedClass.
 */
package com.cylalix.eschoolbag.mobclass.service.heartbeat.bean;

import java.util.List;

public class EventLoginedList {
	private List<ClassSuperBean> loginedClass;

	public EventLoginedList(List<ClassSuperBean> loginedClass) {
		setLoginedClass(loginedClass);
	}

	public List<ClassSuperBean> getLoginedClass() {
		return loginedClass;
	}

	public void setLoginedClass(List<ClassSuperBean> loginedClass) {
		this.loginedClass = loginedClass;
	}
}
