/*
 * Read-only comment entry: author and reply-target names, type, content and creation time as text,
 * and a boolean userId, all filled by deserialization since no setters exist.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class InteractiveClassCommentBean implements Serializable {
	private boolean userId;
	private String realName;
	private String createTime;
	private String type;
	private String replyedRealName;
	private String content;

	public boolean getUserId() {
		return userId;
	}

	public String getRealName() {
		return realName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getType() {
		return type;
	}

	public String getReplyedRealName() {
		return replyedRealName;
	}

	public String getContent() {
		return content;
	}
}
