/*
 * Makes the file a camera photo is saved into, choosing its folder by storage state.
 */
package edu.cylalix.net.article.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files of the image selector.
 */
public class FileUtils {

    /**
     * Creates an empty JPEG file the camera writes the taken photo into: in the public pictures
     * folder when external storage is mounted, else in the app's cache folder.
     */
    public static File createTmpFile(Context context) throws IOException {
        File dir = null;
        // The public pictures folder is used only when external storage is mounted read-write. If
        // that folder is missing and mkdirs fails, dir goes back to null, so the cache folder is
        // used instead.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.exists() && !dir.mkdirs()) {
                dir = null;
            }
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // The prefix is JPEG_ plus the time as year, month, day, underscore, hour, minute, second.
        // createTempFile adds a random part before .jpg, so two shots taken in the same second
        // still get different files.
        String name = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        return File.createTempFile(name, ".jpg", dir);
    }
}
