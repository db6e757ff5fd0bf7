/*
 * Carries one picture URL for a praise item, readable only.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class ArchivesPraiseItem implements Serializable {
	private String picUrl;

	public String getPicUrl() {
		return picUrl;
	}
}
