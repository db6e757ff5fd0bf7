/*
 * Both overloads skip a null or empty URL, leaving the view's current image as it is; the first
 * hands the URI straight to the view, the second builds an ImageRequest so a decode size can be
 * set.
 */
package com.ixnevel.corelib.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads a picture by URL into a Fresco view, optionally resized to the view's size.
 */
public class ImageLoaderUtils {

    public static void loadImage(SimpleDraweeView view, String url) {
        if (TextUtils.isEmpty(url)) return;
        view.setImageURI(Uri.parse(url));
    }

    public static void loadImage(Context context, SimpleDraweeView view, String url, int width, int height) {
        if (TextUtils.isEmpty(url)) return;
        // Resize options apply only when both sizes are positive; e.g. 200 by 0 passes null, so
        // the picture is decoded at full size.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(width > 0 && height > 0 ? new ResizeOptions(width, height) : null)
                .build();
        view.setImageRequest(request);
    }
}
