/*
 * Describes one image request, together with the fluent Builder that fills it in. Callers chain
 * Builder setters, then call a terminal method (into, submit, get or downloadOnly). That method
 * builds a new ImageConfig from the builder's current fields and passes it to
 * GlideLoader.getStrategy(), which reads it through the getters. Numeric options use 0 or less to
 * mean unset: the strategy skips a placeholder, error or fallback id of 0, a radius, blur or
 * thumbnail of 0 or less, and an override unless both sides are positive. Only url and
 * cacheStrategy can change after building, through setUrl and setCacheStrategy.
 */
package net.cylalix.edu.common.imageloader;

import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Glide配置类
 */
public class ImageConfig {
    /**
     * Typed as Object so one field can hold any of the with targets. A type the strategy does not
     * recognise makes loadImage return without loading, and makes get and downloadOnly return
     * null.
     */
    private Object context;//上下文
    /**
     * May be a String, GlideUrlImpl, Bitmap, Drawable, Uri, File, resource Integer, URL or byte[].
     * Other objects go to Glide's generic load, and null loads a null model.
     */
    protected Object url;//图片源
    /**
     * Null unless view() or into(View) set it; with no view, loadImage hands the result to a
     * target that discards it.
     */
    protected View view;//ImageView控件
    /**
     * A drawable resource id, as are errorPic and fallback below.
     */
    protected int placeholder;//加载中的占位符图片
    protected int errorPic;//加载失败的占位符图片
    private int fallback;//图片为null的占位符图片
    /**
     * Holds a CacheStrategy constant. The default 0 equals CacheStrategy.ALL, and setConfig treats
     * unknown numbers as ALL too.
     */
    private int cacheStrategy;//硬盘缓存策略
    private int imageRadius;//圆角 默认0
    private int blurValue;//模糊效果，0表示无
    @Deprecated
    private BitmapTransformation transformation;//自定义图片变换处理
    private boolean isCrossFade;//是否开启图片加载渐变动画
    private boolean isCenterCrop;//是否进行中心裁剪
    private boolean isCircle;//是否加载圆形图片
    private boolean isClearMemory;//是否内存清空
    private boolean isClearDiskCache;//是否硬盘清空
    private boolean isGif;//是否加载gif
    private boolean isBitmap;//是否加载bitmap
    /**
     * Used only when url is a String: a non-empty map makes the strategy wrap the string in a
     * GlideUrl carrying these headers. The builder's map reference is taken as is.
     */
    private Map<String, String> header;//可自定义的头
    /**
     * setConfig calls its start method when the request is configured and wraps it in a Glide
     * listener for the result.
     */
    private RequestListener requestListener;//请求全局监听
    /**
     * Any object; setConfig wraps it in an ObjectKey, so a different signature gives a different
     * cache key and forces a fresh load.
     */
    private Object signature;//签名
    private boolean dontAnimate;//是否不显示动画
    private boolean fitCenter;
    private boolean skipMemoryCache;
    /**
     * Size multiplier for a thumbnail request; for example, 0.1f first loads a preview at a tenth
     * of the size. A value of 0 or less adds no thumbnail.
     */
    private float thumbnail;
    /**
     * Size in pixels, applied only when overrideW and overrideH are both above 0, so override(200,
     * 0) is ignored.
     */
    private int overrideW;
    private int overrideH;

    /**
     * Copies each builder field. It is reached only through Builder.build, so each terminal call
     * produces a separate config holding the builder's values at that moment.
     */
    private ImageConfig(Builder builder) {
        this.context = builder.context;
        this.url = builder.url;
        this.view = builder.imageView;
        this.placeholder = builder.placeholder;
        this.errorPic = builder.errorPic;
        this.fallback = builder.fallback;
        this.cacheStrategy = builder.cacheStrategy;
        this.imageRadius = builder.imageRadius;
        this.blurValue = builder.blurValue;
        this.transformation = builder.transformation;
        this.isCrossFade = builder.isCrossFade;
        this.isCenterCrop = builder.isCenterCrop;
        this.isCircle = builder.isCircle;
        this.isClearMemory = builder.isClearMemory;
        this.isClearDiskCache = builder.isClearDiskCache;
        this.isGif = builder.isGif;
        this.isBitmap = builder.isBitmap;
        this.header = builder.header;
        this.requestListener = builder.requestListener;
        this.signature = builder.signature;
        this.dontAnimate = builder.dontAnimate;
        this.fitCenter = builder.fitCenter;
        this.skipMemoryCache = builder.skipMemoryCache;
        this.thumbnail = builder.thumbnail;
        this.overrideW = builder.overrideW;
        this.overrideH = builder.overrideH;
    }

    public Object getContext() { return context; }

