/*
 * Base for the authorization requests: it holds the credential fields that setUserInfo copies in
 * and the single OnAuthListener a subclass reports to.
 */
package com.cylalix.eschoolbag.mobclass.ui.authorize;

public class RequestBean {

    protected AuthMainActivity.OnAuthListener onAuthListener;

    protected String guid, account, password, desPassword, userPlatformCode, loginPlatformCode;
    protected String TAG = "AuthManager";

    public RequestBean() {
        // Replaces the "AuthManager" default with the subclass name, such as
        // "RequestGetClassInfo", for log lines.
        TAG = getClass().getSimpleName();
    }

    /* 设置授权请求所需的用户信息 */
    public void setUserInfo(String guid, String account, String password, String desPassword,
                            String userPlatformCode, String loginPlatformCode) {
        this.guid = guid;
        this.account = account;
        this.password = password;
        this.desPassword = desPassword;
        this.userPlatformCode = userPlatformCode;
        this.loginPlatformCode = loginPlatformCode;
    }

    protected void setOnAuthListener(AuthMainActivity.OnAuthListener listener) {
        this.onAuthListener = listener;
    }
}
