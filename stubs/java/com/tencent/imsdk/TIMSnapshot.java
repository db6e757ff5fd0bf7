// Stands in for Tencent IM SDK's TIMSnapshot: the cover image of a video element, kept at its local path.
package com.tencent.imsdk;

import com.tencent.imsdk.conversation.ProgressInfo;

import java.util.List;

public class TIMSnapshot {
    private long width, height;
    private String path;
    private final String uuid = IMStandIn.uuid();
    /** Download links; the app reads this field by reflection. Here: the file's local URL. */
    private List<String> urls;

    public void setWidth(long width) {
        this.width = width;
    }

    public long getWidth() {
        return width;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public long getHeight() {
        return height;
    }

    /** Empty when the element has no cover file. */
    public String getUuid() {
        return path == null ? "" : uuid;
    }

    void setPath(String path) {
        this.path = path;
        urls = IMStandIn.urls(path);
    }

    /**
     * Copies the cover from its local path instead of downloading it, as the SDK does.
     */
    public void getImage(String dest, TIMValueCallBack<ProgressInfo> progress, TIMCallBack cb) {
        IMStandIn.copy(path, dest, progress, cb);
    }
}
