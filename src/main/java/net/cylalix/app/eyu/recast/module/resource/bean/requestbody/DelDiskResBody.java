/*
 * Copies contentId, type and resId from the bean and adds the caller's userId. The bean must be
 * non-null, because the constructor dereferences it without a check.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

public class DelDiskResBody {
    String contentId;
    String type;
    String resId;
    String userId;

    public DelDiskResBody(ResourcesBean resourcesBean, String userId) {
        this.contentId = resourcesBean.getContentId();
        this.type = resourcesBean.getType();
        this.resId = resourcesBean.getResId();
        this.userId = userId;
    }


}
