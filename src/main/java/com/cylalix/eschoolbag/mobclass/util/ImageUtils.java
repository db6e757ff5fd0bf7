/*
 * Helpers for loading photos. createBitmapFromPath decodes a file at a size suited to the screen,
 * getBitmapExifRotate reads how the file says it should be turned, and rotate applies that turn. A
 * caller usually chains them: decode, read the angle, then rotate.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Decoding and rotation of photos.
 */
public class ImageUtils {

    /** The rotation in degrees the EXIF data of the file asks for; 0 when there is none. */
    public static int getBitmapExifRotate(String path) {
        try {
            // A file without an orientation tag falls back to ORIENTATION_NORMAL and so gives 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored orientations also fall here, so only the rotation is returned and the
                // mirroring is ignored.
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** The bitmap turned by degrees; recycle frees the source when a new bitmap was made. */
    public static Bitmap rotate(Bitmap bitmap, int degrees, boolean recycle) {
        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix m = new Matrix();
        // Rotating about the centre, combined with createBitmap fitting the output to the turned
        // bounds, makes 90 or 270 degrees swap width and height.
        m.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        // createBitmap can return the source itself; recycling it then would destroy the result,
        // so only a distinct source is freed.
        if (recycle && rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * The picture at path, sampled down by powers of two while it is at least twice the screen's
     * longer side; null when it cannot be decoded.
     */
    public static Bitmap createBitmapFromPath(String path, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file that cannot be decoded leaves the sizes unset (not positive), which ends the
        // method before the real decode.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int screen = Math.max(ViewUtil.screen_w(context), ViewUtil.screen_h(context));
        int sample = 1;
        // For example, a 4000 by 3000 photo on a 1920 screen passes once (4000/2 = 2000 >= 1920),
        // so sample becomes 2; the next test gives 1000, so it decodes at 2000 by 1500. The screen
        // > 0 test stops an endless loop when the screen size reads 0.
        while (screen > 0 && Math.max(options.outWidth, options.outHeight) / (sample * 2) >= screen) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
