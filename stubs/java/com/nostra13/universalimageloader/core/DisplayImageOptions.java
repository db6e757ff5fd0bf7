// Stand-in for Universal Image Loader (com.nostra13.universalimageloader, the app's changed copy) DisplayImageOptions: how one image is loaded and shown.
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public final class DisplayImageOptions {
    final int imageResOnLoading;
    final int imageResForEmptyUri;
    final int imageResOnFail;
    final boolean resetViewBeforeLoading;
    final boolean cacheInMemory;
    final boolean cacheOnDisk;
    final boolean considerExifParams;
    final ImageScaleType imageScaleType;
    final Bitmap.Config bitmapConfig;
    final int delayBeforeLoading;
    final SimpleBitmapDisplayer displayer;
    /** The URI is a video: its first frame is the image. */
    final boolean webVideo;
    /** Graffiti loads lay the picture's graffiti layer over it. */
    final boolean graffitiUrl;

    private DisplayImageOptions(Builder b) {
        imageResOnLoading = b.imageResOnLoading;
        imageResForEmptyUri = b.imageResForEmptyUri;
        imageResOnFail = b.imageResOnFail;
        resetViewBeforeLoading = b.resetViewBeforeLoading;
        cacheInMemory = b.cacheInMemory;
        cacheOnDisk = b.cacheOnDisk;
        considerExifParams = b.considerExifParams;
        imageScaleType = b.imageScaleType;
        bitmapConfig = b.bitmapConfig;
        delayBeforeLoading = b.delayBeforeLoading;
        displayer = b.displayer;
        webVideo = b.webVideo;
        graffitiUrl = b.graffitiUrl;
    }

    static DisplayImageOptions createSimple() {
        return new Builder().build();
    }

    public static class Builder {
        private int imageResOnLoading;
        private int imageResForEmptyUri;
        private int imageResOnFail;
        private boolean resetViewBeforeLoading;
        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        private boolean considerExifParams;
        private ImageScaleType imageScaleType = ImageScaleType.IN_SAMPLE_POWER_OF_2;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        private int delayBeforeLoading;
        private SimpleBitmapDisplayer displayer = new SimpleBitmapDisplayer();
        private boolean webVideo;
        private boolean graffitiUrl;

        public Builder showImageOnLoading(int imageRes) {
            imageResOnLoading = imageRes;
            return this;
        }

        public Builder showImageForEmptyUri(int imageRes) {
            imageResForEmptyUri = imageRes;
            return this;
        }

        public Builder showImageOnFail(int imageRes) {
            imageResOnFail = imageRes;
            return this;
        }

        public Builder resetViewBeforeLoading(boolean reset) {
            resetViewBeforeLoading = reset;
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            cacheInMemory = cache;
            return this;
        }

        public Builder cacheOnDisk(boolean cache) {
            cacheOnDisk = cache;
            return this;
        }

        public Builder cacheOnDisc(boolean cache) {
            return cacheOnDisk(cache);
        }

        public Builder considerExifParams(boolean consider) {
            considerExifParams = consider;
            return this;
        }

        public Builder imageScaleType(ImageScaleType type) {
            imageScaleType = type;
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            if (config != null) bitmapConfig = config;
            return this;
        }

        public Builder delayBeforeLoading(int delayInMillis) {
            delayBeforeLoading = delayInMillis;
            return this;
        }

        public Builder displayer(SimpleBitmapDisplayer d) {
            if (d != null) displayer = d;
            return this;
        }

        public Builder webVideo(boolean video) {
            webVideo = video;
            return this;
        }

        public Builder graffitiUrl(boolean graffiti) {
            graffitiUrl = graffiti;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
