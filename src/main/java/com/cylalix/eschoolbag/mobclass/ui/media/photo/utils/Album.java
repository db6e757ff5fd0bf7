/*
 * Holds one gallery folder and the ImageItems found in it. Images are kept in insertion order, and
 * duplicates are allowed. Helpers derive a path list, a count and a thumbnail from that single
 * list.
 */
package com.cylalix.eschoolbag.mobclass.ui.media.photo.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A gallery folder (bucket) and its images.
 */
public class Album implements Serializable {
    private String id;
    private String name;
    private boolean check;
    /**
     * Starts as an empty list, so getCount, getImages2 and getThumbPath work before any image is
     * added.
     */
    private List<ImageItem> images = new ArrayList<>();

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

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void addImage(ImageItem image) {
        images.add(image);
    }

    public void addImage(List<ImageItem> list) {
        images.addAll(list);
    }

    /**
     * Returns the live list; changes made through it change the album.
     */
    public List<ImageItem> getImages() {
        return images;
    }

    /** The paths of the images, in order. */
    public List<String> getImages2() {
        // Builds a new list on each call, so changing it does not touch the album. An item with a
        // null path adds a null entry.
        List<String> paths = new ArrayList<>();
        for (ImageItem image : images) {
            paths.add(image.getPath());
        }
        return paths;
    }

    public int getCount() {
        return images.size();
    }

    /** The first image stands for the folder; null when it is empty. */
    public String getThumbPath() {
        return images.isEmpty() ? null : images.get(0).getPath();
    }
}
