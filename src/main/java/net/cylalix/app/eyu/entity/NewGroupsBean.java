/*
 * Holds one group's data, such as its type, level, number, name, ids, head teacher and state, and
 * can be serialized. The two static methods turn this bean, or the first group in a
 * NewGroupsInfoBean, into a ClassEntity, marking it with selected class type 1.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * 新的分班信息
 */
public class NewGroupsBean implements Serializable {

	/**
	 * A fixed serial version keeps earlier serialized copies readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	private int groupType;
	private int count;
	private int groupLevel;
	private int groupNumber;
	private String groupName;
	private String groupId;
	private String groupMasterId;
	private String groupSort;
	private String groupMasterName;//班主任
	private String state;
	
	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}
	
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getGroupLevel() {
		return groupLevel;
	}

	public void setGroupLevel(int groupLevel) {
		this.groupLevel = groupLevel;
	}
	
	public int getGroupNumber() {
		return groupNumber;
	}

	public void setGroupNumber(int groupNumber) {
		this.groupNumber = groupNumber;
	}
	
	public String getGroupName() {
		return groupName;
	}
	
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
	public String getGroupId() {
		return groupId;
	}
	
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	
	public String getGroupMasterId() {
		return groupMasterId;
	}
	
	public void setGroupMasterId(String groupMasterId) {
		this.groupMasterId = groupMasterId;
	}
	
	public String getGroupSort() {
		return groupSort;
	}
	
	public void setGroupSort(String groupSort) {
		this.groupSort = groupSort;
	}
	
	public String getGroupMasterName() {
		return groupMasterName;
	}
	
	public void setGroupMasterName(String groupMasterName) {
		this.groupMasterName = groupMasterName;
	}
	
	public String getState() {
		return state;
	}
	
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Copies the id, name, number and head teacher fields. The number is turned into a string by
	 * concatenation, so 3 becomes "3". groupType, count, groupLevel, groupSort and state are not
	 * carried over.
	 */
	public static final ClassEntity convertToClassEntity(NewGroupsBean newGroup){
		ClassEntity classEntity = new ClassEntity();
		classEntity.setClassId(newGroup.getGroupId());
		classEntity.setClassName(newGroup.getGroupName());
		classEntity.setGroupNumber(newGroup.getGroupNumber() + "");
		classEntity.headTeacherId = newGroup.getGroupMasterId();
		classEntity.headTeacherName = newGroup.getGroupMasterName();
		// Both converters set the selected class type to 1.
		classEntity.selectedClassType = 1;
		
		return classEntity;
	}

	/**
	 * Reads only the first entry of newGroup's list, and get(0) throws on an empty list. The head
	 * teacher fields are left unset here.
	 */
	public static final ClassEntity convert2ToClassEntity(NewGroupsInfoBean newGroup){
		ClassEntity classEntity = new ClassEntity();
		classEntity.setClassId(newGroup.getList().get(0).getGroupId());
		classEntity.setClassName(newGroup.getList().get(0).getGroupName());
		classEntity.setGroupNumber(newGroup.getList().get(0).getGroupNumber() + "");
		classEntity.selectedClassType = 1;

		return classEntity;
	}
}
