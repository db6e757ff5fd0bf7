/*
 * Serializable record of a chat or class group: server group id and name, class id, type, member
 * list text, photo, creator id, state, admin value, open flag and often value. Fields are public,
 * with plain getters and setters that store values unchanged, so nothing links related fields or
 * rejects null.
 */
package net.cylalix.app.eyu.db;

import java.io.Serializable;

public class Group implements Serializable {
    /**
     * Boxed Long, separate from the String groupId, so it stays null on a new instance.
     */
    public Long id;
    public String groupId;
    public String groupName;
    public String classId;
    public String type;
    /**
     * Members are held as one String, not a list, so any splitting is up to callers.
     */
    public String members;
    public String photo;
    public String createrId;
    public String state;
    /**
     * admin, isOpen and often are boxed, so they start null and their getters return null as it
     * is; callers must check before unboxing.
     */
    public Integer admin;
    public Boolean isOpen;
    public Integer often;
    /** Screen state only, not stored. */
    public boolean isChecked;

    public Group() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCreaterId() {
        return createrId;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Integer getAdmin() {
        return admin;
    }

    public void setAdmin(Integer admin) {
        this.admin = admin;
    }

    public Boolean getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(Boolean isOpen) {
        this.isOpen = isOpen;
    }

    public Integer getOften() {
        return often;
    }

    public void setOften(Integer often) {
        this.often = often;
    }

}
