/*
 * Read-only serializable model of one message: message type, sender and agent names, agent id,
 * creation time and message URL, plus nested beans for notice, oa, text and link payloads. Every
 * class here has only getters, so values come only from however instances are built elsewhere. The
 * oa payload nests a body whose form is a list of key/value rows. Nothing in this class ties
 * msgtype to a payload, so a reader must null-check whichever nested getter it uses.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

public class Zhxy implements Serializable {
	private Zhxy.NoticeBean notice;
	private String msgtype;
	private Zhxy.OaBean oa;
	private Zhxy.TextBean text;
	private Zhxy.LinkBean link;
	private int agentid;
	/**
	 * Stored as a long; this class fixes no unit for it.
	 */
	private long createtime;
	private String agentname;
	/**
	 * Separate from LinkBean.messageUrl; nothing copies one value into the other.
	 */
	private String messageUrl;
	private String sendername;
	private String msgid;

	public Zhxy.NoticeBean getNotice() {
		return notice;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public Zhxy.OaBean getOa() {
		return oa;
	}

	public Zhxy.TextBean getText() {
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

	/**
	 * Holds both noticeTitle and title as independent fields; neither falls back to the other
	 * here.
	 */
	public static class NoticeBean implements Serializable {
		private String noticeMsgId;
		private String noticeTitle;
		private String title;
		private String content;
		private String picUrl;
		private String publisher;
		private String appMessageUrl;

		public String getNoticeMsgId() {
			return noticeMsgId;
		}

		public String getNoticeTitle() {
			return noticeTitle;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public String getPublisher() {
			return publisher;
		}

		public String getAppMessageUrl() {
			return appMessageUrl;
		}
	}

	public static class TextBean implements Serializable {
		private String content;

		public String getContent() {
			return content;
		}
	}

	public static class OaBean implements Serializable {
		private Zhxy.OaBean.BodyBean body;

		public Zhxy.OaBean.BodyBean getBody() {
			return body;
		}

		public static class BodyBean implements Serializable {
			private String title;
			private String content;
			private String imageurl;
			/**
			 * Ordered key/value rows of the oa body; nothing initialises the list, so it stays
			 * null when absent.
			 */
			private List<Zhxy.OaBean.BodyBean.FormBean> form;

			public String getTitle() {
				return title;
			}

			public String getContent() {
				return content;
			}

			public String getImageurl() {
				return imageurl;
			}

			public List<Zhxy.OaBean.BodyBean.FormBean> getForm() {
				return form;
			}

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
		private String messageUrl;

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public String getMessageUrl() {
			return messageUrl;
		}
	}
}
