/*
 * Static file checks: whether a path names an existing file, and how many bytes are free on the
 * data partition.
 */
package com.ixnevel.corelib.utils;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

/**
 * File checks before downloads and recordings.
 */
public class FileUtil {

    public static boolean isExisted(String path) {
        // A null or empty path gives false without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Free bytes of the internal storage. */
    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Multiplying two longs keeps large sizes exact; e.g. 1,000,000 free blocks of 4096 bytes
        // give 4,096,000,000, more than an int holds.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
