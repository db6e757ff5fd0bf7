/*
 * Holds a result string, a desc and three levels of nesting: data holds groups, and each group
 * holds users with a name and personId. Every getter returns the stored reference as it is, so any
 * level reads null when never filled. Lists are shared rather than copied.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

public class StudentGroupBean implements Serializable {
	private String result;
	private StudentGroupBean.DataBean data;
	private String desc;

	public String getResult() {
		return result;
	}

	public StudentGroupBean.DataBean getData() {
		return data;
	}

	public String getDesc() {
		return desc;
	}

	public static class DataBean implements Serializable {
		private List<StudentGroupBean.DataBean.GroupListBean> groupList;

		public List<StudentGroupBean.DataBean.GroupListBean> getGroupList() {
			return groupList;
		}


		/**
		 * groupId and groupName are plain strings, and nothing here checks that a group's userList
		 * is non-empty or that personIds are unique.
		 */
		public static class GroupListBean implements Serializable {
			private String groupId;
			private String groupName;
			private List<StudentGroupBean.DataBean.GroupListBean.UserListBean> userList;

			public String getGroupId() {
				return groupId;
			}

			public String getGroupName() {
				return groupName;
			}

			public List<StudentGroupBean.DataBean.GroupListBean.UserListBean> getUserList() {
				return userList;
			}

			public static class UserListBean implements Serializable {
				private String name;
				private String personId;

				public String getName() {
					return name;
				}

				public String getPersonId() {
					return personId;
				}
			}
		}
	}
}
