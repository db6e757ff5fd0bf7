/*
 * Response listing who visited a space: a code and message beside data, whose lists hold each
 * visitor's id, name, a date_name string and a lasttime number.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

import java.io.Serializable;
import java.util.List;

public class SpatialVisitorBean implements Serializable {
    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * Kept apart from lists, so it need not equal lists.size(); it is the count the response
         * reports.
         */
        private int total;
        private List<ListsBean> lists;

        public int getTotal() {
            return total;
        }

        public List<ListsBean> getLists() {
            return lists;
        }

        public static class ListsBean implements Serializable {
            private String visitorid;
            private String date_name;
            private String visitorname;
            /**
             * A long as parsed; nothing here turns it into a date.
             */
            private long lasttime;

            public String getVisitorid() {
                return visitorid;
            }

            public String getVisitorname() {
                return visitorname;
            }

            public long getLasttime() {
                return lasttime;
            }

            public String getDate_name() {
                return date_name;
            }
        }
    }
}
