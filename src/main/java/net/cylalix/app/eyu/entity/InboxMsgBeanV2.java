package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

public class InboxMsgBeanV2 implements Serializable {
	private String code;
	private List<InboxMsgBeanV2.DataBean> data;

	public String getCode() {
		return code;
	}

	public List<InboxMsgBeanV2.DataBean> getData() {
		return data;
	}

	public static class DataBean implements Serializable {
	}
}
