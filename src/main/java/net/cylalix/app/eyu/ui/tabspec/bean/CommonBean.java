package net.cylalix.app.eyu.ui.tabspec.bean;

/**
 * Plain status reply of the platform's write calls. Older endpoints answer their status in
 * code, the backlog ones in result with the text in desc.
 */
public class CommonBean {
    public String code;
    public String result;
    public String desc;
}
