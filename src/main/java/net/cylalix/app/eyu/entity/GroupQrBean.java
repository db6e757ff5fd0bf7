package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class GroupQrBean implements Serializable {
	private String groupId;
	private String groupManagerName;
	private String name;
	private String memberList;

	public String getGroupId() {
		return groupId;
	}

	public String getName() {
		return name;
	}

	public String getGroupManagerName() {
		return groupManagerName;
	}

	public String getMemberList() {
		return memberList;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setGroupManagerName(String groupManagerName) {
		this.groupManagerName = groupManagerName;
	}

	public void setName(String name) {
		this.name = name;
	}
}
