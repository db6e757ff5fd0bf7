package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

public class NewGroupsInfoBean implements Serializable {
	private List<Object> list;

	public List<Object> getList() {
		return list;
	}
}
