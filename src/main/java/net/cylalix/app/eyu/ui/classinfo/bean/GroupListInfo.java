/*
 * Data holder for the group-list reply: code and message, then result.group_list with one entry
 * per teaching class. Each entry carries the group's id, name, number code, administrator and two
 * integer attributes. Fields have only getters, so they are filled by reading a reply by field
 * name.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.util.List;

/**
 * Reply of the contact service's group list by user: the teaching classes (groups) the user is in.
 */
public class GroupListInfo {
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
        private List<GroupListBean> group_list;

        public List<GroupListBean> getGroup_list() {
            return group_list;
        }

        public static class GroupListBean {
            private String group_id;
            private String group_name;
            /**
             * An int, unlike the string ids, so a missing value reads as 0.
             */
            private int group_coding;
            /**
             * The group's administrator, given by id and by name as the reply sends them.
             */
            private String admin_user_id;
            private String admin_user_name;
            /**
             * Both kept as the reply's raw ints; their values are not interpreted in this class.
             */
            private int group_type;
            private int level;

            public String getGroup_id() {
                return group_id;
            }

            public String getGroup_name() {
                return group_name;
            }

            public int getGroup_coding() {
                return group_coding;
            }

            public String getAdmin_user_id() {
                return admin_user_id;
            }

            public String getAdmin_user_name() {
                return admin_user_name;
            }

            public int getGroup_type() {
                return group_type;
            }

            public int getLevel() {
                return level;
            }
        }
    }
}
