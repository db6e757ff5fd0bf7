package net.cylalix.app.eyu.ui.contact_v7.memberManage.bean;

import java.io.Serializable;

public class UserTypeInfo implements Serializable {
	private String code;
	private ResultBean result;

	public String getCode() {
		return code;
	}

	public ResultBean getResult() {
		return result;
	}

	public static class ResultBean implements Serializable {
		private String org;
		private String school;
		private String company;

		public String getOrg() {
			return org;
		}

		public String getSchool() {
			return school;
		}

		public String getCompany() {
			return company;
		}

		public static class OrgBean implements Serializable {
		}
	}
}
