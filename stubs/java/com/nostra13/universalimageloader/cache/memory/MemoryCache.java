// Stand-in for Universal Image Loader (com.nostra13.universalimageloader, the app's changed copy) MemoryCache: decoded bitmaps by key.
package com.nostra13.universalimageloader.cache.memory;

import android.graphics.Bitmap;

import java.util.Collection;

public interface MemoryCache {
    boolean put(String key, Bitmap value);

    Bitmap get(String key);

    Bitmap remove(String key);

    Collection<String> keys();

    void clear();
}
