/*
 * After the base config handling, wraps string URLs that TencentCloudUploadUtils.isTencentCloudUrl
 * accepts in a LoadImageUrl, so the loader receives that object instead of the raw string.
 */
package net.cylalix.app.eyu.util;

import net.cylalix.app.eyu.tencent.utils.TencentCloudUploadUtils;
import net.cylalix.app.eyu.tim.timApp.utils.LoadImageUrl;
import net.cylalix.edu.common.imageloader.ImageConfig;
import net.cylalix.edu.common.imageloader.glide.BaseImageLoaderStrategy;

public class GlideLoaderStrategy extends BaseImageLoaderStrategy {
    @Override
    protected void dealConfig(ImageConfig imageConfig) {
        super.dealConfig(imageConfig);
        // Only String URLs are checked, and any other URL object passes through unchanged.
        if (imageConfig.getUrl() != null && imageConfig.getUrl() instanceof String) {
            String url = (String) imageConfig.getUrl();
            if (TencentCloudUploadUtils.isTencentCloudUrl(url)) {
                imageConfig.setUrl(new LoadImageUrl(url));
            }
        }
    }
}