    public Object getUrl() { return url; }

    /**
     * Lets a dealConfig override rewrite the source, since dealConfig runs before load reads
     * getUrl.
     */
    public void setUrl(Object url) { this.url = url; }

    /**
     * BaseImageLoaderStrategy.get calls this to force CacheStrategy.NONE, and the config keeps
     * that value afterwards.
     */
    public void setCacheStrategy(int cacheStrategy) { this.cacheStrategy = cacheStrategy; }

    public View getView() { return view; }

    public int getPlaceholder() { return placeholder; }

    public int getErrorPic() { return errorPic; }

    public int getCacheStrategy() { return cacheStrategy; }

    public BitmapTransformation getTransformation() { return transformation; }

    public boolean isClearMemory() { return isClearMemory; }

    public boolean isClearDiskCache() { return isClearDiskCache; }

    public int getFallback() { return fallback; }

    public int getBlurValue() { return blurValue; }

    /**
     * True only for positive values, so blurValue(0) or a negative value adds no blur
     * transformation.
     */
    public boolean isBlurImage() { return blurValue > 0; }

    public int getImageRadius() { return imageRadius; }

    /**
     * Same rule as blur: roundedCorners(0) or a negative radius adds no RoundedCorners
     * transformation.
     */
    public boolean isImageRadius() {
        return imageRadius > 0;
    }

    public boolean dontAnimate() { return dontAnimate; }

    public boolean isCrossFade() {
        return isCrossFade;
    }

    public boolean isCenterCrop() {
        return isCenterCrop;
    }

    public boolean isCircle() {
        return isCircle;
    }

    public boolean isGif() {
        return isGif;
    }

    public boolean isBitmap() {
        return isBitmap;
    }

    public RequestListener getRequestListener() { return requestListener; }

    public Map<String, String> getHeader() { return header; }

    public Object getSignature() { return signature; }

    public boolean isFitCenter() { return fitCenter; }

    public boolean isSkipMemoryCache() { return skipMemoryCache; }

    public float getThumbnail() { return thumbnail; }

    public int getOverrideW() { return overrideW; }

    public int getOverrideH() { return overrideH; }

    /**
     * Used by every GlideLoader.with overload. The context is not checked here; the check happens
     * only when the strategy resolves it.
     */
    public static Builder builder(Object context) { return new Builder(context); }

    /**
     * Its fields mirror ImageConfig. Each setter returns this for chaining, and calling a setter
     * again overwrites the earlier value.
     */
    public static final class Builder {
        private Object context;//上下文
        private Object url;//图片源
        private View imageView;//ImageView控件
        private int placeholder;//加载中的占位符图片
        private int errorPic;//加载失败的占位符图片
        private int fallback;//图片为null的占位符图片
        private int cacheStrategy;//硬盘缓存策略
        private int imageRadius;//圆角 默认0
        private int blurValue;//模糊效果，0表示无
        @Deprecated
        private BitmapTransformation transformation;//自定义图片变换处理
        private boolean isCrossFade;//是否开启图片加载渐变动画
        private boolean isCenterCrop;//是否进行中心裁剪
        private boolean isCircle;//是否加载圆形图片
        private boolean isClearMemory;//是否内存清空
        private boolean isClearDiskCache;//是否硬盘清空
        private boolean isGif;//是否加载gif
        private boolean isBitmap;//是否加载bitmap
        private Map<String, String> header;//可自定义的头
        private RequestListener requestListener;//请求全局监听
        private Object signature;//签名
        private boolean dontAnimate;//是否不显示动画
        private boolean fitCenter;
        private boolean skipMemoryCache;
        private float thumbnail;
        private int overrideW;
        private int overrideH;

        private Builder(Object context) {
            this.context = context;
        }

        public Builder load(Object url) {
            this.url = url;
            return this;
        }

        public Builder placeholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder error(int errorPic) {
            this.errorPic = errorPic;
            return this;
        }

        /**
         * 图片为null的占位符图片
         * @param fallback
         * @return
         */
        public Builder fallback(int fallback) {
            this.fallback = fallback;
            return this;
        }

        public Builder view(View imageView) {
            this.imageView = imageView;
            return this;
        }

        /**
         * If asBitmap is also called, the strategy checks isGif first, so the request loads as a
         * GIF.
         */
        public Builder asGif() {
            this.isGif = true;
            return this;
        }

        public Builder asBitmap() {
            this.isBitmap = true;
            return this;
        }

        public Builder diskCacheStrategy(int cacheStrategy) {
            this.cacheStrategy = cacheStrategy;
            return this;
        }

        public Builder fitCenter() {
            this.fitCenter = true;
            return this;
        }

