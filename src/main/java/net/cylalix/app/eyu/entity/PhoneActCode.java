/*
 * Pairs a result string with a UserPhoneInfo; the info can be replaced through its setter, while
 * result has only a getter.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class PhoneActCode implements Serializable {
	private UserPhoneInfo userPhoneInfo;
	private String result;

	public UserPhoneInfo getUserPhoneInfo() {
		return userPhoneInfo;
	}

	public String getResult() {
		return result;
	}

	public void setUserPhoneInfo(UserPhoneInfo userPhoneInfo) {
		this.userPhoneInfo = userPhoneInfo;
	}
}
