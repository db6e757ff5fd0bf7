/*
 * Builds the jiaxiaobang folder under the external storage root, trying to create it when absent,
 * and returns its absolute path.
 */
package com.cylalix.rtmpstreamer.utils;

import android.os.Environment;

import java.io.File;

/**
 * Where the streamer keeps its files (exception logs): jiaxiaobang on the external storage.
 */
public class FileUtil {

    /** The folder, created when missing. */
    public static String getBasePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "jiaxiaobang");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
