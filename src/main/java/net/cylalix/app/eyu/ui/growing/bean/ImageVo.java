/*
 * Serializable picture with a big address, a small address and its size; any field left unset
 * reads as null.
 */
package net.cylalix.app.eyu.ui.growing.bean;

import java.io.Serializable;

public class ImageVo implements Serializable {
    private String bigImgUrl;
    private String smallImgUrl;
    /**
     * Width and height are strings, so callers must parse them into numbers.
     */
    private String width;
    private String height;

    public String getBigImgUrl() {
        return bigImgUrl;
    }

    public void setBigImgUrl(String bigImgUrl) {
        this.bigImgUrl = bigImgUrl;
    }

    public String getSmallImgUrl() {
        return smallImgUrl;
    }

    public void setSmallImgUrl(String smallImgUrl) {
        this.smallImgUrl = smallImgUrl;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
