/*
 * Groups students from the heartbeat data under a group name. The constructor and setter keep the
 * caller's list by reference, so later changes to that list show through getStudents.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;

import java.util.List;

public class StudentGroup {
    private String groupName;
    private List<ClassHeartBeatStudentBean> students;

    /**
     * Leaves both groupName and students null.
     */
    public StudentGroup() {

    }

    public StudentGroup(String groupName, List<ClassHeartBeatStudentBean> students) {
        this.groupName = groupName;
        this.students = students;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<ClassHeartBeatStudentBean> getStudents() {
        return students;
    }

    public void setStudents(List<ClassHeartBeatStudentBean> students) {
        this.students = students;
    }

    @Override
    public String toString() {
        // Prints each student through its own toString.
        return "StudentGroup [groupName=" + groupName + ", students=" + students + "]";
    }
}
