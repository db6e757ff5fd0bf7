/*
 * Response listing sub-organisations: a code, a message and a result wrapping a list. Each entry
 * gives an organisation's id, name and type, all as strings, set by deserialisation and read
 * through getters.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.bean;

import java.io.Serializable;
import java.util.List;

public class SubOrgListInfo implements Serializable {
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
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * The type is a plain string; nothing here limits which values it may hold.
         */
        public static class ListBean implements Serializable {
            private String org_id;
            private String org_name;
            private String org_type;

            public String getOrg_id() {
                return org_id;
            }

            public String getOrg_name() {
                return org_name;
            }

            public String getOrg_type() {
                return org_type;
            }
        }
    }
}
