/*
 * Record of one picture with public name, path and time, set once in the constructor.
 */
package edu.cylalix.net.article.models;

/**
 * A picture on the device, picked in the image selector. The camera cell is the item whose path is
 * "/CAMERA/CAMERA" (ImageListContent.cameraItem).
 */
public class ImageItem {
    public String name;
    public String path;
    public long time;

    public ImageItem(String name, String path, long time) {
        this.name = name;
        this.path = path;
        this.time = time;
    }

    public boolean isCamera() {
        // The literal is the receiver, so a null path gives false instead of a
        // NullPointerException.
        return "/CAMERA/CAMERA".equals(path);
    }
}
