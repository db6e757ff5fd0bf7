/*
 * Stores two strings, qq and wechat, each read and replaced through its own accessor with no null
 * or empty check.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class LoginThirdAccBindBean implements Serializable {
	private String qq;
	private String wechat;

	public String getQq() {
		return qq;
	}

	public String getWechat() {
		return wechat;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}
}
