/*
 * Maps a chapter reply whose data holds the WorkChapterBean list; callers build any tree from each
 * chapter's parent.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

import net.cylalix.app.eyu.ui.work.bean.WorkChapterBean;

import java.util.List;

/**
 * A textbook's chapters as a flat list; each names its parent chapter.
 */
public class QueryChaptersResult extends BaseResponseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * This is null when the reply has no data block.
         */
        private List<WorkChapterBean> list;

        public List<WorkChapterBean> getList() {
            return list;
        }
    }
}
