/*
 * An id and name pair used as a filter choice, readable and writable in full.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class ArchivesFilter implements Serializable {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
