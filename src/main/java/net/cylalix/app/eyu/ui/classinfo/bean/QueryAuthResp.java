/*
 * Reply with result, description and a boolean send-message flag.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

public class QueryAuthResp {

    public String result;
    public String desc;
    public boolean ableSendMessage;
}
