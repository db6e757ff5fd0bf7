/*
 * Request body that names one user textbook entry by id, together with the session id. The
 * constructor stores itemId in the id field. platformCode stays null unless setPlatformCode is
 * called.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

public class DelUserTextBookBody {
    private String userSessionId;
    private String platformCode;
    private String id;

    public DelUserTextBookBody(String userSessionId, String itemId) {
        this.userSessionId = userSessionId;
        this.id = itemId;
    }

    public String getUserSessionId() {
        return userSessionId;
    }

    public void setUserSessionId(String userSessionId) {
        this.userSessionId = userSessionId;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
