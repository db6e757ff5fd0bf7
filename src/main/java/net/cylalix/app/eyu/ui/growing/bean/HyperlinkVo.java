/*
 * Serializable link card holding the target address, a cover image address, a title and two levels
 * of detail text. Every field has a getter and a setter, so a card can be built in code, and any
 * field left unset reads as null.
 */
package net.cylalix.app.eyu.ui.growing.bean;

import java.io.Serializable;

public class HyperlinkVo implements Serializable {
    private String url;
    private String coverImageUrl;
    private String title;
    private String detail;
    private String moreDetail;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getMoreDetail() {
        return moreDetail;
    }

    public void setMoreDetail(String moreDetail) {
        this.moreDetail = moreDetail;
    }
}
