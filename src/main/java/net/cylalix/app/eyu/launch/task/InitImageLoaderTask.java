/*
 * Configures Universal Image Loader at startup and then, on first run or after an app upgrade,
 * clears the login flag and both image caches. run keeps that order because the clearing goes
 * through the ImageLoader singleton configured first. The memory cache is an LRU sized from the
 * heap, and the disk cache is unlimited in the app cache directory with MD5 file names.
 */
package net.cylalix.app.eyu.launch.task;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.launch.Task;
import net.cylalix.app.eyu.utils.EduTools;

public class InitImageLoaderTask extends Task {


    @Override
    public void run() {
        initImageLoader(context);
        clearUploadCache();
    }

    /**
     * UIL
     */
    public void initImageLoader(Context context) {
        // Heap limit in bytes divided by 8, e.g. a 256 MB heap gives a 32 MB cache. The 2 MB
        // fallback applies only when this rounds to zero.
        int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        if (memoryCacheSize == 0)
            memoryCacheSize = 1024 * 1024 * 2;

        // Ten worker threads just below normal priority; LIFO means the most recently requested
        // image is loaded first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .threadPoolSize(10)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(memoryCacheSize))
                .memoryCacheSize(memoryCacheSize).memoryCacheSizePercentage(13)
                .diskCache(new UnlimitedDiskCache(StorageUtils.getCacheDirectory(context)))
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(1000)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Compares the installed version code with the one stored in preferences: a stored 41 with 42
     * installed, or nothing stored (0), triggers the reset, while equal codes leave everything
     * untouched.
     */
    public void clearUploadCache() {
        int code = EduTools.getVersionCode(context);
        int versionCode = EyuPreference.I().getInt("versionCode", 0);
        if (versionCode < code || versionCode == 0) {
            EyuPreference.I().setIfHasLogin(false);
            // Storing the new code means the reset happens only once per upgrade.
            EyuPreference.I().putInt("versionCode", code);
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiskCache();
        }
    }
}
