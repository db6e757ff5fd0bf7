/*
 * Holds one group's id and name, fixed at construction, plus the picked student's name and a
 * status, which change through setters.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

/**
 * A group in the random pick: id, name, picked student and status.
 */
public class GroupBean {
    private String groupId;
    private String groupName;
    /**
     * Null until setStudentName is called.
     */
    private String studentName;
    /**
     * Starts at 0 until setStatus is called.
     */
    private int status;

    public GroupBean(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
