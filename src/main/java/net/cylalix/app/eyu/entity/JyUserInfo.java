package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.UserTopOrgBean;

public class JyUserInfo implements Serializable {
	private String last_top_org_id;
	private List<UserTopOrgBean> user_top_org;
	private String last_top_org_name;
	private List<UserFamilyBean> user_family;
	private List<JyUserInfo.UserOrgBean> user_org;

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

	public static class AvatarBean implements Serializable {
	}

	public static class UserOrgBean implements Serializable {
	}

	public static class UserFamilyBean implements Serializable {
	}
}
