/*
 * A reusable text template with a title, body content and id, all of which other code can only
 * read.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class AppTemplate implements Serializable {
	private String title;
	private String content;
	private String id;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getId() {
		return id;
	}
}
