package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

public class NewGroupsInfoBean implements Serializable {
	private List<ListBean> list;

	public List<ListBean> getList() {
		return list;
	}

	public static class ListBean implements Serializable {
		private String groupId;
		private String groupName;
		private String groupNumber;

		public String getGroupId() {
			return groupId;
		}

		public String getGroupName() {
			return groupName;
		}

		public String getGroupNumber() {
			return groupNumber;
		}
	}
}
