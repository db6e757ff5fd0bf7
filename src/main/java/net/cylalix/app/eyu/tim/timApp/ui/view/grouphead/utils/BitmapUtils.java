/*
 * Writes a bitmap to a file as a PNG at quality 100, creating the parent directories first when
 * needed, and returns the same File whether or not the write worked.
 */
package net.cylalix.app.eyu.tim.timApp.ui.view.grouphead.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Errors are only logged or swallowed, so callers must check the file themselves. A path that
     * is a directory makes the stream fail to open, and that failure lands in the IOException
     * branch.
     */
    public static File storeBitmap(File file, Bitmap bitmap) {
        if (!file.exists() || file.isDirectory()) {
            try {
                file.getParentFile().mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        FileOutputStream fos = null;

        try {
            file.deleteOnExit();
            file.createNewFile();
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            file.deleteOnExit();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    file.deleteOnExit();
                }
            }
        }

        return file;
    }
}
