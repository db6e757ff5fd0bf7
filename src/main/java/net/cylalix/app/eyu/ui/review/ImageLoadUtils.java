/*
 * Loads the image at a URL through GlideLoader as a center-cropped Bitmap and returns the result
 * of its get() call.
 */
package net.cylalix.app.eyu.ui.review;

import android.content.Context;
import android.graphics.Bitmap;

import net.cylalix.edu.common.imageloader.GlideLoader;

public class ImageLoadUtils {

    public static Bitmap getBitmap(Context context, String imageUrl) {
        return GlideLoader.with(context)
                .load(imageUrl)
                .asBitmap()
                .centerCrop()
                .get();
    }
}
