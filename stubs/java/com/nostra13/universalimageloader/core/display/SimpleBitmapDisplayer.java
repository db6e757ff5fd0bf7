// Stand-in for Universal Image Loader (com.nostra13.universalimageloader, the app's changed copy) SimpleBitmapDisplayer: puts the bitmap into the ImageView as it is.
package com.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class SimpleBitmapDisplayer {
    /**
     * The library's method takes an ImageAware and LoadedFrom.
     */
    public void display(Bitmap bitmap, ImageView imageView) {
        imageView.setImageBitmap(bitmap);
    }
}
