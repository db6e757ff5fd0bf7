/*
 * Adds nothing to ImageViewAware; it only gives the image loader's view wrapper a gallery type of
 * its own.
 */
package net.cylalix.app.eyu.ui.loacl.media.photo;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/** A recycled grid cell's image view, handed to the image loader as its target. */
public class GalleryImageViewAware extends ImageViewAware {

	public GalleryImageViewAware(ImageView imageView) {
		super(imageView);
	}
}
