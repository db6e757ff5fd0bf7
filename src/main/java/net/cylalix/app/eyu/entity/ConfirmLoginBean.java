/*
 * Reply to a login confirmation: an int code, a message, a url_pre string and a ResultBean holding
 * a confirm URL and a cancel URL.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class ConfirmLoginBean implements Serializable {
	private int code;
	private String msg;
	private String url_pre;
	private ConfirmLoginBean.ResultBean result;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getUrl_pre() {
		return url_pre;
	}

	public ConfirmLoginBean.ResultBean getResult() {
		return result;
	}

	/**
	 * Two URLs, one for confirming and one for cancelling, both read-only.
	 */
	public static class ResultBean implements Serializable {
		private String confirm_url;
		private String cancel_url;

		public String getConfirm_url() {
			return confirm_url;
		}

		public String getCancel_url() {
			return cancel_url;
		}
	}
}
