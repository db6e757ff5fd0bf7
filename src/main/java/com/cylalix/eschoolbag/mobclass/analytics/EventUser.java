/*
 * Plain holder of four strings: user, platform, session and login platform. Each has a getter and
 * a setter and is null until set; nothing is checked or derived.
 */
package com.cylalix.eschoolbag.mobclass.analytics;

/**
 * The user the analytics events are reported for.
 */
public class EventUser {
    private String userId;
    private String platformCode;
    private String userSessionId;
    private String loginPlatformCode;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getUserSessionId() {
        return userSessionId;
    }

    public void setUserSessionId(String userSessionId) {
        this.userSessionId = userSessionId;
    }

    public String getLoginPlatformCode() {
        return loginPlatformCode;
    }

    public void setLoginPlatformCode(String loginPlatformCode) {
        this.loginPlatformCode = loginPlatformCode;
    }
}
