/*
 * Describes one attachment of a notice: its type, URL, length, thumbnail URL, path, display name
 * and id, all kept as strings. Every field has a getter, but url and path have no setter, so
 * outside code can change only the type, length, thumbnail, name and id.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class AppNoticeAttach implements Serializable {
	private String type;
	private String url;
	/**
	 * length is text, not a number, so a caller must parse it before any arithmetic or comparison.
	 */
	private String length;
	private String thumbUrl;
	private String path;
	private String realName;
	private String attachId;

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getLength() {
		return length;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public String getPath() {
		return path;
	}

	public String getRealName() {
		return realName;
	}

	public String getAttachId() {
		return attachId;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setAttachId(String attachId) {
		this.attachId = attachId;
	}
}
