/*
 * Paged list of class join applications; count, start and end are kept as strings, and each entry
 * holds the applicant's details.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.util.ArrayList;

public class ClassApplyListResp {
    public String result;
    public String count;
    public String start;
    public String end;
    public ArrayList<ClassApply> list;

    public static class ClassApply {
        public String account;
        public String applyDesc;
        public String applyId;
        public String applyTime;
        public String gender;
        public String orgaId;
        public String personId;
        public String userName;
        /**
         * Plain boolean, false unless set, kept separately from the applicant data.
         */
        public boolean isChecked;
    }
}
