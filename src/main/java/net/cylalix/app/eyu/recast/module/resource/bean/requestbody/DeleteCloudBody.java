/*
 * The request body naming one course to delete, plus the caller's session and user id.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import net.cylalix.app.eyu.entity.JyUser;

/**
 * Deletes one of the user's own cloud (textbook) resources.
 */
public class DeleteCloudBody {
    private String userSessionId;
    private String userId;
    private String courseId;

    public DeleteCloudBody(JyUser jyUser, String courseId) {
        // With a null user, the session and user id stay null.
        if (jyUser != null) {
            this.userSessionId = jyUser.getUsessionid();
            this.userId = jyUser.getPersonid();
        }
        this.courseId = courseId;
    }
}
