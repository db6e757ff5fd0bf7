/*
 * Holds a single publish type string, exposed through a getter only.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class ArchivesPublishType implements Serializable {
	private String publishType;

	public String getPublishType() {
		return publishType;
	}
}
