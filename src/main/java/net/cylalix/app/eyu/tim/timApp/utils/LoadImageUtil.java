/*
 * Loads attachment images into an ImageView with Glide, center-cropped, using the image-list icon
 * as both placeholder and error image, with DATA disk caching. URLs ending in ".gif", in any
 * letter case, are loaded as animated GIFs. The two methods set the same options and differ only
 * in the order of the builder calls.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.widget.ImageView;

import net.cylalix.app.eyu.R;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class LoadImageUtil {
    public static void loadAttachment(ImageView view, String url) {
        // The check is case-insensitive, so "a.GIF" is animated; a null or empty URL takes the
        // plain branch.
        if (!EmptyUtils.isEmpty(url) && url.toLowerCase().endsWith(".gif")) {
            GlideLoader.with(view.getContext()).
                    asGif().
                    load(url).
                    centerCrop().
                    placeholder(R.drawable.extra_img_list).
                    error(R.drawable.extra_img_list).
                    diskCacheStrategy(CacheStrategy.DATA).
                    into(view);
        } else {
            GlideLoader.with(view.getContext()).
                    load(url).
                    centerCrop().
                    placeholder(R.drawable.extra_img_list).
                    error(R.drawable.extra_img_list).
                    diskCacheStrategy(CacheStrategy.DATA).
                    into(view);
        }
    }
    public static void load(ImageView view, String url) {
        // Same GIF test as loadAttachment, so both methods pick the GIF branch for the same URLs.
        if (!EmptyUtils.isEmpty(url) && url.toLowerCase().endsWith(".gif")) {
            GlideLoader.with(view.getContext()).
                    asGif().
                    load(url).
                    placeholder(R.drawable.extra_img_list).
                    error(R.drawable.extra_img_list).
                    centerCrop().
                    diskCacheStrategy(CacheStrategy.DATA).
                    into(view);
        } else {
            GlideLoader.with(view.getContext()).
                    load(url).
                    placeholder(R.drawable.extra_img_list).
                    error(R.drawable.extra_img_list).
                    centerCrop().
                    diskCacheStrategy(CacheStrategy.DATA).
                    into(view);
        }
    }
}
