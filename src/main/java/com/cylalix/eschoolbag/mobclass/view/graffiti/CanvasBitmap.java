/*
 * Adds nothing to the mark canvas's picture class; it gives the graffiti package its own type with
 * the same constructor.
 */
package com.cylalix.eschoolbag.mobclass.view.graffiti;

import android.graphics.Bitmap;

/**
 * The picture under the graffiti canvas; the same as the mark canvas's picture.
 */
public class CanvasBitmap extends com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.CanvasBitmap {

    public CanvasBitmap(Bitmap bitmap, float viewWidth, float viewHeight) {
        super(bitmap, viewWidth, viewHeight);
    }
}
