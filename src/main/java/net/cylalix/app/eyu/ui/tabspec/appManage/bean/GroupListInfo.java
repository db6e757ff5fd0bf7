package net.cylalix.app.eyu.ui.tabspec.appManage.bean;

import java.util.List;

/**
 * The organisation's app groups with their apps (desk/api/desk/groups).
 */
public class GroupListInfo {
    private String code;
    private String message;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String groupId;
        private String groupName;
        private List<AppsBean> apps;

        public String getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public List<AppsBean> getApps() {
            return apps;
        }

        public static class AppsBean {
            private String appId;
            private String appName;
            private String thumbnailimage;
            /** visible range: 1 everybody, 2 nobody, 3 roles named in members, otherwise members */
            private int type;
            private String members;
            private String memberHtml;

            public String getAppId() {
                return appId;
            }

            public String getAppName() {
                return appName;
            }

            public String getThumbnailimage() {
                return thumbnailimage;
            }

            public int getType() {
                return type;
            }

            public String getMembers() {
                return members;
            }

            public String getMemberHtml() {
                return memberHtml;
            }
        }
    }
}
