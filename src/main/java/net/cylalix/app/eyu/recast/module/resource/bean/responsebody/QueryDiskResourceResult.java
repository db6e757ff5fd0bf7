/*
 * Maps a disk query reply: data holds the total count and the page's ResourcesBean items.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

import java.util.List;

/**
 * One page of a disk folder: the folder's total item count and the page's files and folders.
 */
public class QueryDiskResourceResult extends BaseResponseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The total is across all pages; DirResourceListActivity turns it into maxPage.
         */
        private int totalCount;
        private List<ResourcesBean> list;

        public int getTotalCount() {
            return totalCount;
        }

        public List<ResourcesBean> getList() {
            return list;
        }

        /**
         * This is the only setter, which lets a caller replace the parsed page list.
         */
        public void setList(List<ResourcesBean> list) {
            this.list = list;
        }
    }
}
