/*
 * Static fields, one copy per process, hold a request URL, exception message and request
 * parameters.
 */
package net.cylalix.app.eyu.ui.login;

public class NetWorkRequestErrorActionBean {

    public static String requrl;
    public static String exceptionmsg;
    public static String reqparams;

}
