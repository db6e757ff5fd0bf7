/*
 * A result string paired with an id, both read-only.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class ArchivesResponse implements Serializable {
	private String result;
	private String id;

	public String getResult() {
		return result;
	}

	public String getId() {
		return id;
	}
}
