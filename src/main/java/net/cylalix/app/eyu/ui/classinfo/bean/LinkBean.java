/*
 * Serializable holder for a link's address and title, so it can be put into an Intent or Bundle;
 * both are snake_case strings with plain getters and setters.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.io.Serializable;

/**
 * A link attached to a class discussion: its address and the title shown for it.
 */
public class LinkBean implements Serializable {
    private String link_url;
    private String link_title;

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getLink_title() {
        return link_title;
    }

    public void setLink_title(String link_title) {
        this.link_title = link_title;
    }
}
