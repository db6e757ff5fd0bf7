/*
 * Turns a screen capture into a blurred, tinted background. blur shrinks the bitmap by SCALE, runs
 * a horizontal and then a vertical box pass over its pixel array, and paints the colour over the
 * result. The two blurImageView overloads set that small bitmap as a window or view background,
 * where the drawable is stretched back up to full size.
 */
package com.cylalix.eschoolbag.mobclass.util.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;

/**
 * Blurs a captured screen and shows it, darkened by a colour, as a window or view background.
 */
public class BlurBitmap {
    /** The capture is shrunk by this factor before blurring; blur radius is in shrunk pixels. */
    private static final int SCALE = 8;

    public static void blurImageView(Context context, Window window, Bitmap bitmap, float radius, int color) {
        window.setBackgroundDrawable(new BitmapDrawable(context.getResources(), blur(bitmap, radius, color)));
    }

    public static void blurImageView(Context context, View view, Bitmap bitmap, float radius, int color) {
        view.setBackground(new BitmapDrawable(context.getResources(), blur(bitmap, radius, color)));
    }

    /** A box blur of a shrunk copy, with color drawn over it. */
    static Bitmap blur(Bitmap source, float radius, int color) {
        // Integer division, so a 1080x1920 capture becomes 135x240; Math.max keeps at least one
        // pixel for captures narrower or shorter than 8.
        int w = Math.max(1, source.getWidth() / SCALE), h = Math.max(1, source.getHeight() / SCALE);
        // The copy is mutable and ARGB_8888, so getPixels, setPixels and the Canvas all work and
        // each pixel is the 32-bit ARGB int that boxPass unpacks.
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        // The radius is truncated and kept at least 1, so a radius of 0.5 still averages a 3-pixel
        // window.
        int r = Math.max(1, (int) radius);
        int[] px = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // The horizontal pass writes from px into tmp, and the vertical pass writes tmp back into
        // px; together they average a square of side 2r+1.
        boxPass(px, tmp, w, h, r, true);
        boxPass(tmp, px, w, h, r, false);
        small.setPixels(px, 0, w, 0, 0, w, h);
        // drawColor blends over the pixels, so a translucent colour darkens the blur, while an
        // opaque one hides it.
        new Canvas(small).drawColor(color);
        return small;
    }

    /**
     * Each output pixel is the per-channel mean of the inputs within r along its row or column.
     * The window is clamped at the ends, so n shrinks there: with r = 1 the first pixel averages 2
     * inputs and inner pixels average 3.
     */
    private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[horizontal ? line * w + k : k * w + line];
                    // Alpha uses an unsigned shift so that a high alpha byte is not sign-extended
                    // into a negative sum.
                    a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
                }
                out[horizontal ? line * w + i : i * w + line] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
