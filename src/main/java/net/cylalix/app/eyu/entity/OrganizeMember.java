/*
 * Holds one organization member's account, name, ids, phone, pinyin and a selection flag, plus a
 * boxed Long _id. The no-argument constructor leaves every field null or false. The
 * thirteen-argument constructor fills every field except headimglist.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

public class OrganizeMember implements Serializable {
	private String account;
	private String name;
	private String personid;
	private String mobnum;
	private String subjectName;
	private String usertype;
	private List<String> headimglist;
	private String organizeName;
	private String organizeId;
	private String zimu;
	private String pinyin;
	/**
	 * A boxed Long that reads null until set, so unboxing it without a check throws
	 * NullPointerException.
	 */
	private Long _id;
	/**
	 * Public as well as having accessors, so it can change without going through setParentId.
	 */
	public String parentId;
	private boolean choose;

	public Long get_id() {
		return _id;
	}

	public String getParentId() {
		return parentId;
	}

	public String getPersonid() {
		return personid;
	}

	public String getName() {
		return name;
	}

	public String getUsertype() {
		return usertype;
	}

	public String getSubjectName() {
		return subjectName;
	}

	/**
	 * getChoose and isChoose both return the same choose field, so either name reads the same
	 * value.
	 */
	public boolean getChoose() {
		return choose;
	}

	public String getAccount() {
		return account;
	}

	public String getZimu() {
		return zimu;
	}

	public String getOrganizeName() {
		return organizeName;
	}

	public String getOrganizeId() {
		return organizeId;
	}

	public String getMobnum() {
		return mobnum;
	}

	public String getPinyin() {
		return pinyin;
	}

	public boolean isChoose() {
		return choose;
	}

	public List<String> getHeadimglist() {
		return headimglist;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPersonid(String personid) {
		this.personid = personid;
	}

	public void setMobnum(String mobnum) {
		this.mobnum = mobnum;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public void setHeadimglist(List<String> headimglist) {
		this.headimglist = headimglist;
	}

	public void setOrganizeName(String organizeName) {
		this.organizeName = organizeName;
	}

	public void setOrganizeId(String organizeId) {
		this.organizeId = organizeId;
	}

	public void setZimu(String zimu) {
		this.zimu = zimu;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}

	public OrganizeMember() {
	}

	/**
	 * Arguments are positional and ordered unlike the field declarations: parentId comes second
	 * and account eighth. Swapping two String arguments still compiles but stores values in the
	 * wrong fields. headimglist is left null.
	 */
	public OrganizeMember(Long _id, String parentId, String personid, String name, String usertype,
	                      String subjectName, boolean choose, String account, String zimu, String organizeName,
	                      String organizeId, String mobnum, String pinyin) {
		this._id = _id;
		this.parentId = parentId;
		this.personid = personid;
		this.name = name;
		this.usertype = usertype;
		this.subjectName = subjectName;
		this.choose = choose;
		this.account = account;
		this.zimu = zimu;
		this.organizeName = organizeName;
		this.organizeId = organizeId;
		this.mobnum = mobnum;
		this.pinyin = pinyin;
	}
}
