/*
 * Response listing subjects in two lists, system and custom, that share one entry type. Each
 * subject has an id, a name and the list of school periods it applies to. The entries override
 * toString, so they can go straight into views that render items by toString.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.bean;

import java.io.Serializable;
import java.util.List;

public class SubjectListInfo implements Serializable {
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
        private List<SystemListBean> system_list;
        /**
         * Custom subjects reuse SystemListBean, so code handling one list works unchanged on the
         * other.
         */
        private List<SystemListBean> custom_list;

        public List<SystemListBean> getSystem_list() {
            return system_list;
        }

        public List<SystemListBean> getCustom_list() {
            return custom_list;
        }

        public static class SystemListBean implements Serializable {
            private String subject_id;
            private String subject_name;
            /**
             * A subject can cover several school periods, so this is a list of strings rather than
             * a single value.
             */
            private List<String> school_period;

            public String getSubject_id() {
                return subject_id;
            }

            public String getSubject_name() {
                return subject_name;
            }

            public List<String> getSchool_period() {
                return school_period;
            }

            /**
             * Returns only the name, which is what a view that renders items by toString, such as
             * an ArrayAdapter, shows; a missing name gives null.
             */
            @Override
            public String toString() {
                return subject_name;
            }
        }
    }
}
