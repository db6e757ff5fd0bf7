/*
 * Holds one pending approval item as a tree of value objects: the outer bean carries the ids and
 * platform codes, BacklogBean carries the item's title, time, action and link, FromPersonBean
 * identifies who sent it, and ContentBean rows hold its key/value details. Every nested type
 * implements Serializable, so the whole tree can go through Java serialization together; a field
 * of a non-serializable type would make that fail.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A to-do waiting for the user's approval.
 */
public class BacklogListBean implements Serializable {
    private String backlogId;
    private String businessId;
    private String loginplatformcode;
    private String platformcode;
    /**
     * Stays null unless the object is filled with a backlog, so reads through getBacklog() need a
     * null check before title or content are used.
     */
    private BacklogListBean.BacklogBean backlog;

    public String getBacklogId() {
        return backlogId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getLoginplatformcode() {
        return loginplatformcode;
    }

    public String getPlatformcode() {
        return platformcode;
    }

    public BacklogListBean.BacklogBean getBacklog() {
        return backlog;
    }

    public static class BacklogBean implements Serializable {
        private String detailUrl;
        private String actionId;
        private String title;
        private String createtime;
        private String actionType;
        private BacklogListBean.FromPersonBean fromPerson;
        /**
         * Kept as a List so the detail rows keep their order; it is null when never filled.
         */
        private List<BacklogListBean.ContentBean> content;

        public String getDetailUrl() {
            return detailUrl;
        }

        public String getActionId() {
            return actionId;
        }

        public String getTitle() {
            return title;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getActionType() {
            return actionType;
        }

        public BacklogListBean.FromPersonBean getFromPerson() {
            return fromPerson;
        }

        public List<BacklogListBean.ContentBean> getContent() {
            return content;
        }

    }

    public static class FromPersonBean implements Serializable {
        private String isSchool;
        private String orgaId;
        private String personId;

        public String getIsSchool() {
            return isSchool;
        }

        public String getOrgaId() {
            return orgaId;
        }

        public String getPersonId() {
            return personId;
        }

    }

    /**
     * The only nested type with setters, so its key and value can be changed after it is built,
     * unlike the other beans here, whose fields are read-only to callers.
     */
    public static class ContentBean implements Serializable {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }

    public static class ActionBean implements Serializable {
        private String icon;
        private String showname;

        public String getIcon() {
            return icon;
        }

        public String getShowname() {
            return showname;
        }

    }
}
