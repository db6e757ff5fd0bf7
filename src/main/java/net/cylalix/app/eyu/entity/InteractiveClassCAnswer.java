/*
 * Read-only holder of four text values for one interactive-class answer; the rate fields are
 * Strings and are never parsed as numbers here.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class InteractiveClassCAnswer implements Serializable {
	private String metanswer;
	private String answerbingo;
	private String metaclassrate;
	private String classbingorate;

	public String getMetanswer() {
		return metanswer;
	}

	public String getAnswerbingo() {
		return answerbingo;
	}

	public String getMetaclassrate() {
		return metaclassrate;
	}

	public String getClassbingorate() {
		return classbingorate;
	}
}
