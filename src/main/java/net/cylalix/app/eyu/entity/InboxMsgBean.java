/*
 * Shape of an inbox list reply: a code plus a list of DataBean messages. Every field has a getter
 * and none has a setter, so values come only from deserialization. Flags such as isRead,
 * isConfirm, isComment and needConfirm are kept as the ints received, and publishDate is an int as
 * well; nothing here converts them.
 */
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

	/**
	 * Static nested class, so a deserializer can create it without an InboxMsgBean instance.
	 */
	public static class DataBean implements Serializable {
		private int isRead;
		private String msgId;
		private int isConfirm;
		private int publishDate;
		private String title;
		private String publisherName;
		private String id;
		private String publisherId;
		private int isComment;
		private int needConfirm;
		private String tplTitle;
		/**
		 * Kept as raw text; it is not parsed into objects here.
		 */
		private String attach;

		public int getIsRead() {
			return isRead;
		}

		public String getMsgId() {
			return msgId;
		}

		public int getIsConfirm() {
			return isConfirm;
		}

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
