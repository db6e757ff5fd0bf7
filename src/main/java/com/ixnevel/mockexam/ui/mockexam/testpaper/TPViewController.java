/*
 * Loads a picture into a SimpleDraweeView through a Fresco controller. Once the final image is
 * known, it resizes the view to the picture's aspect ratio.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Shows a question picture at its own proportions, no wider than maxWidth.
 */
public class TPViewController {

    public static void setControllerListener(final SimpleDraweeView view, String url, final int maxWidth) {
        BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo info, Animatable animatable) {
                // Skips missing info and a zero width, which would divide by zero below.
                if (info == null || info.getWidth() <= 0) return;
                // Smaller pictures keep their own width; larger ones shrink to maxWidth.
                int width = Math.min(info.getWidth(), maxWidth);
                // The view must already have layout params, as it does once it sits in a parent.
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.width = width;
                // Integer arithmetic: an 800 by 600 picture with maxWidth 400 becomes 400 by 300.
                lp.height = width * info.getHeight() / info.getWidth();
                view.setLayoutParams(lp);
            }
        };
        view.setController(Fresco.newDraweeControllerBuilder()
                .setControllerListener(listener)
                .setUri(Uri.parse(url))
                .setOldController(view.getController())
                .build());
    }
}
