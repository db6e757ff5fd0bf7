/*
 * Glide target that shows a loaded Drawable as a plain View's background. The error drawable on
 * failure and the placeholder on clear replace it the same way, so a null one leaves the view with
 * no background.
 */
package net.cylalix.edu.common.imageloader.glide;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads an image into a view that is not an ImageView: the image becomes the view's background.
 */
public class ViewTarget extends CustomViewTarget<View, Drawable> {

    public ViewTarget(@NonNull View view) {
        super(view);
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        view.setBackground(resource);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        view.setBackground(errorDrawable);
    }

    @Override
    protected void onResourceCleared(@Nullable Drawable placeholder) {
        view.setBackground(placeholder);
    }
}
