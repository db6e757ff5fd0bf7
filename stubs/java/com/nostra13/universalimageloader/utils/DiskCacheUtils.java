// Stand-in for Universal Image Loader (com.nostra13.universalimageloader, the app's changed copy) DiskCacheUtils: drops the cached file of one URI.
package com.nostra13.universalimageloader.utils;

import com.nostra13.universalimageloader.cache.disc.DiskCache;

public final class DiskCacheUtils {
    private DiskCacheUtils() {
    }

    public static boolean removeFromCache(String imageUri, DiskCache diskCache) {
        // The library instead deletes the file that diskCache.get returns.
        return diskCache.remove(imageUri);
    }
}
