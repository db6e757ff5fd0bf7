// Stand-in for Universal Image Loader's ImageViewAware: wraps an ImageView as a display target.
package com.nostra13.universalimageloader.core.imageaware;

import android.widget.ImageView;

public class ImageViewAware implements ImageAware {
    /**
     * A strong reference here; the library holds the view weakly.
     */
    private final ImageView imageView;

    public ImageViewAware(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public ImageView getWrappedView() {
        return imageView;
    }
}
