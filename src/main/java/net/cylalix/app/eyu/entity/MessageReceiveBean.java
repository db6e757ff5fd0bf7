package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class MessageReceiveBean implements Serializable {
	private String code;
	private String data;

	public String getCode() {
		return code;
	}

	public String getData() {
		return data;
	}

	public static class DataBean implements Serializable {
	}
}
