/*
 * Describes one attached resource: its name, extension, id, file id, byte size, and the download,
 * preview and file URLs, plus a path on the device. Most fields are set through setters. localPath
 * is public with no setter and is assigned directly by callers, and chatResourceSize has only a
 * getter. The two size fields differ in kind: resourceSize is a long count, while chatResourceSize
 * is kept as text.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class GuidanceExtraBean implements Serializable {
	private String resourceExt;
	private String resourceName;
	private String resourceId;
	private String fileFid;
	/**
	 * Numeric size as a long, so it can exceed the int range; a new instance holds 0 here.
	 */
	private long resourceSize;
	private String downloadUrl;
	private String filePreUrl;
	/**
	 * Public with no setter, so callers assign it directly; it is null until they do.
	 */
	public String localPath;
	private String fileUrl;
	/**
	 * Text form of a size, separate from resourceSize; no setter exists, so it is null unless
	 * deserialization fills it.
	 */
	private String chatResourceSize;

	public String getResourceExt() {
		return resourceExt;
	}

	public String getResourceName() {
		return resourceName;
	}

	public String getResourceId() {
		return resourceId;
	}

	public String getFileFid() {
		return fileFid;
	}

	public long getResourceSize() {
		return resourceSize;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getFilePreUrl() {
		return filePreUrl;
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public String getChatResourceSize() {
		return chatResourceSize;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public void setResourceSize(long resourceSize) {
		this.resourceSize = resourceSize;
	}

	public void setFilePreUrl(String filePreUrl) {
		this.filePreUrl = filePreUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setResourceExt(String resourceExt) {
		this.resourceExt = resourceExt;
	}

	public void setFileFid(String fileFid) {
		this.fileFid = fileFid;
	}
}
