package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

public class InboxMsgBean implements Serializable {
	private String code;
	private List<InboxMsgBean.DataBean> data;

	public String getCode() {
		return code;
	}

	public List<InboxMsgBean.DataBean> getData() {
		return data;
	}

	public static class DataBean implements Serializable {
	}
}
