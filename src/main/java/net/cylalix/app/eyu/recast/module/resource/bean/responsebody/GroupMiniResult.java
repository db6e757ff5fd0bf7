/*
 * Maps a user-service reply with code, message and a paged result. The result holds groups, each
 * with its members. Every level is Serializable, so a parsed group and its member list can be
 * passed between screens whole.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a category's study groups with their members (user service, get-group-mini).
 */
public class GroupMiniResult implements Serializable {
    /**
     * Callers check this code; the class does not extend BaseResponseResult.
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

    public static class ResultBean implements Serializable {
        /**
         * page, page_size and count together drive hasMore; only list has a getter.
         */
        private int page;
        private int page_size;
        private int count;
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /** More pages follow when the pages read so far hold fewer groups than the count. */
        public boolean hasMore() {
            // This assumes pages are counted from 1. With page 2, page_size 20 and count 45, 40 <
            // 45 gives true; page 3 gives 60 >= 45 and so false. A page_size of 0 or less always
            // gives false.
            return page_size > 0 && page * page_size < count;
        }

        public static class ListBean implements Serializable {
            /**
             * The field names keep the server's snake_case keys, which Gson matches by default.
             */
            private String id;
            private String group_name;
            private String category_id;
            private String org_id;
            private String group_type;
            private String createtime;
            private String updatetime;
            /**
             * This is null when the server omits the key.
             */
            private List<MemberListBean> member_list;

            public String getId() {
                return id;
            }

            public String getGroup_name() {
                return group_name;
            }

            public String getCategory_id() {
                return category_id;
            }

            public String getOrg_id() {
                return org_id;
            }

            public String getGroup_type() {
                return group_type;
            }

            public String getCreatetime() {
                return createtime;
            }

            public String getUpdatetime() {
                return updatetime;
            }

            public List<MemberListBean> getMember_list() {
                return member_list;
            }

            public static class MemberListBean implements Serializable {
                private String user_id;
                private String user_name;

                public String getUser_id() {
                    return user_id;
                }

                public String getUser_name() {
                    return user_name;
                }
            }
        }
    }
}
