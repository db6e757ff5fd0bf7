/*
 * Keeps a picture, shrunk if needed, plus a rotated copy made from it, and callers draw and
 * measure the rotated copy. Each setDegree call rebuilds that copy from the shrunk picture, so
 * turns do not add up. recycle frees both bitmaps.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.view.markview;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * The picture under a mark canvas. A picture larger than the view is kept shrunk to fit it
 * (initScale &lt; 1; points on it divided by initScale give picture points), and it is shown
 * turned by the degree set.
 */
public class CanvasBitmap {
    private final Bitmap scaled;
    private Bitmap shown;
    private final float initScale;

    public CanvasBitmap(Bitmap bitmap, float viewWidth, float viewHeight) {
        float scale = 1f;
        if (viewWidth > 0 && viewHeight > 0) {
            float max = Math.max(viewWidth, viewHeight);
            // Example: a 1280 by 800 view and a 2560 by 1600 picture give 1280 / 2560 = 0.5, so
            // the kept copy is 1280 by 800; a picture no longer than the view's longer side keeps
            // scale 1.
            scale = Math.min(1f, max / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        }
        initScale = scale;
        // At scale 1 no copy is made, so scaled is the caller's own bitmap and recycle() frees it
        // too.
        scaled = scale < 1f ? Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true) : bitmap;
        shown = scaled;
    }

    public void setDegree(float degree) {
        // The previous rotated copy is freed before it is replaced; the shrunk picture is never
        // freed here.
        if (shown != scaled && !shown.isRecycled()) {
            shown.recycle();
        }
        // Any multiple of 360, including negative ones, reuses the shrunk picture without a new
        // bitmap; at 90 degrees the width and height swap.
        if (degree % 360 == 0) {
            shown = scaled;
        } else {
            Matrix m = new Matrix();
            m.setRotate(degree);
            shown = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), m, true);
        }
    }

    public Bitmap getBitmap() {
        return shown;
    }

    public int getWidth() {
        return shown.getWidth();
    }

    public int getHeight() {
        return shown.getHeight();
    }

    public float getInitScale() {
        return initScale;
    }

    public boolean isRecycled() {
        return shown.isRecycled();
    }

    public void recycle() {
        if (shown != scaled) {
            shown.recycle();
        }
        scaled.recycle();
    }
}
