package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class ConfirmLoginBean implements Serializable {
	private int code;
	private String msg;
	private String url_pre;
	private String result;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getUrl_pre() {
		return url_pre;
	}

	public String getResult() {
		return result;
	}
}
