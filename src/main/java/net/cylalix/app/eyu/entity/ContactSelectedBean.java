/*
 * A chosen contact or organization shown in a multi-type list: getItemType returns the public
 * itemType so the adapter library can pick a row layout, and showTop and showBottom are public
 * flags for that row. The organize flag, together with organizeId, marks an organization entry.
 */
package net.cylalix.app.eyu.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;

public class ContactSelectedBean implements Serializable, MultiItemEntity {
	public String id;
	public String name;
	private String organizeId;
	private boolean organize;
	private String classId;
	private String className;
	public int itemType;
	public boolean showTop;
	public boolean showBottom;
	/**
	 * type and areacode have setters but no getters here.
	 */
	private String type;
	private String areacode;

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public boolean isOrganize() {
		return organize;
	}

	public String getOrganizeId() {
		return organizeId;
	}

	public String getClassId() {
		return classId;
	}

	public String getClassName() {
		return className;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrganizeId(String organizeId) {
		this.organizeId = organizeId;
	}

	public void setOrganize(boolean organize) {
		this.organize = organize;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}

	@Override
	public int getItemType() {
		return itemType;
	}
}
