/*
 * Serializable carrier for a group: its id, name, the manager's name and its member contacts.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import net.cylalix.app.eyu.db.Contact;

public class GroupQrBean implements Serializable {
	private String groupId;
	private String groupManagerName;
	private String name;
	/**
	 * Serializing the bean also serializes every Contact in this list; the getter and setter hand
	 * over the list itself, so changes made through either reference are shared.
	 */
	private ArrayList<Contact> memberList;

	public String getGroupId() {
		return groupId;
	}

	public String getName() {
		return name;
	}

	public String getGroupManagerName() {
		return groupManagerName;
	}

	public ArrayList<Contact> getMemberList() {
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

	public void setMemberList(ArrayList<Contact> memberList) {
		this.memberList = memberList;
	}
}
