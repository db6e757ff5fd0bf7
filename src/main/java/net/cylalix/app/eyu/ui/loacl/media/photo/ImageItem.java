/*
 * Carries one picture or video through the gallery, its preview and the pick list. path is what
 * pick matching uses, and selected is the grid's check state, which GalleryAdapter keeps in step
 * with ImageUtils.sImageItems. getAlbums fills only path and subtitle.
 */
package net.cylalix.app.eyu.ui.loacl.media.photo;

import java.io.Serializable;

public class ImageItem implements Serializable {
    /**
     * id, title and type have setters only, so nothing here reads them back.
     */
    private int id;
    private String title;
    /**
     * getAlbums stores the media store's modification time here as text.
     */
    private String subtitle;
    private String path;
    private String mThumbPath;
    private int type;
    /**
     * getAlbums leaves duration, fileSize, width and height at 0.
     */
    private long duration;
    private long fileSize;
    private int width;
    private int height;
    private boolean selected;

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getmThumbPath() {
        return mThumbPath;
    }

    public void setmThumbPath(String mThumbPath) {
        this.mThumbPath = mThumbPath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
