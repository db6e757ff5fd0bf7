/*
 * Row record for AppChooseContactAdapter. Its type, letter and member are fixed at construction;
 * the two positions are set afterwards by whoever builds the list.
 */
package net.cylalix.app.eyu.adapter;

import java.io.Serializable;

import net.cylalix.app.eyu.entity.OrganizeMember;

/**
 * A row of a contact list grouped by the first letter of the pinyin: a section header (type 1,
 * no member) or a contact (type 0). sectionPosition is the index of the row's section,
 * listPosition the row's index in the list.
 */
public class ContactItem implements Serializable {
	/**
	 * ITEM and SECTION double as the adapter's view type numbers, so they must stay 0 and 1 while
	 * getViewTypeCount is 2.
	 */
	public static final int ITEM = 0;
	public static final int SECTION = 1;

	public final int type;
	public final char zimu;
	/**
	 * Serializing a ContactItem also serializes this member, which fails unless OrganizeMember is
	 * Serializable.
	 */
	public final OrganizeMember organize;
	public int sectionPosition;
	public int listPosition;

	public ContactItem(int type, char zimu, OrganizeMember organize) {
		this.type = type;
		this.zimu = zimu;
		this.organize = organize;
	}
}
