/*
 * Holds a reply whose result carries DepartmentBean entries under list, with the usual code and
 * message; the list is null if the reply omits it.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.bean;

import java.io.Serializable;
import java.util.List;

public class AllDepartmentListInfo implements Serializable {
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
        private List<DepartmentBean> list;

        public List<DepartmentBean> getList() {
            return list;
        }
    }
}
