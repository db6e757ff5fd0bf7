/*
 * Data holder for one page of a class's members: code and message, then the page number, page size
 * and total count, with member_list. Each member carries an id, name, user type, role and a list
 * of subjects, each with an id and name. Fields have only getters, so they are filled by reading a
 * reply by field name.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.util.List;

/**
 * Reply of the contact service's class member list, one page of members with the paging counts.
 */
public class ClassMemberListInfo {
    /**
     * Reply status, not checked here; callers read it before using result.
     */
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

    public static class ResultBean {
        /**
         * Paging values as sent by the reply; a caller can see whether more pages remain by
         * comparing page times page_size with count.
         */
        private int page;
        private int page_size;
        private int count;
        /**
         * Null when the reply has no member_list, including on an empty or failed page.
         */
        private List<MemberListBean> member_list;

        public int getPage() {
            return page;
        }

        public int getPage_size() {
            return page_size;
        }

        public int getCount() {
            return count;
        }

        public List<MemberListBean> getMember_list() {
            return member_list;
        }

        public static class MemberListBean {
            private String user_id;
            private String name;
            /** "0" student, "1" teacher, "2" parent, as UserType. */
            private String user_type;
            /** "header_teacher" for the class's head teacher. */
            private String role_type;
            /**
             * A member may teach several subjects; null when the reply sends none.
             */
            private List<SubjectBean> subject;

            public String getUser_id() {
                return user_id;
            }

            public String getName() {
                return name;
            }

            public String getUser_type() {
                return user_type;
            }

            public String getRole_type() {
                return role_type;
            }

            public List<SubjectBean> getSubject() {
                return subject;
            }

            /**
             * One subject of a member, as id and name pairs from the reply.
             */
            public static class SubjectBean {
                private String subject_id;
                private String subject_name;

                public String getSubject_id() {
                    return subject_id;
                }

                public String getSubject_name() {
                    return subject_name;
                }
            }
        }
    }
}
