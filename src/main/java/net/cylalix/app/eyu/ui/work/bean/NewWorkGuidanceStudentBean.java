/*
 * Holds a student id and name; Gson creates these from a guidance's "studentList" array in
 * NewWorkGuidanceBean.parserBean.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;

/**
 * A student a guidance went to.
 */
public class NewWorkGuidanceStudentBean implements Serializable {
    private String studentId;
    private String userName;

    public String getStudentId() {
        return studentId;
    }

    public String getUserName() {
        return userName;
    }

}
