/*
 * Stores the session id, the id as resId, and the new name, with no accessors.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

public class UpdateResourceBody {
    String userSessionId;
    String resId;
    String name;

    public UpdateResourceBody(String userSessionId, String id, String name) {
        this.userSessionId = userSessionId;
        this.resId = id;
        this.name = name;
    }
}
