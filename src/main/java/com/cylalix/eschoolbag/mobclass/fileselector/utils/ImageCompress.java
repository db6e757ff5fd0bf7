/*
 * Returns a shrunk JPEG copy of a photo in the app cache, or the original file when it is small
 * enough, is no image, or cannot be decoded or written. The bounds are read first; the pixels are
 * decoded only after a sample size is chosen.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cylalix.eschoolbag.mobclass.AppContext;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shrinks photos before they are pushed: at most 1920 pixels on the long side, JPEG quality 80.
 * Small pictures and files that are no image are sent as they are.
 */
public class ImageCompress {
    private static final int MAX_SIDE = 1920;
    private static final long MAX_BYTES = 500 * 1024;

    public static File getCompressPictureFile(String path) {
        File src = new File(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass: no bitmap comes back, only outWidth and outHeight, which stay
        // non-positive for a file that is no image.
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || (src.length() <= MAX_BYTES && Math.max(options.outWidth, options.outHeight) <= MAX_SIDE)) {
            return src;
        }
        int sample = 1;
        // Doubles the sample until the long side fits, so 4000x3000 goes 1, 2, 4 and decodes near
        // 1000x750. The long cast keeps the product from overflowing int.
        while (Math.max(options.outWidth, options.outHeight) > (long) MAX_SIDE * sample) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return src;
        }
        // The name comes from the source name alone, so a later file with the same name overwrites
        // this copy.
        File out = new File(AppContext.getContext().getCacheDir(), "compress_" + src.getName() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
            return out;
        } catch (Exception e) {
            return src;
        } finally {
            bitmap.recycle();
        }
    }
}
