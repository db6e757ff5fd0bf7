/*
 * A read-only resource entry with a name, an id and an int status that reads 0 when never set.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class ResourceEntity implements Serializable {
	private String resourceName;
	private int status;
	private String id;

	public String getResourceName() {
		return resourceName;
	}

	public int getStatus() {
		return status;
	}

	public String getId() {
		return id;
	}
}
