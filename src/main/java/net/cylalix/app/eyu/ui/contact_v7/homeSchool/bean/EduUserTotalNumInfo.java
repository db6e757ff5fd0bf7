/*
 * Holds a reply with total student, parent and teacher counts under result; the counts are ints,
 * so any the reply omits read as 0, and result is null if absent.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean;

import java.io.Serializable;

public class EduUserTotalNumInfo implements Serializable {
    private String code;
    private String message;
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private int student_count;
        private int parent_count;
        private int teacher_count;

        public int getStudent_count() {
            return student_count;
        }

        public int getParent_count() {
            return parent_count;
        }

        public int getTeacher_count() {
            return teacher_count;
        }
    }
}
