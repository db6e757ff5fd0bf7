/*
 * Holds a phone number with an actCode, a key and a long valid value; key can be set but is never
 * read back through this class.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class UserPhoneInfo implements Serializable {
	private long valid;
	private String phone;
	private String actCode;
	private String key;

	public long getValid() {
		return valid;
	}

	public String getPhone() {
		return phone;
	}

	public String getActCode() {
		return actCode;
	}

	public void setValid(long valid) {
		this.valid = valid;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
