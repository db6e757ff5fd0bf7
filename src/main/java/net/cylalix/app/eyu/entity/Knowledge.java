/*
 * Wraps a list of resource entries; the getter returns the held list itself, or null if unset.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

public class Knowledge implements Serializable {
	private List<ResourceEntity> resourceList;

	public List<ResourceEntity> getResourceList() {
		return resourceList;
	}
}
