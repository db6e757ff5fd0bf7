/*
 * Serializable video holding its address, a cover given as a full ImageVo, and a title, all
 * read-only here.
 */
package net.cylalix.app.eyu.ui.growing.bean;

import java.io.Serializable;

public class VideoVo implements Serializable {
    private String videoUrl;
    private ImageVo coverImage;
    private String videoTitle;

    public String getVideoUrl() {
        return videoUrl;
    }

    public ImageVo getCoverImage() {
        return coverImage;
    }

    public String getVideoTitle() {
        return videoTitle;
    }
}
