/*
 * Groups one class entity with its teacher, student and parent Contact lists, plus a separate
 * count for each group. The counts are stored fields rather than list sizes, so a caller that
 * changes a list must set the matching count itself. The getters hand out the list objects held
 * here, so changes made through them alter this bean.
 */
package net.cylalix.app.eyu.entity;

import java.util.ArrayList;

import net.cylalix.app.eyu.db.Contact;

public class SelectClassBean {

    private ClassEntity classEntity;

    /**
     * Null until setTeacherList is called; the same holds for the student and parent lists.
     */
    private ArrayList<Contact> teacherList;

    private ArrayList<Contact> studentList;

    private ArrayList<Contact> parentList;

    private int teacherCount;

    private int studentCount;

    private int parentCount;

    public ClassEntity getClassEntity() {
        return classEntity;
    }

    public void setClassEntity(ClassEntity classEntity) {
        this.classEntity = classEntity;
    }

    public ArrayList<Contact> getTeacherList() {
        return teacherList;
    }

    public void setTeacherList(ArrayList<Contact> teacherList) {
        this.teacherList = teacherList;
    }

    public ArrayList<Contact> getStudentList() {
        return studentList;
    }

    public void setStudentList(ArrayList<Contact> studentList) {
        this.studentList = studentList;
    }

    public ArrayList<Contact> getParentList() {
        return parentList;
    }

    public void setParentList(ArrayList<Contact> parentList) {
        this.parentList = parentList;
    }

    public int getTeacherCount() {
        return teacherCount;
    }

    public void setTeacherCount(int teacherCount) {
        this.teacherCount = teacherCount;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
    }

    public int getParentCount() {
        return parentCount;
    }

    public void setParentCount(int parentCount) {
        this.parentCount = parentCount;
    }
}
