/*
 * Maps a reply whose data field is the WorkBookBean list itself, with no wrapping object.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

import net.cylalix.app.eyu.ui.work.bean.WorkBookBean;

import java.util.List;

/**
 * The user's textbooks.
 */
public class TextBookListResult extends BaseResponseResult {
    /**
     * This is null when the reply carries no data.
     */
    private List<WorkBookBean> data;

    public List<WorkBookBean> getData() {
        return data;
    }
}
