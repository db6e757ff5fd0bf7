/*
 * Join-type response with a result code and description; Info holds the jointype string.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

public class ClassJoinInfoResult {
    public String result;
    public String desc;
    public static class Info {
        public String jointype;
    }
}
