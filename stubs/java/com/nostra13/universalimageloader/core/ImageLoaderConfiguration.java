// Stand-in for Universal Image Loader (com.nostra13.universalimageloader, the app's changed copy) ImageLoaderConfiguration: threads and caches of the loader.
package com.nostra13.universalimageloader.core;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public final class ImageLoaderConfiguration {
    final Context context;
    final int threadPoolSize;
    final int threadPriority;
    final boolean denyCacheImageMultipleSizesInMemory;
    final MemoryCache memoryCache;
    final DiskCache diskCache;
    final QueueProcessingType tasksProcessingOrder;

    private ImageLoaderConfiguration(Builder b) {
        context = b.context;
        threadPoolSize = b.threadPoolSize;
        threadPriority = b.threadPriority;
        // Only the flag is copied; the library instead wraps the memory cache so that a new size
        // of a URI replaces the old one.
        denyCacheImageMultipleSizesInMemory = b.denyMultipleSizes;
        memoryCache = b.memoryCache != null ? b.memoryCache
                : new LruMemoryCache(b.memoryCacheSize > 0 ? b.memoryCacheSize : (int) (Runtime.getRuntime().maxMemory() / 8));
        diskCache = b.diskCache != null ? b.diskCache : new UnlimitedDiskCache(StorageUtils.getCacheDirectory(context));
        tasksProcessingOrder = b.tasksProcessingOrder;
    }

    public static class Builder {
        private final Context context;
        private int threadPoolSize = 3;
        private int threadPriority = Thread.NORM_PRIORITY - 2;
        private boolean denyMultipleSizes;
        private MemoryCache memoryCache;
        private int memoryCacheSize;
        private DiskCache diskCache;
        private QueueProcessingType tasksProcessingOrder = QueueProcessingType.FIFO;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder threadPoolSize(int size) {
            threadPoolSize = Math.max(1, size);
            return this;
        }

        public Builder threadPriority(int priority) {
            threadPriority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority));
            return this;
        }

        /** Keeps one decoded size per URI in memory. */
        public Builder denyCacheImageMultipleSizesInMemory() {
            denyMultipleSizes = true;
            return this;
        }

        public Builder memoryCache(MemoryCache cache) {
            memoryCache = cache;
            return this;
        }

        /** Used only when no memory cache is given. */
        public Builder memoryCacheSize(int size) {
            memoryCacheSize = size;
            return this;
        }

        /** Used only when neither a memory cache nor its size is given. */
        public Builder memoryCacheSizePercentage(int percent) {
            // The library throws unless percent lies strictly between 0 and 100, and it always
            // overwrites the size; this stub does neither.
            if (memoryCacheSize == 0) memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 100 * percent);
            return this;
        }

        public Builder diskCache(DiskCache cache) {
            diskCache = cache;
            return this;
        }

        /** The given disk cache names its own files; this stands for the MD5 naming it uses. */
        public Builder diskCacheFileNameGenerator(Md5FileNameGenerator generator) {
            return this;
        }

        /** Ignored: the unlimited disk cache the app gives has no size bound. */
        public Builder diskCacheSize(int maxSize) {
            // The library builds a bounded LruDiskCache from this when no disk cache is given;
            // this stub drops the value in every case.
            return this;
        }

        /** Ignored: the unlimited disk cache the app gives has no file-count bound. */
        public Builder diskCacheFileCount(int maxFileCount) {
            return this;
        }

        public Builder tasksProcessingOrder(QueueProcessingType type) {
            tasksProcessingOrder = type;
            return this;
        }

        public ImageLoaderConfiguration build() {
            return new ImageLoaderConfiguration(this);
        }
    }
}
