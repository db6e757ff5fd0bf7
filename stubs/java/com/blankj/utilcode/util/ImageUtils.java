// Stand-in for AndroidUtilCode 1.x (com.blankj.utilcode.util) ImageUtils: saving bitmaps and reading image sizes.
package com.blankj.utilcode.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageUtils {
    private ImageUtils() {
    }

    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format) {
        return save(src, filePath, format, false);
    }

    /** Writes the bitmap to the file (creating its folder); recycles it afterwards if asked. */
    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format, boolean recycle) {
        if (src == null || src.isRecycled() || filePath == null) return false;
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) return false;
        try (OutputStream os = new FileOutputStream(file)) {
            return src.compress(format, 100, os);
        } catch (IOException e) {
            return false;
        } finally {
            if (recycle && !src.isRecycled()) src.recycle();
        }
    }

    /** {width, height}, or {0, 0} when the file is no image. */
    public static int[] getSize(String filePath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        // Android reports -1 for a file it cannot decode. This stub turns that into 0, while the
        // library returns the raw values.
        return new int[]{Math.max(opts.outWidth, 0), Math.max(opts.outHeight, 0)};
    }
}
