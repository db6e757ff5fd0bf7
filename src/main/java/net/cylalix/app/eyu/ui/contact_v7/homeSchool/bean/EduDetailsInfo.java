/*
 * Models a reply describing one organisation: id, name, coding, avatar, grade name and grade rule
 * number, its top organisation's id and name, a verify mode and a period type, all read-only after
 * parsing.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean;

import java.io.Serializable;

public class EduDetailsInfo implements Serializable {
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
        private String org_id;
        private String org_name;
        private String org_coding;
        /**
         * An int, so an absent value reads as 0, the same as a sent 0.
         */
        private int grade_rule_number;
        private String grade_name;
        private String avatar;
        private String top_org_id;
        private String top_org_name;
        /**
         * Verify mode is a String while period type is an int; compare each with its own kind of
         * value.
         */
        private String verify_mode;
        private int period_type;

        public String getOrg_id() {
            return org_id;
        }

        public String getOrg_name() {
            return org_name;
        }

        public String getOrg_coding() {
            return org_coding;
        }

        public int getGrade_rule_number() {
            return grade_rule_number;
        }

        public String getGrade_name() {
            return grade_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getTop_org_id() {
            return top_org_id;
        }

        public String getTop_org_name() {
            return top_org_name;
        }

        public String getVerify_mode() {
            return verify_mode;
        }

        public int getPeriod_type() {
            return period_type;
        }
    }
}
