/*
 * Holds a reply with result.member_list of id and name pairs, matching ClassTeacherListInfo field
 * for field while remaining its own type, so code handling one cannot take the other.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.bean;

import java.io.Serializable;
import java.util.List;

public class DepartmentManagerListInfo implements Serializable {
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
        private List<MemberListBean> member_list;

        public List<MemberListBean> getMember_list() {
            return member_list;
        }

        /**
         * Fields have getters only, so entries stay as parsed.
         */
        public static class MemberListBean implements Serializable {
            private String user_id;
            private String name;

            public String getUser_id() {
                return user_id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
