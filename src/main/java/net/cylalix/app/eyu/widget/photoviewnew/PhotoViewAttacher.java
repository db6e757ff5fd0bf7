/*
 * Gives the marking screens a PhotoViewAttacher in their own package; all of its zoom, drag and
 * rotation behaviour comes from the photoview attacher it extends.
 */
package net.cylalix.app.eyu.widget.photoviewnew;

import android.widget.ImageView;

/**
 * Zoom, drag and rotation of a marked picture; the same attacher as the preview screens use.
 */
public class PhotoViewAttacher extends net.cylalix.app.eyu.widget.photoview.PhotoViewAttacher {

    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }
}
