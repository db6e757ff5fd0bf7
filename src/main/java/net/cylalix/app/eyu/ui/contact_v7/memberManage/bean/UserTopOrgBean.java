/*
 * Membership of one user in an organisation. The snake_case fields carry organisation and
 * user-type values, and the camelCase fields (platform code, translated user type, user id,
 * manager and virtual flags, vPlatformCode) carry extra per-member state. Most fields have
 * setters, so code can build or change an entry, but org_name, org_type and attr can only come
 * from deserialisation. The nested AttrBean holds the member's gender and job.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.bean;

import java.io.Serializable;

public class UserTopOrgBean implements Serializable {
    private String top_org_id;
    private String top_org_name;
    /**
     * The organisation name and type have getters but no setters, so they stay as first filled.
     */
    private String org_name;
    private String org_type;
    private String user_type;
    private String name;
    /**
     * Read-only like org_name; there is no setter for attr.
     */
    private AttrBean attr;
    private String platformCode;
    private String translateUserType;
    private String userId;
    /**
     * Primitive booleans, so both flags read false until set.
     */
    private boolean manager;
    private boolean virtual;

    public String getTop_org_id() {
        return top_org_id;
    }

    public void setTop_org_id(String top_org_id) {
        this.top_org_id = top_org_id;
    }

    public String getTop_org_name() {
        return top_org_name;
    }

    public void setTop_org_name(String top_org_name) {
        this.top_org_name = top_org_name;
    }

    public String getOrg_name() {
        return org_name;
    }

    public String getOrg_type() {
        return org_type;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AttrBean getAttr() {
        return attr;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getTranslateUserType() {
        return translateUserType;
    }

    public void setTranslateUserType(String translateUserType) {
        this.translateUserType = translateUserType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isManager() {
        return manager;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    /**
     * Declared apart from the other fields but stored the same way; its accessors keep the
     * lower-case v of the field name.
     */
    private String vPlatformCode;

    public String getvPlatformCode() {
        return vPlatformCode;
    }

    public void setvPlatformCode(String vPlatformCode) {
        this.vPlatformCode = vPlatformCode;
    }

    /**
     * Read-only member attributes; both fields are filled only by deserialisation.
     */
    public static class AttrBean implements Serializable {
        private String gender;
        private String job;

        public String getGender() {
            return gender;
        }

        public String getJob() {
            return job;
        }
    }
}
