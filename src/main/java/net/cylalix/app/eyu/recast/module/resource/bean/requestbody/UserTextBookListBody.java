/*
 * The request body that carries only the caller's session and user id.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import net.cylalix.app.eyu.entity.JyUser;

/**
 * Asks for the user's textbooks.
 */
public class UserTextBookListBody {
    private String userSessionId;
    private String userId;

    public UserTextBookListBody(JyUser jyUser) {
        // With a null user, both fields stay null.
        if (jyUser != null) {
            this.userSessionId = jyUser.getUsessionid();
            this.userId = jyUser.getPersonid();
        }
    }
}
