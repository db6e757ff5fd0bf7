// Stand-in for Universal Image Loader (com.nostra13.universalimageloader, the app's changed copy) LruMemoryCache: a memory cache bounded by bitmap bytes, dropping the least recently used.
package com.nostra13.universalimageloader.cache.memory.impl;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import java.util.ArrayList;
import java.util.Collection;

public class LruMemoryCache implements MemoryCache {
    private final LruCache<String, Bitmap> cache;

    public LruMemoryCache(int maxSize) {
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    @Override
    public boolean put(String key, Bitmap value) {
        cache.put(key, value);
        return true;
    }

    @Override
    public Bitmap get(String key) {
        return cache.get(key);
    }

    @Override
    public Bitmap remove(String key) {
        return cache.remove(key);
    }

    @Override
    public Collection<String> keys() {
        return new ArrayList<>(cache.snapshot().keySet());
    }

    @Override
    public void clear() {
        cache.evictAll();
    }
}
