/*
 * Mutable holder for one picture of an answer in the marking flow: the picture and marks-layer
 * URLs, text content, the student's name, its place in a set and a rotation. It is plain data with
 * setters and no checks.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;

/**
 * One picture of an answer shown for marking.
 */
public class WorkImageInfo implements Serializable {
    private String content;
    private String imageUrl;
    private String paintUrl;
    private String userName;
    /**
     * count and index are stored independently; nothing keeps index below count or fixes whether
     * it starts at zero or one.
     */
    private int count;
    private int index;
    /**
     * rotateDegree is stored as given. Unlike GraffitiView.rotate, nothing here folds it into the
     * range 0 to 359.
     */
    private int rotateDegree;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPaintUrl() {
        return paintUrl;
    }

    public void setPaintUrl(String paintUrl) {
        this.paintUrl = paintUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getRotateDegree() {
        return rotateDegree;
    }

    public void setRotateDegree(int rotateDegree) {
        this.rotateDegree = rotateDegree;
    }

}
