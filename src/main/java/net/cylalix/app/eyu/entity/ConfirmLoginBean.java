package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class ConfirmLoginBean implements Serializable {
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
