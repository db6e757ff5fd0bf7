/*
 * Bean of one user music file, with three mutable UI flags beside the file data. checked, playing
 * and preparing are independent booleans; nothing in this class keeps them consistent with each
 * other, so the list code that sets them decides which combinations occur.
 */
package edu.cylalix.net.article.models;

/**
 * A music file of the user's own ("my music"): name, file id and download path, size and upload
 * time (seconds), with its pick and play states.
 */
public class Audio {
    private String name;
    /**
     * Kept apart from name: each has its own setter, and neither is derived from the other here.
     */
    private String displayName;
    private String fid;
    private String path;
    /**
     * A long, so sizes beyond the int range fit; it is 0 until set.
     */
    private long size;
    /**
     * In seconds, so multiply by 1000 before handing it to java.util.Date, which takes
     * milliseconds.
     */
    private long createTime;
    private boolean checked;
    private boolean playing;
    private boolean preparing;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * A flag of its own, so a track can be marked as loading before playing is set.
     */
    public boolean isPreparing() {
        return preparing;
    }

    public void setPreparing(boolean preparing) {
        this.preparing = preparing;
    }
}
