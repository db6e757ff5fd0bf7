package net.cylalix.edu.common.imageloader.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide配置
 */

@GlideModule
public class GlideConfiguration extends AppGlideModule {
}
