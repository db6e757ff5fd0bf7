/*
 * One recipient entry, an id and a name, found inside an AppNoticeObjectsList group; both are
 * read-only.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class AppNoticeObjects implements Serializable {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