        public Builder skipMemoryCache(boolean b) {
            this.skipMemoryCache = b;
            return this;
        }

        /**
         * 设置图片圆角值
         * @param imageRadius
         * @return
         */
        public Builder roundRadius(int imageRadius) {
            // Alias that forwards to roundedCorners, so both write the same field.
            return roundedCorners(imageRadius);
        }

        /**
         * 设置图片圆角值
         * @param imageRadius
         * @return
         */
        public Builder roundedCorners(int imageRadius) {
            this.imageRadius = imageRadius;
            return this;
        }

        /**
         * 加载缩略图的比例
         * @param thumbnail
         * @return
         */
        public Builder thumbnail(float thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        /**
         * 图片加载尺寸
         * @param w
         * @param h
         * @return
         */
        public Builder override(int w, int h) {
            this.overrideW = w;
            this.overrideH = h;
            return this;
        }

        /**
         * 设置图片模糊效果
         * @param blurValue
         * @return
         */
        public Builder blurValue(int blurValue) {
            this.blurValue = blurValue;
            return this;
        }

        /**
         * 自定义图片变换处理
         * @param transformation
         * @return
         */
        @Deprecated
        public Builder transformation(BitmapTransformation transformation) {
            this.transformation = transformation;
            return this;
        }

        /**
         * 设置显示图片加载渐变动画
         * @return
         */
        public Builder crossFade() {
            this.isCrossFade = true;
            return this;
        }

        /**
         * 设置开启图片中心裁剪
         * @return
         */
        public Builder centerCrop() {
            this.isCenterCrop = true;
            return this;
        }

        /**
         * 设置加载圆形图片
         * @param isCircle
         * @return
         */
        public Builder isCircle(boolean isCircle) {
            // Unlike centerCrop, this takes a flag, so a later isCircle(false) cancels an earlier
            // true.
            this.isCircle = isCircle;
            return this;
        }

        /**
         * 设置内存清空
         * @param isClearMemory
         * @return
         */
        public Builder isClearMemory(boolean isClearMemory) {
            this.isClearMemory = isClearMemory;
            return this;
        }

        /**
         * 设置硬盘清空
         * @param isClearDiskCache
         * @return
         */
        public Builder isClearDiskCache(boolean isClearDiskCache) {
            this.isClearDiskCache = isClearDiskCache;
            return this;
        }

        /**
         * 设置不显示动画
         * @return
         */
        public Builder dontAnimate() {
            this.dontAnimate = true;
            return this;
        }

        /**
         * 添加请求全局监听
         * @param listener
         * @return
         */
        public Builder listener(RequestListener listener) {
            this.requestListener = listener;
            return this;
        }

        /**
         * 可自定义的头
         * @param header
         * @return
         */
        public Builder header(Map<String, String> header) {
            // Replaces any map set before, including pairs added through header(key, value). The
            // passed map object is kept itself.
            this.header = header;
            return this;
        }

        /**
         * 添加单个头
         * @param key
         * @param value
         * @return
         */
        public Builder header(String key, String value) {
            // Creates a HashMap on first use. If header(Map) was called earlier, the pair goes
            // into that caller's map instead. A repeated key overwrites the earlier value.
            if (header == null) header = new HashMap<>();
            header.put(key, value);
            return this;
        }

        public Builder signature(Object signature) {
            this.signature = signature;
            return this;
        }

        public void into(View view) {
            // Sets the view, then builds. An ImageView gets Glide's own target; any other View
            // goes through a ViewTarget.
            GlideLoader.getStrategy().loadImage(view(view).build());
        }

        public void into(RequestListener listener) {
            // If view() was called earlier, the image still goes into that view. Otherwise the
            // result reaches only this listener.
            GlideLoader.getStrategy().loadImage(listener(listener).build());
        }

        public void submit() {
            // With no view set, the strategy loads into a target that ignores the result. The load
            // then only passes through Glide's caches and notifies a listener if one was set.
            GlideLoader.getStrategy().loadImage(build());
        }

        public Bitmap get() {
            // Blocks the calling thread until the Bitmap is ready. Returns null if the load fails
            // or is interrupted, and disk caching is forced to NONE for this call.
            return GlideLoader.getStrategy().get(build());
        }

        public Bitmap get(int width, int height) {
            // The size is requested only when both width and height are above 0; otherwise the
            // image loads at its original size.
            return GlideLoader.getStrategy().get(build(), width, height);
        }

        /**
         * Blocks until Glide has the source file and returns it, or returns null on failure.
         * Unlike get, none of the config's options except the source are applied.
         */
        public File downloadOnly() { return GlideLoader.getStrategy().downloadOnly(build()); }

        private ImageConfig build() { return new ImageConfig(this); }
    }

}
