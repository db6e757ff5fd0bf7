/*
 * Decodes a picture from a content Uri in two passes. The first pass reads only its size; the
 * second decodes it with a power-of-two sample size.
 */
package com.tallalix.zbar.scanqr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a picked picture for QR decoding, scaled down (by powers of two) to fit the given size.
 */
public class BitmapUtil {

    /** null when the picture can't be read. */
    public static Bitmap decodeUri(Context context, Uri uri, int maxWidth, int maxHeight) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // The sample size doubles while half of the current scaled size still reaches the
            // limit. For a 4000x3000 picture and a 1000x1000 limit it goes from 1 to 2 to 4 and
            // stops, because 4000/8 = 500 and 3000/8 = 375. The result is 1000x750.
            while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth
                    || bounds.outHeight / (options.inSampleSize * 2) >= maxHeight) {
                options.inSampleSize *= 2;
            }
            // A second stream is opened because the bounds pass has already read the first one.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
