/*
 * Holds a list of groups, each with an id, name, number and member list, where a member exposes
 * only orgaName. Access is through getters only, and groupNumber is a String that is never checked
 * as a number here.
 */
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
		private List<MemberListBean> memberList;

		public String getGroupId() {
			return groupId;
		}

		public String getGroupName() {
			return groupName;
		}

		public String getGroupNumber() {
			return groupNumber;
		}

		public List<MemberListBean> getMemberList() {
			return memberList;
		}

		public static class MemberListBean implements Serializable {
			private String orgaName;

			public String getOrgaName() {
				return orgaName;
			}
		}
	}
}
