// Stand-in for MobTools' BitmapHelper: downloads an image into the app's cache dir and decodes a local image file.
package com.mob.tools.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class BitmapHelper {

    /** Returns the local path of the image at url, downloading it into cache/images first. */
    public static String downloadBitmap(Context context, String url) throws Exception {
        if (new File(url).isFile()) {
            return url;
        }
        File dir = new File(context.getCacheDir(), "images");
        dir.mkdirs();
        File file = new File(dir, Integer.toHexString(url.hashCode()));
        if (!file.isFile()) {
            File part = new File(dir, file.getName() + ".part");
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            if (!part.renameTo(file)) {
                throw new java.io.IOException("cannot store " + file);
            }
        }
        return file.getAbsolutePath();
    }

    public static Bitmap getBitmap(String path) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new java.io.IOException("not an image: " + path);
        }
        return bitmap;
    }
}
