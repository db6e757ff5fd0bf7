/*
 * Serializable grid cell holding thumbnail and big image addresses, an optional video address, a
 * size and a title. The fields are public, so setters and direct writes both work; heigth is
 * spelled as it stands.
 */
package net.cylalix.app.eyu.ui.growing.bean;

import java.io.Serializable;

public class NineGridBean implements Serializable {
    public String imgUrl;
    public String bigImgUrl;
    public String videoUrl;
    /**
     * The size is held in ints, which default to 0 when never set.
     */
    public int width;
    public int heigth;
    public String title;

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setBigImgUrl(String bigImgUrl) {
        this.bigImgUrl = bigImgUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeigth(int heigth) {
        this.heigth = heigth;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
