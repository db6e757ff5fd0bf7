// Stand-in for Universal Image Loader's ImageAware: the view an image is displayed in.
package com.nostra13.universalimageloader.core.imageaware;

import android.widget.ImageView;

public interface ImageAware {
    /**
     * The library's version returns View.
     */
    ImageView getWrappedView();
}
