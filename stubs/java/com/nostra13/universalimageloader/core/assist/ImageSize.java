// Stand-in for Universal Image Loader (com.nostra13.universalimageloader, the app's changed copy) ImageSize: a width and height in px.
package com.nostra13.universalimageloader.core.assist;

/**
 * The library's class also offers rotation and scaling.
 */
public class ImageSize {
    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
