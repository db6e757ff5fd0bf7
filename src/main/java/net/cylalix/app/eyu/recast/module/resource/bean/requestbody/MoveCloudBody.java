/*
 * The request body that carries the chapter target and the resIds of the chosen disk resources,
 * together with the caller's session and user id.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Files disk resources under a textbook chapter: their resIds go to chapterId.
 */
public class MoveCloudBody {
    private String userSessionId;
    private String userId;
    private String chapterId;
    /**
     * The list is created up front, so resIds is never null, even when no resources are given.
     */
    private List<String> resIds = new ArrayList<>();

    public MoveCloudBody(JyUser jyUser, List<ResourcesBean> resList, String chapterId) {
        if (jyUser != null) {
            this.userSessionId = jyUser.getUsessionid();
            this.userId = jyUser.getPersonid();
        }
        this.chapterId = chapterId;
        // A null resList leaves resIds empty. Otherwise one resId is added per bean, in list
        // order, with duplicates kept.
        if (resList != null) {
            for (ResourcesBean bean : resList) {
                resIds.add(bean.getResId());
            }
        }
    }
}
