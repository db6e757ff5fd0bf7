/*
 * Serializable holder of one article entry: an id, an order number, the text, image, video and
 * locale video urls, a link with its description, and two view-state flags. The fields are public
 * and also reachable through getters and setters, so both routes read and write the same value.
 */
package edu.cylalix.net.article.models;

import java.io.Serializable;

/**
 * Can travel whole in an Intent or Bundle, since every field type here is itself serializable.
 */
public class Article implements Serializable {
    /**
     * Boxed, so null means no id has been set.
     */
    public Long id;
    public int order;
    public String text;
    public String imageUrl;
    public String videoUrl;
    public String localeVideoUrl;
    public String link;
    public String linkDesc;
    public boolean expand;
    public boolean hide;

    public Article() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getLocaleVideoUrl() {
        return localeVideoUrl;
    }

    public void setLocaleVideoUrl(String localeVideoUrl) {
        this.localeVideoUrl = localeVideoUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLinkDesc() {
        return linkDesc;
    }

    public void setLinkDesc(String linkDesc) {
        this.linkDesc = linkDesc;
    }

    /**
     * getExpand and isExpand both return expand, and getHide and isHide both return hide; neither
     * pair keeps a separate value.
     */
    public boolean getExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean getHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public boolean isExpand() {
        return expand;
    }

    public boolean isHide() {
        return hide;
    }
}
