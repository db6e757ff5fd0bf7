/*
 * Holds the choices for an area picker: an admin type string, a list of areas (AreaListBean) and a
 * list of schools (SchoolListBean). The outer bean and SchoolListBean can only be read;
 * AreaListBean is the only type here that has setters, so only area entries can be built or
 * changed in code.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

public class ChooseAreaBean implements Serializable {
	private String adminType;
	private List<AreaListBean> areaList;
	private List<SchoolListBean> schoolList;

	public String getAdminType() {
		return adminType;
	}

	public List<AreaListBean> getAreaList() {
		return areaList;
	}

	public List<SchoolListBean> getSchoolList() {
		return schoolList;
	}

	/**
	 * An area entry with its name, orgaid and area code, all readable and writable.
	 */
	public static class AreaListBean implements Serializable {
		private String areaName;
		private String orgaid;
		private String areaCode;

		public String getOrgaid() {
			return orgaid;
		}

		public String getAreaName() {
			return areaName;
		}

		public String getAreaCode() {
			return areaCode;
		}

		public void setAreaName(String areaName) {
			this.areaName = areaName;
		}

		public void setOrgaid(String orgaid) {
			this.orgaid = orgaid;
		}

		public void setAreaCode(String areaCode) {
			this.areaCode = areaCode;
		}
	}

	/**
	 * A school entry with orgaid, organame, citycode and areacode, all read-only; note the
	 * lowercase areacode here against areaCode in AreaListBean.
	 */
	public static class SchoolListBean implements Serializable {
		private String orgaid;
		private String organame;
		private String citycode;
		private String areacode;

		public String getOrgaid() {
			return orgaid;
		}

		public String getOrganame() {
			return organame;
		}

		public String getCitycode() {
			return citycode;
		}

		public String getAreacode() {
			return areacode;
		}
	}
}
