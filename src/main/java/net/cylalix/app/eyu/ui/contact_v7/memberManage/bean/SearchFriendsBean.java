/*
 * Response of a friend search: a code, a message and a result holding a follow list. Each entry
 * has only the followed user's id and name, and every field is readable through getters alone.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.bean;

import java.io.Serializable;
import java.util.List;

public class SearchFriendsBean implements Serializable {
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
        private List<FollowInfo> follow_list;

        public List<FollowInfo> getFollow_list() {
            return follow_list;
        }

        /**
         * The fields use the follow_ prefix, so the values here are the followed user's id and
         * name, not the searcher's.
         */
        public static class FollowInfo implements Serializable {
            private String follow_user_id;
            private String follow_name;

            public String getFollow_user_id() {
                return follow_user_id;
            }

            public String getFollow_name() {
                return follow_name;
            }
        }
    }
}
