package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class Knowledge implements Serializable {
	private String resourceList;

	public String getResourceList() {
		return resourceList;
	}
}
