/*
 * A picker row that can hold a nested list of further ChooseItemBean rows, forming a tree. Each
 * row carries a chosen flag, type, id, name, orgaid, organame and areacode. The child list has a
 * getter but no setter, so the tree's shape depends only on how the instance was filled.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

public class ChooseItemBean implements Serializable {
	/**
	 * The row's own selected flag, flipped by setChoose; nothing in this class passes it down to
	 * the child rows.
	 */
	private boolean choose;
	private String type;
	private String id;
	private String name;
	private String orgaid;
	private String areacode;
	/**
	 * Child rows of the same type; without a setter this stays null for a row built in code, so
	 * callers walking the tree need a null check.
	 */
	private List<ChooseItemBean> list;
	private String organame;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getOrgaid() {
		return orgaid;
	}

	public boolean isChoose() {
		return choose;
	}

	public String getType() {
		return type;
	}

	public String getAreacode() {
		return areacode;
	}

	public List<ChooseItemBean> getList() {
		return list;
	}

	public String getOrganame() {
		return organame;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setOrgaid(String orgaid) {
		this.orgaid = orgaid;
	}

	public void setOrganame(String organame) {
		this.organame = organame;
	}

	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
