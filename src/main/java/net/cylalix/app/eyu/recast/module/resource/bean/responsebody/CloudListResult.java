/*
 * Maps a cloud resource list reply, whose data holds pageInfo totals and that page's ResInfo
 * items.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

import net.cylalix.app.eyu.entity.ResInfo;

import java.util.List;

/**
 * One page of a chapter's cloud resources (mine or shared) with its paging info.
 */
public class CloudListResult extends BaseResponseResult {
    /**
     * data is null when the reply carries no data block.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private PageInfoBean pageInfo;
        private List<ResInfo> list;

        public PageInfoBean getPageInfo() {
            return pageInfo;
        }

        public List<ResInfo> getList() {
            return list;
        }
    }

    /**
     * recordCount is the total item count and totalPage the number of pages, both as the server
     * sends them.
     */
    public static class PageInfoBean {
        private int recordCount;
        private int totalPage;

        public int getRecordCount() {
            return recordCount;
        }

        public int getTotalPage() {
            return totalPage;
        }
    }
}
