/*
 * Models the reply listing the current user's class join requests that still await approval: a
 * status code, a message and a list of ApplylistBean entries, each with a class id and name.
 * Nothing in these classes sets the fields, since there are only getters.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.util.List;

/**
 * The current user's requests to join classes that still wait for approval ("result" is the status code).
 */
public class PendingClassBean {
    private String result;
    private String desc;
    private List<ApplylistBean> applylist;

    public String getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Nothing here gives the list a default, so callers should be ready for null.
     */
    public List<ApplylistBean> getApplylist() {
        return applylist;
    }

    public static class ApplylistBean {
        /** The class (group) the request is for. */
        private String groupid;
        private String groupname;

        public String getGroupid() {
            return groupid;
        }

        public String getGroupname() {
            return groupname;
        }
    }
}
