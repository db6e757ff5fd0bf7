package net.cylalix.app.eyu.ui.tabspec.appManage.bean;

import java.util.List;

/**
 * The apps of one group (desk/api/desk/group-app).
 */
public class GroupAppListInfo {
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

        public DataBean(String appId, String appName, String thumbnailimage) {
            this.appId = appId;
            this.appName = appName;
            this.thumbnailimage = thumbnailimage;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppName() {
            return appName;
        }

        public String getThumbnailimage() {
            return thumbnailimage;
        }
    }
}
