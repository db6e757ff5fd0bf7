/*
 * Builds a folder path under external storage and creates any missing folders with mkdirs; the
 * absolute path is returned whether or not mkdirs succeeded.
 */
package com.cylalix.app.utils;

import android.os.Environment;

import java.io.File;

/**
 * The app's folder on the external storage, where the shared screens keep their files (crash logs).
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
