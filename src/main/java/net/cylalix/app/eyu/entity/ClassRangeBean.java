/*
 * A selectable range option with a type and a name, where the select flag marks whether it is
 * picked.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class ClassRangeBean implements Serializable {
	private boolean select;
	private String type;
	/**
	 * Can be set but has no getter here.
	 */
	private String name;

	public boolean isSelect() {
		return select;
	}

	public String getType() {
		return type;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}
}
