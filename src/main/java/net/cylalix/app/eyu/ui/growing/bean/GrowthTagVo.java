/*
 * Serializable tag with a name and an address, both settable, so a tag can be built in code as
 * well as received.
 */
package net.cylalix.app.eyu.ui.growing.bean;

import java.io.Serializable;

public class GrowthTagVo implements Serializable {
    private String tagName;
    private String tagUrl;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagUrl() {
        return tagUrl;
    }

    public void setTagUrl(String tagUrl) {
        this.tagUrl = tagUrl;
    }
}
