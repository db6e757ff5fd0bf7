/*
 * Holds a group id and a student id, read through getters; nothing in this class sets them.
 */
package com.cylalix.eschoolbag.mobclass.service.model;

/**
 * The group and student the PC picked at random.
 */
public class RandomGroupData {
    private String groupID;
    private String studentID;

    public String getGroupID() {
        return groupID;
    }

    public String getStudentID() {
        return studentID;
    }
}
