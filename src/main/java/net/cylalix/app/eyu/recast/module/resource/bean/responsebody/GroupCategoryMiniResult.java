/*
 * Maps a user-service reply that uses code and message instead of result and resultDesc. Its
 * result object holds a count and a list of category entries.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

import java.io.Serializable;
import java.util.List;

/**
 * The study-group categories of a class (user service, get-group-category-mini).
 */
public class GroupCategoryMiniResult {
    /**
     * Callers check code here; this class does not extend BaseResponseResult.
     */
    private String code;
    private String message;
    /**
     * Here result is the payload object, not a status code.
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
         * This is the count the server reports, which may differ from the size of list.
         */
        private int count;
        private List<ListBean> list;

        public int getCount() {
            return count;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * It is Serializable so a category entry can travel in an Intent or Bundle.
         */
        public static class ListBean implements Serializable {
            /**
             * The field names keep the server's snake_case keys, which Gson matches by default.
             */
            private String union_category_id;
            private String category_name;
            private String top_org_id;
            private String org_id;

            public String getUnion_category_id() {
                return union_category_id;
            }

            /**
             * This is the only setter, so callers can rewrite the category id after parsing.
             */
            public void setUnion_category_id(String union_category_id) {
                this.union_category_id = union_category_id;
            }

            public String getCategory_name() {
                return category_name;
            }

            public String getTop_org_id() {
                return top_org_id;
            }

            public String getOrg_id() {
                return org_id;
            }
        }
    }
}
