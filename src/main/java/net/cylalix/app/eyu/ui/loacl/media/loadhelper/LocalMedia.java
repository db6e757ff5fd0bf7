/*
 * Holds one picture or video found by LocalMediaLoader: its file path, MIME type and, for videos,
 * its length in milliseconds. The loader also fills title with the file name and modifyDate with
 * the media store's modification time in seconds, which it sorts on.
 */
package net.cylalix.app.eyu.ui.loacl.media.loadhelper;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;

public class LocalMedia implements MultiItemEntity, Serializable {
    private String path;
    private String pictureType;
    private long duration;
    public String title;
    public long modifyDate;
    /**
     * Returned by getItemType so a multi-type list adapter can pick a layout; the loader never
     * sets it, so it stays 0 unless a caller assigns it.
     */
    public int itemType;
    public boolean choose;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPictureType() {
        return pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
    public LocalMedia() {
    }
    
    public LocalMedia(String path, long duration, String pictureType) {
        this.path = path;
        this.duration = duration;
        this.pictureType = pictureType;
    }
    
    @Override
    public int getItemType() {
        return itemType;
    }
}
