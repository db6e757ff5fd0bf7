/*
 * Unlike most bodies here, this constructor dereferences user without a null check, so the caller
 * must pass a non-null JyUser.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import net.cylalix.app.eyu.entity.JyUser;

public class ResCancleCollectBody {

    String userId;
    String userSessionId;
    String courseId;

    public ResCancleCollectBody(JyUser user, String courseId) {
        this.userId = user.getPersonid();
        this.userSessionId = user.getUsessionid();
        this.courseId = courseId;

    }
}
