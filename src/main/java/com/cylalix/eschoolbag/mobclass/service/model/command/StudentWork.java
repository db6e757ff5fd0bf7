/*
 * Serializable record of one student's submission state: an id, a name and whether the work was
 * submitted, plus a separate isCheck flag.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

import java.io.Serializable;

public class StudentWork implements Serializable {

    /**
     * A fixed serialVersionUID lets serialized instances be read back after recompiling, provided
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String StudentId;
    private String RealName;
    private boolean IsSubmit;
    private boolean isCheck;


    /**
     * isCheck is not taken here, so it stays false until setCheck is called.
     */
    public StudentWork(String studentId, String realName, boolean isSubmit) {
        super();
        StudentId = studentId;
        RealName = realName;
        IsSubmit = isSubmit;
    }


    public String getStudentId() {
        return StudentId;
    }


    public void setStudentId(String studentId) {
        StudentId = studentId;
    }


    public String getRealName() {
        return RealName;
    }


    public void setRealName(String realName) {
        RealName = realName;
    }


    public boolean isIsSubmit() {
        return IsSubmit;
    }


    public void setIsSubmit(boolean isSubmit) {
        IsSubmit = isSubmit;
    }


    public boolean isCheck() {
        return isCheck;
    }


    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }


}
