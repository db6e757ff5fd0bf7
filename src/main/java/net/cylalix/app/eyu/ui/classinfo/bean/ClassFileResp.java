/*
 * Response for the paged file query: a result code, a description and a Data block holding the
 * page counters and the returned resources.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.util.ArrayList;

import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

public class ClassFileResp {
    public String result;
    public Data data;
    public String resultDesc;

    public static class Data {
        public PageInfo pagination;
        public ArrayList<ResourcesBean> resOwnerList;
    }

    public static class PageInfo {
        public int totalCount;
        public int curPage;
        public int totalPage;
        public int numPerPage;
    }
}
