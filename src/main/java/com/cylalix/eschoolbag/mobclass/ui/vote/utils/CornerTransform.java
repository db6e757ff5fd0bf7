/*
 * A Glide bitmap transformation that centre-crops to the target size and draws the result with
 * rounded corners. Any corner marked in setExceptCorner is painted square again. The radius and
 * the four corner flags decide the output, so they also feed the disk cache key, equals and
 * hashCode. Glide then stores each combination separately and never reuses a result made with
 * other settings. setExceptCorner must be called before the transformation is applied, because
 * later calls change the key of later loads only.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation: centre crop with rounded corners of the given radius (pixels); corners
 * named in setExceptCorner stay square.
 */
public class CornerTransform extends BitmapTransformation {
    private final float radius;
    private boolean exceptLeftTop, exceptRightTop, exceptLeftBottom, exceptRightBottom;

    public CornerTransform(Context context, float radius) {
        this.radius = radius;
    }

    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        exceptLeftTop = leftTop;
        exceptRightTop = rightTop;
        exceptLeftBottom = leftBottom;
        exceptRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first makes the bitmap exactly outWidth by outHeight, so the corner rectangles
        // below line up with the real edges.
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int w = source.getWidth(), h = source.getHeight();
        // ARGB_8888 keeps an alpha channel, so the corners outside the rounded rectangle stay
        // transparent.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With the shader set, every shape drawn with this paint fills with the source pixels at
        // the same coordinates, not with a flat colour.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        // The square patches are limited to half the shorter side. For example, on a 100 by 60
        // image with radius 40, r is 30, so opposite patches never overlap.
        float r = Math.min(radius, Math.min(w, h) / 2f);
        // Redrawing the corner square with the source shader covers the transparent rounded area,
        // so that corner ends up square.
        if (exceptLeftTop) canvas.drawRect(0, 0, r, r, paint);
        if (exceptRightTop) canvas.drawRect(w - r, 0, w, r, paint);
        if (exceptLeftBottom) canvas.drawRect(0, h - r, r, h, paint);
        if (exceptRightBottom) canvas.drawRect(w - r, h - r, w, h, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The same fields as equals and hashCode, so two transformations with equal settings share
        // cached results, and any change in radius or corners gives a new key.
        messageDigest.update(("CornerTransform" + radius + exceptLeftTop + exceptRightTop + exceptLeftBottom + exceptRightBottom)
                .getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CornerTransform)) {
            return false;
        }
        CornerTransform t = (CornerTransform) o;
        return t.radius == radius && t.exceptLeftTop == exceptLeftTop && t.exceptRightTop == exceptRightTop
                && t.exceptLeftBottom == exceptLeftBottom && t.exceptRightBottom == exceptRightBottom;
    }

    @Override
    public int hashCode() {
        return ("CornerTransform" + radius + exceptLeftTop + exceptRightTop + exceptLeftBottom + exceptRightBottom).hashCode();
    }
}
