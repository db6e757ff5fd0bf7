/*
 * Resolves file paths for cached chat files under a "tim" folder, preferring external cache
 * storage, with a "voice" subfolder for voice files.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import java.io.File;

import net.cylalix.app.eyu.EyuApplication;

/**
 * Local cache of chat files (images, voice, video) named by their IM uuid.
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * Falls back to internal cache when external storage is unavailable; the folder is created on
     * each call if missing.
     */
    private static File cacheDir() {
        File dir = EyuApplication.I.getExternalCacheDir();
        if (dir == null) dir = EyuApplication.I.getCacheDir();
        dir = new File(dir, "tim");
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    public static String getCacheFilePath(String fileName) {
        return new File(cacheDir(), fileName).getAbsolutePath();
    }

    /**
     * Checks only that a file with that name exists, not its contents.
     */
    public static boolean isCacheFileExist(String fileName) {
        return new File(getCacheFilePath(fileName)).exists();
    }

    /**
     * Voice files go in their own subfolder, which is created here when needed.
     */
    public static String getVoiceCacheFile(String fileName) {
        File dir = new File(cacheDir(), "voice");
        if (!dir.exists()) dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }
}
