/*
 * Groups ClassHeartBeatStudentBean entries under one group id and name, filled either at
 * construction or through addStudent.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 按组排序所有学生的 Model 类
 */
public class SortStudents implements Cloneable {
    private String gId;

    private String gName;


    /**
     * Starts as an empty ArrayList so addStudent works without calling setStudents first;
     * setStudents replaces it with the caller's list.
     */
    private List<ClassHeartBeatStudentBean> students = new ArrayList<ClassHeartBeatStudentBean>();


    public SortStudents() {

    }

    public SortStudents(String gId, String gName) {
        this.gId = gId;
        this.gName = gName;
    }

    /**
     * Copies the entries, then takes gId and gName from entry 0; an empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public SortStudents(List<ClassHeartBeatStudentBean> mlist) {
        students.addAll(mlist);
        gId = students.get(0).getgId();
        gName = students.get(0).getgName();
    }

    public String getgId() {
        return gId;
    }

    public void setgId(String gId) {
        this.gId = gId;
    }

    public String getgName() {
        return gName;
    }

    public void setgName(String gName) {
        this.gName = gName;
    }

    public List<ClassHeartBeatStudentBean> getStudents() {
        return students;
    }

    public void setStudents(List<ClassHeartBeatStudentBean> students) {
        this.students = students;
    }

    public void addStudent(ClassHeartBeatStudentBean student) {
        students.add(student);
    }

    public SortStudents clone() {
        SortStudents o = null;
        try {
            // Object.clone copies fields shallowly, so the copy shares this object's students
            // list; because the class implements Cloneable, it does not throw here.
            o = (SortStudents) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
