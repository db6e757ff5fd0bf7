/*
 * Serializable author of a post, holding a display name and a head image address, read-only here.
 */
package net.cylalix.app.eyu.ui.growing.bean;

import java.io.Serializable;

public class PublisherVo implements Serializable {
    private String personName;
    private String headImage;

    public String getPersonName() {
        return personName;
    }

    public String getHeadImage() {
        return headImage;
    }
}
