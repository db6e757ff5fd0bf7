/*
 * A class node for list and picker screens that the adapter library can show as a multi-type,
 * expandable row. getItemType and getLevel both return itemType, and isSubItem is true for any
 * non-zero itemType, so 0 marks a top class row and other values mark rows nested beneath it.
 * Children sit in subClass (class rows) and subContacts (Contact rows), parentEntity points back
 * up, and chooseState records whether all, none or some members are chosen. Many fields are public
 * and written directly, while the rest go through getters and setters.
 */
package net.cylalix.app.eyu.entity;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;
import java.util.List;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity.ChooseState;

public class ClassEntity implements Serializable, MultiItemEntity, IExpandable<ClassEntity>, Cloneable {
	public int selectedClassType;
	private String classId;
	private String className;
	private String groupNumber;
	public String headTeacherId;
	public String headTeacherName;
	private String classCode;
	public String flagpic;
	public String createPersonId;
	public String createPersonName;
	public boolean ableSendMessage;
	public String chooseId;
	public boolean isChoose;
	/**
	 * getSubItems returns this list, so the adapter expands a row into exactly these entries.
	 */
	public List<ClassEntity> subClass;
	public List<Contact> subContacts;
	public int selectedType;
	public String classSubName;
	public ChooseState chooseState;
	/**
	 * A link back to the owning class; a clone keeps the same parent reference.
	 */
	public ClassEntity parentEntity;
	public int approveCount;
	public String orgaName;
	public String orgaId;
	private String gradeName;
	private String grade;
	private List<String> classidentityList;
	public int itemType;
	/**
	 * Read and written through isExpanded and setExpanded, the IExpandable pair the adapter uses
	 * to track an open row.
	 */
	private boolean expanded;

	public String getClassId() {
		return classId;
	}

	public String getClassName() {
		return className;
	}

	public boolean isSubItem() {
		// The role rows (teachers, students, parents) under a class in the pickers.
		return itemType != 0;
	}

	public String getGradeName() {
		return gradeName;
	}

	public String getGrade() {
		return grade;
	}

	public String getClassCode() {
		return classCode;
	}

	public List<String> getClassidentityList() {
		return classidentityList;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public String getGroupNumber() {
		return groupNumber;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setGroupNumber(String groupNumber) {
		this.groupNumber = groupNumber;
	}

	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	@Override
	public int getItemType() {
		return itemType;
	}

	/** In the class pickers a class opens on its role rows (teachers, students, parents). */
	@Override
	public List<ClassEntity> getSubItems() {
		return subClass;
	}

	@Override
	public int getLevel() {
		return itemType;
	}

	/** Selection state of a class in the pickers: all members chosen, none, or some. */
	public enum ChooseState {
		ALL, NO, HALF
	}

	/** Shallow copy: the sub lists are shared with the original. */
	@Override
	public ClassEntity clone() {
		try {
			return (ClassEntity) super.clone();
		} catch (CloneNotSupportedException e) {
			// This cannot happen because the class implements Cloneable; the AssertionError only
			// deals with the checked exception.
			throw new AssertionError(e);
		}
	}
}
