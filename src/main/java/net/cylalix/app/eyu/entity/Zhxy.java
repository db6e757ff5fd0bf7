package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class Zhxy implements Serializable {
	private String notice;
	private String msgtype;
	private String oa;
	private String text;
	private Zhxy.LinkBean link;
	private int agentid;
	private long createtime;
	private String agentname;
	private String messageUrl;
	private String sendername;
	private String msgid;

	public String getNotice() {
		return notice;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public String getOa() {
		return oa;
	}

	public String getText() {
		return text;
	}

	public Zhxy.LinkBean getLink() {
		return link;
	}

	public int getAgentid() {
		return agentid;
	}

	public long getCreatetime() {
		return createtime;
	}

	public String getAgentname() {
		return agentname;
	}

	public String getMessageUrl() {
		return messageUrl;
	}

	public String getSendername() {
		return sendername;
	}

	public String getMsgid() {
		return msgid;
	}

	public static class OaBean implements Serializable {

		public static class BodyBean implements Serializable {

			public static class FormBean implements Serializable {
				private String key;
				private String value;

				public String getKey() {
					return key;
				}

				public String getValue() {
					return value;
				}
			}
		}
	}

	public static class LinkBean implements Serializable {
		private String title;
		private String content;
		private String picUrl;

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getPicUrl() {
			return picUrl;
		}
	}
}
