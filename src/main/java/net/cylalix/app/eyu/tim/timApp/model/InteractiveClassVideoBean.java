/*
 * Plain holder for one video of an interactive class message: its URL, thumbnail, resource id,
 * size and time. All are kept as strings exactly as set, with no parsing or checks.
 */
package net.cylalix.app.eyu.tim.timApp.model;

/**
 * One video of an interactive class message.
 */
public class InteractiveClassVideoBean {

    private String videoUrl;
    private String videoThumb;
    private String resId;
    /**
     * Text, not a number. Any numeric use must parse it and handle null or non-numeric values.
     */
    private String size;
    private String time;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public void setVideoThumb(String videoThumb) {
        this.videoThumb = videoThumb;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
