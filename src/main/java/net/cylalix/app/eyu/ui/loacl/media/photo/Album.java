/*
 * Holds one media-store bucket built by ImageUtils.getAlbums: the bucket id it is matched by, its
 * display name and its pictures.
 */
package net.cylalix.app.eyu.ui.loacl.media.photo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Album implements Serializable {
    private String id;
    private String name;
    private boolean check;
    private ArrayList<ImageItem> images = new ArrayList<ImageItem>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * Returns the live list, so a caller that reverses or edits it changes the album itself, as
     * CustomGalleryPreActivity does.
     */
    public ArrayList<ImageItem> getImages() {
        return images;
    }
    public void addImage(List<ImageItem> list) {
        images.addAll(list);
    }
    
    /** The first picture stands for the folder; null when it is empty. */
    public String getThumbPath() {
        return images == null || images.isEmpty() ? null : images.get(0).getPath();
    }
}
