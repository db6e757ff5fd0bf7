/*
 * Reply carrying a result string, access and login tokens, and appUrl.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

public class SSoundResp {

    public String result;
    public String accessToken;
    public String loginToken;
    public String appUrl;

}
