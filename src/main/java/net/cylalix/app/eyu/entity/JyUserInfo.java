/*
 * Holds a user's organizations and family links as plain serializable fields, with one nested type
 * per kind of list element. Getters and setters only read or replace references, so a list handed
 * out is the same object held here, and a caller's edits to it change this instance. Java
 * serialization also needs the element types, including UserTopOrgBean, to be Serializable.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.UserTopOrgBean;

public class JyUserInfo implements Serializable {
	private String last_top_org_id;
	/**
	 * user_top_org and user_org have no setters, so through the shown methods they can only be
	 * read and stay null until filled some other way.
	 */
	private List<UserTopOrgBean> user_top_org;
	private String last_top_org_name;
	private List<UserFamilyBean> user_family;
	private List<JyUserInfo.UserOrgBean> user_org;
	/**
	 * Has a setter but no getter, so nothing here reads it back once stored.
	 */
	private String last_user_type;

	public String getLast_top_org_id() {
		return last_top_org_id;
	}

	public List<UserTopOrgBean> getUser_top_org() {
		return user_top_org;
	}

	public String getLast_top_org_name() {
		return last_top_org_name;
	}

	public List<UserFamilyBean> getUser_family() {
		return user_family;
	}

	public List<JyUserInfo.UserOrgBean> getUser_org() {
		return user_org;
	}

	public void setUser_family(List<UserFamilyBean> user_family) {
		this.user_family = user_family;
	}

	public void setLast_top_org_name(String last_top_org_name) {
		this.last_top_org_name = last_top_org_name;
	}

	public void setLast_top_org_id(String last_top_org_id) {
		this.last_top_org_id = last_top_org_id;
	}

	public void setLast_user_type(String last_user_type) {
		this.last_user_type = last_user_type;
	}

	public static class AvatarBean implements Serializable {
		/**
		 * Gson maps the JSON key "1" onto this field because a Java field name cannot start with a
		 * digit; the field can be renamed only while this annotation stays.
		 */
		@com.google.gson.annotations.SerializedName("1")
		private String _$1;

		public String get_$1() {
			return _$1;
		}
	}

	public static class UserOrgBean implements Serializable {
		private String org_type;
		private String org_id;
		private String org_name;
		private String top_org_id;
		private String top_org_name;

		public String getOrg_type() {
			return org_type;
		}

		public String getOrg_id() {
			return org_id;
		}

		public String getOrg_name() {
			return org_name;
		}

		public String getTop_org_id() {
			return top_org_id;
		}

		public String getTop_org_name() {
			return top_org_name;
		}
	}

	/**
	 * Only bind_user_id can be changed through a setter; relation_type keeps whatever value it was
	 * filled with.
	 */
	public static class UserFamilyBean implements Serializable {
		private String bind_user_id;
		private String relation_type;

		public String getBind_user_id() {
			return bind_user_id;
		}

		public String getRelation_type() {
			return relation_type;
		}

		public void setBind_user_id(String bind_user_id) {
			this.bind_user_id = bind_user_id;
		}
	}
}
