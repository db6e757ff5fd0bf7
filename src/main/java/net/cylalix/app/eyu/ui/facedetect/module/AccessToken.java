/*
 * Mutable holder for one access token string, which stays null until setAccessToken is called.
 */
package net.cylalix.app.eyu.ui.facedetect.module;

public class AccessToken {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
