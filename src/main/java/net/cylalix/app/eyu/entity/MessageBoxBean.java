/*
 * Holds a response with a string code and a list of message entries, each a DataBean. Entries
 * carry int flags and counters that read as 0 when never set and string fields that read as null.
 * As a result, a caller cannot tell an absent flag from an explicit 0.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;
import net.cylalix.app.eyu.entity.MessageBoxBean.DataBean;

public class MessageBoxBean implements Serializable {
	private String code;
	private List<DataBean> data;

	public String getCode() {
		return code;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		/**
		 * msgId and id are separate ints with separate setters; nothing here keeps one in step
		 * with the other.
		 */
		private int msgId;
		private int id;
		private String attach;
		/**
		 * Kept as a 32-bit int, so a value outside the int range cannot be stored here.
		 */
		private int publishDate;
		private String publisherId;
		private String publisherName;
		private int isComment;
		private int needConfirm;
		private String title;
		private String content;
		/**
		 * client, isConfirm, isRead and sendeeDesc have getters but no setters, so they keep
		 * whatever value they held when the entry was filled.
		 */
		private int client;
		private int isConfirm;
		private int isRead;
		private String sendeeDesc;

		public int getMsgId() {
			return msgId;
		}

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getPublisherName() {
			return publisherName;
		}

		public String getPublisherId() {
			return publisherId;
		}

		public int getIsComment() {
			return isComment;
		}

		public String getContent() {
			return content;
		}

		public int getNeedConfirm() {
			return needConfirm;
		}

		public int getClient() {
			return client;
		}

		public int getIsConfirm() {
			return isConfirm;
		}

		public String getAttach() {
			return attach;
		}

		public int getPublishDate() {
			return publishDate;
		}

		public int getIsRead() {
			return isRead;
		}

		public String getSendeeDesc() {
			return sendeeDesc;
		}

		public void setMsgId(int msgId) {
			this.msgId = msgId;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setAttach(String attach) {
			this.attach = attach;
		}

		public void setPublishDate(int publishDate) {
			this.publishDate = publishDate;
		}

		public void setPublisherId(String publisherId) {
			this.publisherId = publisherId;
		}

		public void setPublisherName(String publisherName) {
			this.publisherName = publisherName;
		}

		public void setIsComment(int isComment) {
			this.isComment = isComment;
		}

		public void setNeedConfirm(int needConfirm) {
			this.needConfirm = needConfirm;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
