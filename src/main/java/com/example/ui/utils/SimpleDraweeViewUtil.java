/*
 * Shared helper around Fresco for loading images into a SimpleDraweeView and evicting cached
 * images. The constructor reads Fresco's image pipeline, so Fresco must be initialized before the
 * first getinstance call. Every method catches and prints exceptions instead of passing them to
 * the caller.
 */
package com.example.ui.utils;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;

public class SimpleDraweeViewUtil {

    private static SimpleDraweeViewUtil mSimpleDraweeViewUtil;
    private ImagePipeline mImagePipeline;

    public static SimpleDraweeViewUtil getinstance() {
        if (mSimpleDraweeViewUtil == null) {
            mSimpleDraweeViewUtil = new SimpleDraweeViewUtil();
        }
        return mSimpleDraweeViewUtil;
    }

    private SimpleDraweeViewUtil() {
        mImagePipeline = Fresco.getImagePipeline();
    }

    public void showPic(SimpleDraweeView photoview, String photourl, Drawable defaultDrawable) {
        // The placeholder is set before the URI so it shows while the image loads; a null URL
        // makes Uri.parse throw after the placeholder is set, and the exception is only printed.
        try {
            GenericDraweeHierarchy hierarchy = photoview.getHierarchy();
            hierarchy.setPlaceholderImage(defaultDrawable);
            photoview.setImageURI(Uri.parse(photourl));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeUriCache(String url) {
        try {
            if (mImagePipeline != null && null != url) {
                // Evicts this one URI from the pipeline's memory and disk caches.
                mImagePipeline.evictFromCache(Uri.parse(url));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeCaches() {
        try {
            if (mImagePipeline != null) {
                // Clears all of the pipeline's memory and disk caches.
                mImagePipeline.clearCaches();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
