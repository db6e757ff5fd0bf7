// Stand-in for Universal Image Loader (com.nostra13.universalimageloader, the app's changed copy) StorageUtils: the image cache folder.
package com.nostra13.universalimageloader.utils;

import android.content.Context;

import java.io.File;

public final class StorageUtils {
    private StorageUtils() {
    }

    /** The app's external cache folder when there is one, else its internal cache folder. */
    public static File getCacheDirectory(Context context) {
        // The library also checks mount state and storage permission first.
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
