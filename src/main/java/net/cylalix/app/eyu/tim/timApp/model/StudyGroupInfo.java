/*
 * Serializable record of one study group of a user: user, category, group, organisation and type,
 * plus creation and update times kept as strings. It has a no-argument constructor and a full one,
 * and every field is public with a getter and setter.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import java.io.Serializable;

public class StudyGroupInfo implements Serializable {
    /**
     * A boxed Long, so it can be null, unlike the other ids, which are strings.
     */
    public Long _id;
    public String userId;
    public String categoryId;
    public String categoryName;
    public String groupId;
    public String groupName;
    public String orgId;
    public String groupType;
    /**
     * Both times are strings as given. Nothing here parses or compares them, so ordering by time
     * needs parsing first.
     */
    public String createtime;
    public String updatetime;
    public String userName;

    public StudyGroupInfo() {
    }

    /**
     * The argument order differs from the field order: groupId and groupName come before the
     * category, and userId and userName come last. Positional callers must follow this list, not
     * the field list.
     */
    public StudyGroupInfo(Long _id, String groupId, String groupName, String categoryId, String categoryName,
                          String orgId, String groupType, String createtime, String updatetime, String userId,
                          String userName) {
        this._id = _id;
        this.groupId = groupId;
        this.groupName = groupName;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.orgId = orgId;
        this.groupType = groupType;
        this.createtime = createtime;
        this.updatetime = updatetime;
        this.userId = userId;
        this.userName = userName;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }


    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
