/*
 * Holds the endpoint URLs for the authorization requests; the requests shown here also use them as
 * OkHttpUtils cancel tags.
 */
package com.cylalix.eschoolbag.mobclass.ui.authorize;

public class AuthActions {

    public static String POST_LOGIN = "https://classroom-api.example/hdcourse/api/scanCode/uploadUserLoginInfo";
    public static String POST_AUTH_ATTEND = "https://classroom-api.example/hdcourse/api/scanCode/attendClassNotice";
    public static String POST_USERINFO = "https://classroom-api.example/hdcourse/api/scanCode/getUserSystemInfo";


}
