/*
 * Turns an ImageConfig into a Glide request and runs it. First, with resolves the config's context
 * to a GlideRequests object. Next, load picks the source and runs the dealConfig hook. For
 * loadImage and get, setConfig then applies caching, transformations, placeholders and the
 * listener. Finally the request goes into a view or target, or is submitted and waited on. A null
 * config, a null context or an unknown context type ends any entry point early with no result.
 * Subclasses installed through GlideLoader.setStrategy can override dealConfig or the public
 * methods.
 */
package net.cylalix.edu.common.imageloader.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import net.cylalix.edu.common.imageloader.ImageConfig;
import net.cylalix.edu.common.util.EmptyUtils;

public class BaseImageLoaderStrategy {

    public void loadImage(@Nullable ImageConfig config) {
        if (config == null || config.getContext() == null) return;
        GlideRequests requests = with(config.getContext());
        if (requests == null) return;
        GlideRequest glideRequest;
        // isGif is tested before isBitmap, so a config with both flags loads as a GIF; with
        // neither flag the request decodes to a Drawable.
        if (config.isGif()) {
            glideRequest = load(requests.asGif(), config);
        } else if (config.isBitmap()) {
            glideRequest = load(requests.asBitmap(), config);
        } else {
            glideRequest = load(requests.asDrawable(), config);
        }
        setConfig(glideRequest, config);
        if (config.getView() != null) {
            // An ImageView uses Glide's ImageView target; any other View goes through ViewTarget.
            if (config.getView() instanceof ImageView) {
                glideRequest.into((ImageView) config.getView());
            } else {
                glideRequest.into(new ViewTarget(config.getView()));
            }
        } else {
            // With no view, the resource is dropped here, and callers see it only through a
            // RequestListener.
            glideRequest.into(new CustomTarget() {
                @Override
                public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) { }
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) { }
            });
        }
    }

    public Bitmap get(@Nullable ImageConfig config) {
        // Passing 0 for both sides makes the three-argument overload use the unsized submit.
        return get(config, 0, 0);
    }

    /**
     * 从指定地址获取图片
     * @param config
     * @param width
     * @param height
     * @return
     */
    public Bitmap get(@Nullable ImageConfig config, int width, int height) {
        if (config == null || config.getContext() == null) return null;
        GlideRequests requests = with(config.getContext());
        if (requests == null) return null;
        GlideRequest<Bitmap> glideRequest = load(requests.asBitmap(), config);
        // Runs after load, so it overrides both the caller's strategy and any strategy a
        // dealConfig override set.
        config.setCacheStrategy(CacheStrategy.NONE);
        setConfig(glideRequest, config);
        try {
            // Both sides must be positive to request a size; for example, (300, 0) loads at full
            // size. Either submit is then waited on with get, which blocks until the load ends.
            if (width > 0 && height > 0) return glideRequest.submit(width, height).get();
            else return glideRequest.submit().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Reached only after an ExecutionException or an InterruptedException, each of which is
        // printed and not rethrown.
        return null;
    }

    /**
     * 下载图片
     * @param config
     * @return
     */
    public File downloadOnly(@Nullable ImageConfig config) {
        if (config == null || config.getContext() == null) return null;
        GlideRequests requests = with(config.getContext());
        if (requests == null) return null;
        // Only load runs here, not setConfig, so the config's placeholders, transformations,
        // listener and cache strategy are not applied.
        GlideRequest<File> glideRequest = load(requests.downloadOnly(), config);
        try {
            return glideRequest.submit().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 返回Glide加载
     * @param context
     * @return
     */
    private GlideRequests with(Object context) {
        // Order matters: FragmentActivity is an Activity, and Activity is a Context. Testing the
        // specific types first gives them the lifecycle-bound request manager; an Application, for
        // instance, reaches the Context branch.
        if (context instanceof FragmentActivity) {
            return GlideApp.with((FragmentActivity) context);
        } else if (context instanceof Activity) {
            return GlideApp.with((Activity) context);
        } else if (context instanceof Context) {
            return GlideApp.with((Context) context);
        } else if (context instanceof Fragment) {
            return GlideApp.with((Fragment) context);
        } else if (context instanceof android.app.Fragment) {
            return GlideApp.with((android.app.Fragment) context);
        } else if (context instanceof View) {
            return GlideApp.with((View) context);
        }
        // Any other type, for example a String, returns null, and each caller then stops without
        // loading.
        return null;
    }

    /**
     * Hook called at the start of load, before the source is read, so an override can adjust the
     * config with setUrl or setCacheStrategy. The base version does nothing.
     */
    protected void dealConfig(ImageConfig config) { }

    /**
     * 设置加载的图片源
     * @param glideRequest
     * @param config
     * @param <T>
     * @return
     */
    private <T> GlideRequest<T> load(GlideRequest<T> glideRequest, ImageConfig config) {
        dealConfig(config);
        if (config.getUrl() != null) {
            Object url = config.getUrl();
            if (url instanceof String) {
                // Headers apply only to String sources. An empty header map loads the plain
                // string; otherwise the string is wrapped in a GlideUrl carrying the headers.
                if (EmptyUtils.isEmpty(config.getHeader())) {
                    return glideRequest.load((String) url);
                } else {
                    return glideRequest.load(new GlideUrl((String) url, headers(config.getHeader())));
                }
            } else if (url instanceof GlideUrlImpl) {
                // BaseGlideUrl sends the object's headers but uses its bare URL as the cache key.
                return glideRequest.load(new BaseGlideUrl((GlideUrlImpl) url));
            } else if (url instanceof Bitmap) {
                return glideRequest.load((Bitmap) url);
            } else if (url instanceof Drawable) {
                return glideRequest.load((Drawable) url);
            } else if (url instanceof Uri){
                return glideRequest.load((Uri) url);
            } else if (url instanceof File) {
                return glideRequest.load((File) url);
            } else if (url instanceof Integer) {
                return glideRequest.load((Integer) url);
            } else if (url instanceof URL) {
                return glideRequest.load((URL) url);
            } else if (url instanceof byte[]) {
                return glideRequest.load((byte[]) url);
            } else {
                // Unlisted types go to Glide's generic Object load.
                return glideRequest.load(url);
            }
        }
        // A null source still creates a request. Glide then shows the fallback drawable if one is
        // set, otherwise the error drawable.
        return glideRequest.load((String) null);
    }

    private void setConfig(GlideRequest glideRequest, ImageConfig config) {
        // Maps each CacheStrategy constant to Glide's equivalent. An unset config holds 0, which
        // is ALL, and any unknown number also ends at ALL.
        switch (config.getCacheStrategy()) {
            case CacheStrategy.ALL:
                glideRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
                break;
            case CacheStrategy.NONE:
                glideRequest.diskCacheStrategy(DiskCacheStrategy.NONE);
                break;
            case CacheStrategy.DATA:
                glideRequest.diskCacheStrategy(DiskCacheStrategy.DATA);
                break;
            case CacheStrategy.RESOURCE:
                glideRequest.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                break;
            case CacheStrategy.AUTOMATIC:
                glideRequest.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                break;
            default:
                glideRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
                break;
        }
        if (config.getSignature() != null) glideRequest.signature(new ObjectKey(config.getSignature()));
        if (config.isCrossFade()) {
            // Bitmap requests take BitmapTransitionOptions and others take
            // DrawableTransitionOptions, to match the resource type loadImage chose. The isGif
            // check follows that same precedence.
            if (config.isBitmap() && !config.isGif()) glideRequest.transition(BitmapTransitionOptions.withCrossFade());
            else glideRequest.transition(DrawableTransitionOptions.withCrossFade());
        }
        if (config.isCenterCrop()) glideRequest.centerCrop();
        if (config.isCircle()) glideRequest.circleCrop();
        if (config.isFitCenter()) glideRequest.fitCenter();
        if (config.isSkipMemoryCache()) glideRequest.skipMemoryCache(true);
        if (config.getThumbnail() > 0) glideRequest.thumbnail(config.getThumbnail());
        if (config.getOverrideW() > 0 && config.getOverrideH() > 0) glideRequest.override(config.getOverrideW(), config.getOverrideH());
        if (config.isImageRadius()) glideRequest.transform(new RoundedCorners(config.getImageRadius()));
        if (config.isBlurImage()) glideRequest.transform(new BlurTransformation(config.getBlurValue()));
        if (config.getTransformation() != null) glideRequest.transform(config.getTransformation());
        // Resource id 0 counts as unset, so a placeholder, error or fallback drawable is applied
        // only when a non-zero id was given.
        if (config.getPlaceholder() != 0) glideRequest.placeholder(config.getPlaceholder());//设置占位符
        if (config.getErrorPic() != 0) glideRequest.error(config.getErrorPic());//设置错误的图片
        if (config.getFallback() != 0) glideRequest.fallback(config.getFallback());
        if (config.dontAnimate()) glideRequest.dontAnimate();//不显示动画
        if (config.getRequestListener() != null) {
            // start fires as soon as the request is configured, before Glide begins the load; for
            // get, this happens on the calling thread before it blocks.
            config.getRequestListener().start(config.getUrl());
            // Adapter from Glide's listener to the project's RequestListener. Returning true from
            // either callback tells Glide the event is handled, so the target is not updated; the
            // default onLoadFailed returns false.
            glideRequest.listener(new RequestListener() {
                @Override public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    return config.getRequestListener().onLoadFailed(e, model);
                }
                @Override public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return config.getRequestListener().onResourceReady(resource, model);
                }
            });
        }
    }

    /**
     * 停止加载图片
     * @param config
     */
    public static void clear(@Nullable ImageConfig config) {
        // Does nothing when the config has no view. Otherwise it finds the request manager for the
        // view's context and clears that view's request.
        if (config != null && config.getView() != null) {
            Context ctx = config.getView().getContext();
            GlideApp.get(ctx).getRequestManagerRetriever().get(ctx).clear(config.getView());
        }
    }

    public static LazyHeaders headers(Map<String, String> map) {
        LazyHeaders.Builder builder = new LazyHeaders.Builder();
        // When the map is empty the builder is built with no headers; otherwise each entry is
        // added in the map's iteration order.
        if (EmptyUtils.isNotEmpty(map)) {
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }
}
