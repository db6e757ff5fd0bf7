/*
 * Maps a reply for another user's public folder: data holds a count and the PublicResourcesBean
 * list.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

import net.cylalix.app.eyu.ui.netdisk.bean.PublicResourcesBean;

import java.util.List;

/**
 * One page of another user's public disk folder.
 */
public class QueryPublicResourceResult extends BaseResponseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * This is the total the server reports, not the size of the list.
         */
        private int count;
        private List<PublicResourcesBean> list;

        public int getCount() {
            return count;
        }

        public List<PublicResourcesBean> getList() {
            return list;
        }
    }
}
