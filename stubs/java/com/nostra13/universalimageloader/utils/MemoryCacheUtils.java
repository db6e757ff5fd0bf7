// Stand-in for Universal Image Loader (com.nostra13.universalimageloader, the app's changed copy) MemoryCacheUtils: drops every cached size of one URI.
package com.nostra13.universalimageloader.utils;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;

public final class MemoryCacheUtils {
    private MemoryCacheUtils() {
    }

    /** Memory keys are the URI followed by "_" and the target size. */
    public static void removeFromCache(String imageUri, MemoryCache memoryCache) {
        for (String key : memoryCache.keys()) {
            if (key.startsWith(imageUri + "_")) memoryCache.remove(key);
        }
    }
}
