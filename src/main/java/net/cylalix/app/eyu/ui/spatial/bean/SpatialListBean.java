/*
 * Holder of a space owner's details: the outer type has no fields of its own, and the nested
 * InfoBean keeps the user's name, id and type, an organization id and name, and the divTitle and
 * divImg strings.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

import java.io.Serializable;
import java.util.List;

public class SpatialListBean implements Serializable {

    /**
     * No constructor fills these, so every field stays null until its setter runs.
     */
    public static class InfoBean implements Serializable {
        private String userName;
        private String userId;
        private String orgId;
        private String orgName;
        private String divTitle;
        private String userType;
        private String divImg;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getOrgId() {
            return orgId;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public String getDivTitle() {
            return divTitle;
        }

        public void setDivTitle(String divTitle) {
            this.divTitle = divTitle;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public void setDivImg(String divImg) {
            this.divImg = divImg;
        }
    }
}
