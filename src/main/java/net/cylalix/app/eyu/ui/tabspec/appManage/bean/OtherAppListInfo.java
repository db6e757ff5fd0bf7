package net.cylalix.app.eyu.ui.tabspec.appManage.bean;

import java.util.List;

/**
 * Apps the organisation can still add to a group (desk/api/desk/get-other-app). comefrom files an
 * app under basic (1), system (2), third-party (3) or own-made (4) apps.
 */
public class OtherAppListInfo {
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
        private String appId;
        private String appName;
        private String thumbnailimage;
        private String comefrom;
        /** visible range: 1 everybody, 2 nobody, 3 roles named in members, otherwise members */
        private int type;
        private String members;

        public String getAppId() {
            return appId;
        }

        public String getAppName() {
            return appName;
        }

        public String getThumbnailimage() {
            return thumbnailimage;
        }

        public String getComefrom() {
            return comefrom;
        }

        public int getType() {
            return type;
        }

        public String getMembers() {
            return members;
        }
    }
}
