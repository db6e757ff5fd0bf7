/*
 * A pushed teaching item reduced to its title and id, both read-only.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class AppTeachPush implements Serializable {
	private String title;
	private String id;

	public String getTitle() {
		return title;
	}

	public String getId() {
		return id;
	}
}
