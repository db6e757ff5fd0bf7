package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

public class ChooseAreaBean implements Serializable {
	private String adminType;
	private List<Object> areaList;
	private List<Object> schoolList;

	public String getAdminType() {
		return adminType;
	}

	public List<Object> getAreaList() {
		return areaList;
	}

	public List<Object> getSchoolList() {
		return schoolList;
	}

	public static class AreaListBean implements Serializable {
	}
}
