/*
 * A link and its image link for a teaching blog entry, both read-only strings.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class AppTeachBlog implements Serializable {
	private String url;
	private String imgUrl;

	public String getUrl() {
		return url;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
