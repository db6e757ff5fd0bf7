/*
 * Paged response of contacts: a code, a message and a result with the page number, page size,
 * total count and the contacts on this page.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.bean;

import java.io.Serializable;
import java.util.List;

public class UserListInfo implements Serializable {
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
         * These are ints, so a field missing from the response reads as 0, not null.
         */
        private int page;
        private int page_size;
        /**
         * The total counts every matching contact, so a caller can compare it with page times
         * page_size to tell whether more pages remain.
         */
        private int total;
        private List<ContactBean> list;

        public int getPage() {
            return page;
        }

        public int getPage_size() {
            return page_size;
        }

        public int getTotal() {
            return total;
        }

        public List<ContactBean> getList() {
            return list;
        }
    }
}
