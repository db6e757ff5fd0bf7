/*
 * Carries a teacher's name, the organisation name and id, an aamifUrl string, a count and a list
 * of CommonVo entries.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BindTeacherInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int count;
	private String teacherName;
	private String organame;
	private String orgaid;
	private String aamifUrl;
	/**
	 * Starts as an empty list, so getUserList returns non-null unless setUserList was given null.
	 */
	private ArrayList<CommonVo> userList = new ArrayList<CommonVo>();

	public int getCount() {
		return count;
	}

	/**
	 * count is stored as given; nothing here ties it to userList.size().
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getOrganame() {
		return organame;
	}

	public void setOrganame(String organame) {
		this.organame = organame;
	}

	public String getOrgaid() {
		return orgaid;
	}

	public void setOrgaid(String orgaid) {
		this.orgaid = orgaid;
	}

	public String getAamifUrl() {
		return aamifUrl;
	}

	public void setAamifUrl(String aamifUrl) {
		this.aamifUrl = aamifUrl;
	}

	public ArrayList<CommonVo> getUserList() {
		return userList;
	}

	public void setUserList(ArrayList<CommonVo> userList) {
		this.userList = userList;
	}

}
