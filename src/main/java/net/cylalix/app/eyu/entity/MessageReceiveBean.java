/*
 * Holds a response code and a list of recipient entries. Each entry exposes its type, name and id
 * for reading only, while phoneNum can only be written, since no getter returns it.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;
import net.cylalix.app.eyu.entity.MessageReceiveBean.DataBean;

public class MessageReceiveBean implements Serializable {
	private String code;
	private List<DataBean> data;

	public String getCode() {
		return code;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private String sendeeType;
		private String sendeeName;
		private String sendeeId;
		private String phoneNum;

		public String getSendeeType() {
			return sendeeType;
		}

		public String getSendeeName() {
			return sendeeName;
		}

		public String getSendeeId() {
			return sendeeId;
		}

		public void setPhoneNum(String phoneNum) {
			this.phoneNum = phoneNum;
		}
	}
}
