// Stand-in for xUtils 2 (com.lidroid.xutils) BitmapUtils: image loading handed on to Glide.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.ArrayList;
import java.util.List;

public class BitmapUtils {
    private final RequestManager glide;
    private final List<CustomViewTarget<?, Bitmap>> targets = new ArrayList<>();

    public BitmapUtils(Context context) {
        glide = Glide.with(context.getApplicationContext());
    }

    public <T extends View> void display(T container, final String uri) {
        final DefaultBitmapLoadCallBack<T> callBack = new DefaultBitmapLoadCallBack<>();
        final BitmapDisplayConfig config = new BitmapDisplayConfig();
        targets.add(glide.asBitmap().load(uri).into(new CustomViewTarget<T, Bitmap>(container) {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                callBack.onLoadCompleted(view, uri, bitmap, config, BitmapLoadFrom.URI);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                callBack.onLoadFailed(view, uri, errorDrawable);
            }

            @Override
            protected void onResourceCleared(Drawable placeholder) {
            }
        }));
    }

    /** Stops the loads started by this instance. */
    public void cancel() {
        for (CustomViewTarget<?, Bitmap> t : targets) glide.clear(t);
        targets.clear();
    }
}
