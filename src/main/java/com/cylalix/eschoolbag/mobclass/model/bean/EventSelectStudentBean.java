/*
 * Holds a student's id and name, read through getters; nothing in this class sets them.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

/**
 * A student chosen on the PC: id and name.
 */
public class EventSelectStudentBean {
    private String stuId;
    private String stuName;

    public String getStuId() {
        return stuId;
    }

    public String getStuName() {
        return stuName;
    }
}
