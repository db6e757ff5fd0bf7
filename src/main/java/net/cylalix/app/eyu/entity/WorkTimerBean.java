package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class WorkTimerBean implements Serializable {
	private String data;
	private String result;

	public String getData() {
		return data;
	}

	public String getResult() {
		return result;
	}
}
