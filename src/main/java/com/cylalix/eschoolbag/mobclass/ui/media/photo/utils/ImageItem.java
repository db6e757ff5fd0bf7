/*
 * A serializable holder for one gallery image, identified only by its file path.
 */
package com.cylalix.eschoolbag.mobclass.ui.media.photo.utils;

import java.io.Serializable;

/**
 * One image of the phone's gallery.
 */
public class ImageItem implements Serializable {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
