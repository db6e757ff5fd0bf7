/*
 * Response of a contact search: a code and a message, then a result that wraps a list of persons.
 * Each person has an id, a name and the top-level organisations they belong to, with their user
 * type in each. All fields are private with getters only, so instances are filled by
 * deserialisation and then only read.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.bean;

import java.io.Serializable;
import java.util.List;

public class SearchContactBean implements Serializable {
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
        private List<PersonInfo> list;

        public List<PersonInfo> getList() {
            return list;
        }

        public static class PersonInfo implements Serializable {
            private String user_id;
            private String name;
            /**
             * Holds this file's nested UserTopOrgBean, not the package-level class of the same
             * name; the nested one carries only a top organisation name and a user type.
             */
            private List<UserTopOrgBean> user_top_org;

            public String getUser_id() {
                return user_id;
            }

            public String getName() {
                return name;
            }

            public List<UserTopOrgBean> getUser_top_org() {
                return user_top_org;
            }

            /**
             * Each entry pairs an organisation name with the person's user type there, so one
             * person can carry a different type in each organisation.
             */
            public static class UserTopOrgBean implements Serializable {
                private String top_org_name;
                private String user_type;

                public String getTop_org_name() {
                    return top_org_name;
                }

                public String getUser_type() {
                    return user_type;
                }
            }
        }
    }
}
