/*
 * Plain holder for preview width, height, mode and liveType; the constructor sets all four public
 * fields, so the field initializers are always overwritten.
 */
package com.cylalix.rtmpstreamer.utils;

public class PreviewSize {
    /**
     * 宽
     */
    public int width = 0;
    /**
     * 高
     */
    public int height = 0;
    /**
     * 预览模式
     */
    public int mode = 1;
    /**
     * 直播模式
     */
    public int liveType = 1;

    public PreviewSize(int width, int height, int mode, int liveType) {
        this.width = width;
        this.height = height;
        this.mode = mode;
        this.liveType = liveType;
    }
}
