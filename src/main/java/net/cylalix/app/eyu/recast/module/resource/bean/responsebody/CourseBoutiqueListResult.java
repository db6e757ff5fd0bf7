/*
 * Maps a boutique course list reply: the total count and the page's ResInfo items under data.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

import net.cylalix.app.eyu.entity.ResInfo;

import java.util.List;

/**
 * One page of a chapter's boutique (selected) course resources.
 */
public class CourseBoutiqueListResult extends BaseResponseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * This is the total across all pages, not the size of this page's list.
         */
        private int totalCount;
        private List<ResInfo> list;

        public int getTotalCount() {
            return totalCount;
        }

        public List<ResInfo> getList() {
            return list;
        }
    }
}
