package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class JyUserInfo implements Serializable {
	private String last_top_org_id;
	private String user_top_org;
	private String last_top_org_name;

	public String getLast_top_org_id() {
		return last_top_org_id;
	}

	public String getUser_top_org() {
		return user_top_org;
	}

	public String getLast_top_org_name() {
		return last_top_org_name;
	}

	public static class AvatarBean implements Serializable {
	}

	public static class UserOrgBean implements Serializable {
	}

	public static class UserFamilyBean implements Serializable {
	}
}
