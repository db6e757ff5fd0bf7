/*
 * Static entry point for image loading. The with overloads return an ImageConfig.Builder bound to
 * an Activity, Fragment, View or Context. The builder's terminal calls then fetch the shared
 * strategy through getStrategy and run the request with it. One instance, created when the class
 * loads, holds that strategy. setStrategy swaps it for every request started afterwards, and
 * getStrategy creates a default BaseImageLoaderStrategy on first use if none was set. The
 * remaining methods forward straight to Glide to clear its caches or look up its cache directory.
 */
package net.cylalix.edu.common.imageloader;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;

import java.io.File;

import net.cylalix.edu.common.imageloader.glide.BaseImageLoaderStrategy;

public class GlideLoader {
    /**
     * Created in the static block, so setStrategy and getStrategy can dereference it without a
     * null check.
     */
    private static GlideLoader instance;

    static { instance = new GlideLoader(); }

    /**
     * Null until setStrategy or the first getStrategy call. Every builder terminal call reads it
     * at call time, so a replacement affects only requests started after the swap.
     */
    BaseImageLoaderStrategy mStrategy;

    /**
     * Private, so the static instance stays the only holder of the strategy.
     */
    private GlideLoader() { }

    public static void setStrategy(@NonNull BaseImageLoaderStrategy imageLoadStrategy) {
        instance.mStrategy = imageLoadStrategy;
    }

    public static BaseImageLoaderStrategy getStrategy() {
        // Lazy default: a caller that never calls setStrategy gets a plain
        // BaseImageLoaderStrategy, which is stored so later calls return the same object.
        if (instance.mStrategy == null) setStrategy(new BaseImageLoaderStrategy());
        return instance.mStrategy;
    }

    /**
     * 清除磁盘缓存
     * 注：磁盘操作，必须在后台线程中调用
     * @param context
     */
    public static void clearDiskCache(@NonNull Context context) {
        Glide.get(context).clearDiskCache();
    }

    /**
     * 清除内存缓存
     * @param context
     */
    public static void clearMemory(@NonNull Context context) {
        Glide.get(context).clearMemory();
    }

    /**
     * 清楚磁盘缓存时需要文件名
     */
    public static String getDiskCache(){
        // This is the same name Glide.getPhotoCacheDir(context) uses for its default directory, so
        // passing it to the two-argument overload gives that folder.
        return "image_manager_disk_cache";
    }

    /**
     * 获取Glide根据上下文，获得缓存的初始目录
     * @param context
     * @return
     */
    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    /**
     * 获取Glide根据上下文，获得缓存的初始目录
     * @param context
     * @param cacheName
     * @return
     */
    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    /**
     * 创建ImageConfig.Builder
     * @param context
     * @return
     */
    @NonNull
    public static ImageConfig.Builder with(@NonNull Context context) {
        // The context is stored as a plain Object. BaseImageLoaderStrategy.with later resolves it
        // to the matching Glide request manager.
        return ImageConfig.builder(context);
    }

    /**
     * 创建ImageConfig.Builder
     * @param activity
     * @return
     */
    @NonNull
    public static ImageConfig.Builder with(@NonNull Activity activity) {
        return ImageConfig.builder(activity);
    }

    /**
     * 创建ImageConfig.Builder
     * @param activity
     * @return
     */
    @NonNull
    public static ImageConfig.Builder with(@NonNull FragmentActivity activity) {
        return ImageConfig.builder(activity);
    }

    /**
     * 创建ImageConfig.Builder
     * @param fragment
     * @return
     */
    @NonNull
    public static ImageConfig.Builder with(@NonNull Fragment fragment) {
        return ImageConfig.builder(fragment);
    }

    /**
     * 创建ImageConfig.Builder
     * @param fragment
     * @return
     */
    @Deprecated
    @NonNull
    public static ImageConfig.Builder with(@NonNull android.app.Fragment fragment) {
        // Targets the platform Fragment class rather than the support one; both end up in the same
        // builder and are told apart only in BaseImageLoaderStrategy.with.
        return ImageConfig.builder(fragment);
    }

    /**
     * 创建ImageConfig.Builder
     * @param view
     * @return
     */
    @NonNull
    public static ImageConfig.Builder with(@NonNull View view) {
        return ImageConfig.builder(view);
    }
}
