/*
 * Glide URL whose cache key is the URL's id for URLs that TencentCloudUploadUtils recognizes, and
 * the full URL otherwise. Recognized URLs that share an id therefore share one cache entry, and
 * they are also requested with a Referer header.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.text.TextUtils;

import net.cylalix.app.eyu.tencent.utils.TencentCloudUploadUtils;
import net.cylalix.app.eyu.util.StringUtils;
import net.cylalix.edu.common.imageloader.glide.GlideUrlImpl;
import net.cylalix.edu.common.util.MapBuilder;

/**
 * 腾讯云图片统一以url中的id为缓存key，其余图片以url为缓存key
 */
public class LoadImageUrl extends GlideUrlImpl {
    /**
     * The URL exactly as given, used for the id and the cache key instead of the "error"
     * substitute.
     */
    private String imageUrl;

    public LoadImageUrl(String url) {
        // An empty URL is passed to the loader as "error", while imageUrl keeps the original
        // value.
        super(getUrl(url), TencentCloudUploadUtils.isTencentCloudUrl(url) ? new MapBuilder<String, String>().put("Referer", "app.example").build() : null);
        this.imageUrl = url;
    }

    public String getImageId() {
        return StringUtils.getUrlId(imageUrl);
    }

    @Override
    public String getCacheKey() {
        return TencentCloudUploadUtils.isTencentCloudUrl(imageUrl) ? getImageId() : imageUrl;
    }

    private static String getUrl(String url) {
        return TextUtils.isEmpty(url) ? "error" : url;
    }
}
