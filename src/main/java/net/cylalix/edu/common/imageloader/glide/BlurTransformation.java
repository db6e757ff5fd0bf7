/*
 * Blurs a bitmap for Glide with a box average of radius pixels on each side, first along rows and
 * then along columns of that result. The pixels go through blur twice using one scratch array.
 * They end in a pooled ARGB_8888 bitmap of the input's size, whatever outWidth and outHeight ask
 * for. Radius feeds the cache key, equals and hashCode, so results for different radii are cached
 * apart.
 */
package net.cylalix.edu.common.imageloader.glide;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Blurs the loaded image: a box blur of the given radius, run horizontally then vertically.
 */
public class BlurTransformation extends BitmapTransformation {
    private static final String ID = "net.cylalix.edu.common.imageloader.glide.BlurTransformation.";
    private final int radius;

    public BlurTransformation(int radius) {
        this.radius = Math.max(1, radius);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth(), h = toTransform.getHeight();
        int[] pixels = new int[w * h];
        toTransform.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // The row pass reads pixels into tmp, with lines w apart and neighbours 1 apart. The
        // column pass swaps those strides and writes back into pixels.
        blur(pixels, tmp, w, h, 1, w);
        blur(tmp, pixels, h, w, w, 1);
        Bitmap out = pool.get(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Averages each pixel with its neighbours along one direction (step between neighbours, stride between lines). */
    private void blur(int[] in, int[] out, int length, int lines, int step, int stride) {
        for (int line = 0; line < lines; line++) {
            int base = line * stride;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window stops at the line ends and n counts only the pixels inside it, so
                // with radius 2, pixel 0 averages pixels 0 to 2.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[base + k * step];
                    // The unsigned shift keeps alpha values of 128 and above from turning
                    // negative.
                    a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff; n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return (ID + radius).hashCode();
    }
}
