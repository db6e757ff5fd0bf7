/*
 * Data holder for a user's departments. data is a list of paths, and each path is an ordered list
 * of id and name pairs from the school down to one department.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.util.List;

/**
 * The departments a user belongs to: each entry of data is one path from the school down to a department.
 */
public class DeptTreeInfo {
    /** 200 on success. */
    private int code;
    private String msg;
    /**
     * Outer list is one path per department, inner list goes from top to bottom; either may be
     * null when the reply omits it.
     */
    private List<List<DataBean>> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<List<DataBean>> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;

        /**
         * The only way to set id and name, since there are no setters.
         */
        public DataBean(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
