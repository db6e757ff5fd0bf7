/*
 * Data holder for the class-list reply: a code and message, then result.class_list with one entry
 * per class. There are no setters, so the fields are only filled by reading a reply by field name,
 * and the snake_case names must match the reply's keys.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.util.List;
import java.util.Map;

/**
 * Reply of the contact service's teacher class list: the classes the user belongs to.
 */
public class ClassListInfo {
    /**
     * Status of the reply; this class does not check it, so callers must read it before trusting
     * result.
     */
    private String code;
    private String message;
    /**
     * May be null when the reply carries no result, so getResult() callers check it first.
     */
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

    public static class ResultBean {
        /**
         * Null, not empty, when the reply has no class_list key.
         */
        private List<ClassListBean> class_list;

        public List<ClassListBean> getClass_list() {
            return class_list;
        }

        public static class ClassListBean {
            private String class_id;
            private String class_name;
            private String org_coding;
            private String avatar;
            /**
             * Plain ints, so a missing value reads as 0 rather than null.
             */
            private int grade_rule_number;
            private int grade_number;
            /** Head teachers of the class: user id → name. */
            private Map<String, String> class_header_teacher_list;
            /**
             * The top-level organisation and school above the class, carried as given by the
             * reply.
             */
            private String top_org_id;
            private String top_school_id;
            private String top_school_name;

            public String getClass_id() {
                return class_id;
            }

            public String getClass_name() {
                return class_name;
            }

            public String getOrg_coding() {
                return org_coding;
            }

            public String getAvatar() {
                return avatar;
            }

            public int getGrade_rule_number() {
                return grade_rule_number;
            }

            public int getGrade_number() {
                return grade_number;
            }

            public Map<String, String> getClass_header_teacher_list() {
                return class_header_teacher_list;
            }

            public String getTop_org_id() {
                return top_org_id;
            }

            public String getTop_school_id() {
                return top_school_id;
            }

            public String getTop_school_name() {
                return top_school_name;
            }
        }
    }
}
