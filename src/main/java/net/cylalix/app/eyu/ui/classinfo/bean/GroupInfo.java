/*
 * Holds one group's details as text fields (ids, names, icons, flags and times) with a no-argument
 * constructor, an all-fields constructor, and a getter and setter per field except memberList.
 * GroupInfoResp carries one, and its convertGroupInfo copies the id, number, creator and middle
 * icon into a ClassEntity.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.util.ArrayList;

public class GroupInfo {

    /**
     * Becomes the class id when GroupInfoResp.convertGroupInfo builds a ClassEntity.
     */
    public String groupId;
    /**
     * Has no accessor and is set by neither constructor, so it stays null unless written directly.
     */
    public ArrayList<ClassMember> memberList;
    /**
     * Stored as a string like every other field here, so any yes/no meaning must be parsed by the
     * reader.
     */
    public String applyLimit;               //申请是否需要通过审核
    /**
     * A string, not a number: parse it before doing arithmetic, and expect null when it was never
     * set.
     */
    public String count;                    //该群体的成员数量
    /**
     * Read twice by convertGroupInfo, filling both headTeacherId and createPersonId of the
     * ClassEntity.
     */
    public String createPersonId;           //群主id
    public String createPersonName;         //群主名称
    public String createTime;               //群创建时间
    public String groupCreateType;          //群体创建类型
    public String groupIconLarge;           //大图标
    /**
     * The only icon size convertGroupInfo copies, into flagpic.
     */
    public String groupIconMiddle;          //中图标
    public String groupIconSmall;           //小图标
    /**
     * Kept apart from createPersonId; convertGroupInfo does not read it.
     */
    public String groupMasterId;            //群负责人id
    public String groupMasterName;          //群负责人名称
    public String groupName;
    /**
     * Becomes the class code in convertGroupInfo.
     */
    public String groupNumber;
    public String groupType;                //群种类型
    /**
     * Visibility flag as text, in the same way as applyLimit.
     */
    public String isVisible;                //该群是否可见
    public String lastUpdateTime;           //最后修改群的时间
    public String state;

    /**
     * Leaves every field null, memberList included.
     */
    public GroupInfo() {

    }

    /**
     * Takes 18 strings in field order from groupId to state, skipping memberList. Every parameter
     * is a String, so swapped arguments still compile; match the order by name when calling it.
     */
    public GroupInfo(String groupId, String applyLimit, String count, String createPersonId, String createPersonName, String createTime,
                     String groupCreateType, String groupIconLarge, String groupIconMiddle, String groupIconSmall, String groupMasterId,
                     String groupMasterName, String groupName, String groupNumber, String groupType, String isVisible,
                     String lastUpdateTime, String state) {
        this.groupId = groupId;
        this.applyLimit = applyLimit;
        this.count = count;
        this.createPersonId = createPersonId;
        this.createPersonName = createPersonName;
        this.createTime = createTime;
        this.groupCreateType = groupCreateType;
        this.groupIconLarge = groupIconLarge;
        this.groupIconMiddle = groupIconMiddle;
        this.groupIconSmall = groupIconSmall;
        this.groupMasterId = groupMasterId;
        this.groupMasterName = groupMasterName;
        this.groupName = groupName;
        this.groupNumber = groupNumber;
        this.groupType = groupType;
        this.isVisible = isVisible;
        this.lastUpdateTime = lastUpdateTime;
        this.state = state;
    }

    /**
     * The accessors below only read or write the matching public field with no checks, so a setter
     * call and a direct field write have the same effect.
     */
    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getApplyLimit() {
        return applyLimit;
    }

    public void setApplyLimit(String applyLimit) {
        this.applyLimit = applyLimit;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCreatePersonId() {
        return createPersonId;
    }

    public void setCreatePersonId(String createPersonId) {
        this.createPersonId = createPersonId;
    }

    public String getCreatePersonName() {
        return createPersonName;
    }

    public void setCreatePersonName(String createPersonName) {
        this.createPersonName = createPersonName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getGroupCreateType() {
        return groupCreateType;
    }

    public void setGroupCreateType(String groupCreateType) {
        this.groupCreateType = groupCreateType;
    }

    public String getGroupIconLarge() {
        return groupIconLarge;
    }

    public void setGroupIconLarge(String groupIconLarge) {
        this.groupIconLarge = groupIconLarge;
    }

    public String getGroupIconMiddle() {
        return groupIconMiddle;
    }

    public void setGroupIconMiddle(String groupIconMiddle) {
        this.groupIconMiddle = groupIconMiddle;
    }

    public String getGroupIconSmall() {
        return groupIconSmall;
    }

    public void setGroupIconSmall(String groupIconSmall) {
        this.groupIconSmall = groupIconSmall;
    }

    public String getGroupMasterId() {
        return groupMasterId;
    }

    public void setGroupMasterId(String groupMasterId) {
        this.groupMasterId = groupMasterId;
    }

    public String getGroupMasterName() {
        return groupMasterName;
    }

    public void setGroupMasterName(String groupMasterName) {
        this.groupMasterName = groupMasterName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getIsVisible() {
        return isVisible;
    }

    public void setIsVisible(String isVisible) {
        this.isVisible = isVisible;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
