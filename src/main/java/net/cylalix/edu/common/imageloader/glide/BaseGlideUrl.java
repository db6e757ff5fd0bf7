/*
 * Glide URL that sends a GlideUrlImpl's headers but uses that object's cache key, the bare URL, so
 * the headers never change caching.
 */
package net.cylalix.edu.common.imageloader.glide;

import com.bumptech.glide.load.model.GlideUrl;

public class BaseGlideUrl extends GlideUrl {
    GlideUrlImpl impl;

    public BaseGlideUrl(GlideUrlImpl impl) {
        super(impl.getUrl(), BaseImageLoaderStrategy.headers(impl.getHeaders()));
        this.impl = impl;
    }

    @Override public String getCacheKey() {
        return impl.getCacheKey();
    }
}
