/*
 * Snapshots an activity's whole decor view into a new ARGB_8888 bitmap for the dialog blur, or
 * returns null before the view has been laid out.
 */
package com.cylalix.eschoolbag.mobclass.util.blur;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Captures what an activity shows, for the blurred background of dialogs.
 */
public class BlurScreenCapture {

    /** The decor view drawn into a bitmap; null when it has no size yet. */
    public static Bitmap getDrawing(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Before the first layout the decor view is 0x0, and createBitmap would throw for a zero
        // size.
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // draw renders the full view hierarchy, window background included, into the bitmap
        // synchronously.
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }
}
