/*
 * Holds one image's path, set once in the constructor; Album reads it for its path list and
 * thumbnail.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.entity;

import java.io.Serializable;

/**
 * One image of the phone's gallery.
 */
public class AlbumImage implements Serializable {
    private String path;

    public AlbumImage(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
