/*
 * Bean of one menu choice. It is built either empty and then filled through setters, or from a
 * title and a resource id. Both constructors leave id and platform null and checked false, so
 * these must be set separately.
 */
package edu.cylalix.net.article.models;

/**
 * One row of an operate/share/dislike menu: a title, an icon resource (or an amount for the admire
 * grid), an optional id the choice stands for, and whether it is checked.
 */
public class OperateItem {
    private String id;
    private String title;
    /**
     * Holds an icon resource id or, for the admire grid, an amount; it is 0 after the empty
     * constructor.
     */
    private int resoureId;
    private boolean checked;
    private String platform;

    public OperateItem() {
    }

    public OperateItem(String title, int resoureId) {
        this.title = title;
        this.resoureId = resoureId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResoureId() {
        return resoureId;
    }

    public void setResoureId(int resoureId) {
        this.resoureId = resoureId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
