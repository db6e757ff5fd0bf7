/*
 * A person's class and organization context: class name and id, account name and account, person
 * id, organization id and name, and user type. Every field has a setter, while account and
 * userType have no getter here.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class CommonVo implements Serializable {
	private String classname;
	private String accountName;
	/**
	 * Ids and names are plain strings with no checks, so a null or empty id passes through
	 * unchanged.
	 */
	private String personid;
	private String classid;
	private String orgaid;
	private String orgName;
	private String account;
	private String userType;

	public String getOrgName() {
		return orgName;
	}

	public String getOrgaid() {
		return orgaid;
	}

	public String getClassname() {
		return classname;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getPersonid() {
		return personid;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setPersonid(String personid) {
		this.personid = personid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public void setOrgaid(String orgaid) {
		this.orgaid = orgaid;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
}
