/*
 * Holds a picked id, the Isgroup flag and a list of students, each with an id, a name and a sex.
 * All fields are only read through getters; nothing in this class sets them.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

import java.util.List;

/**
 * The students (or groups, Isgroup 1) the PC picked at random.
 */
public class SelectedStudentId {
    private String SelectedStudentId;
    private int Isgroup;
    private List<StudentBean> List;

    public String getSelectedStudentId() {
        return SelectedStudentId;
    }

    public int getIsgroup() {
        return Isgroup;
    }

    /**
     * Returns the stored list itself, or null when it was never set.
     */
    public java.util.List<StudentBean> getList() {
        return List;
    }

    public static class StudentBean {
        private String Id;
        private String Name;
        /**
         * A plain int; nothing here names its values.
         */
        private int Sex;

        public String getId() {
            return Id;
        }

        public String getName() {
            return Name;
        }

        public int getSex() {
            return Sex;
        }
    }
}
