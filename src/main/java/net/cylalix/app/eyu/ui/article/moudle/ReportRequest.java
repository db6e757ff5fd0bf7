/*
 * Write-only body except for type and busAuthorId, the only fields with getters, so they are the
 * only values code can read back after filling it. All seventeen fields are strings, codes
 * included, and nothing here checks them or requires any to be set.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * Body of a dislike/report of an article or resource: what it is, whose it is, why (reason code, tags or own words).
 */
public class ReportRequest implements Serializable {
    private String type;
    private String category;
    /**
     * The bus fields come as an id, platform codes, and an author id and name, kept side by side
     * with no cross-check.
     */
    private String busId;
    private String busPlatformCode;
    private String busUserPlatformCode;
    private String busAuthorId;
    private String busAuthorName;
    /**
     * userId, userName and userPlatformCode form a separate group from the bus fields, and the two
     * groups are set independently.
     */
    private String userId;
    private String userName;
    private String userPlatformCode;
    private String platformCode;
    private String orgId;
    private String title;
    private String viewUrl;
    /**
     * contentCode, tags and customContent are independent strings; setting one does not clear the
     * others.
     */
    private String contentCode;
    private String tags;
    private String customContent;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setBusId(String busId) {
        this.busId = busId;
    }

    public void setBusPlatformCode(String busPlatformCode) {
        this.busPlatformCode = busPlatformCode;
    }

    public void setBusUserPlatformCode(String busUserPlatformCode) {
        this.busUserPlatformCode = busUserPlatformCode;
    }

    public String getBusAuthorId() {
        return busAuthorId;
    }

    public void setBusAuthorId(String busAuthorId) {
        this.busAuthorId = busAuthorId;
    }

    public void setBusAuthorName(String busAuthorName) {
        this.busAuthorName = busAuthorName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPlatformCode(String userPlatformCode) {
        this.userPlatformCode = userPlatformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }

    public void setContentCode(String contentCode) {
        this.contentCode = contentCode;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setCustomContent(String customContent) {
        this.customContent = customContent;
    }
}
