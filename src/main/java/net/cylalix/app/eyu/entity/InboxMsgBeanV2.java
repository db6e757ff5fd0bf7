/*
 * Shape of an inbox list reply: a code plus a list of DataBean entries. Compared with
 * InboxMsgBean, the entries have no msgId, isRead or isConfirm. Fields have getters only, so
 * deserialization fills them. The int flags and int publishDate are kept as received.
 */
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

	/**
	 * Static nested, so it can be built without an InboxMsgBeanV2 instance.
	 */
	public static class DataBean implements Serializable {
		private int publishDate;
		private String title;
		private String publisherName;
		private String id;
		private String publisherId;
		private int isComment;
		private int needConfirm;
		private String tplTitle;
		private String attach;

		public int getPublishDate() {
			return publishDate;
		}

		public String getTitle() {
			return title;
		}

		public String getPublisherName() {
			return publisherName;
		}

		public String getId() {
			return id;
		}

		public String getPublisherId() {
			return publisherId;
		}

		public int getIsComment() {
			return isComment;
		}

		public int getNeedConfirm() {
			return needConfirm;
		}

		public String getTplTitle() {
			return tplTitle;
		}

		public String getAttach() {
			return attach;
		}
	}
}
