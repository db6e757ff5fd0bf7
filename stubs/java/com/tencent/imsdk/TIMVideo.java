// Stands in for Tencent IM SDK's TIMVideo: the video of a video element, kept at its local path.
package com.tencent.imsdk;

import com.tencent.imsdk.conversation.ProgressInfo;

import java.io.File;
import java.util.List;

public class TIMVideo {
    private long duration;
    private String type, path;
    private final String uuid = IMStandIn.uuid();
    /** Download links; the app reads this field by reflection. Here: the file's local URL. */
    private List<String> urls;

    public void setDuaration(long duration) {
        this.duration = duration;
    }

    public long getDuaration() {
        return duration;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getSize() {
        return path == null ? 0 : new File(path).length();
    }

    public String getUuid() {
        return uuid;
    }

    void setPath(String path) {
        this.path = path;
        urls = IMStandIn.urls(path);
    }

    public void getVideo(String dest, TIMValueCallBack<ProgressInfo> progress, TIMCallBack cb) {
        IMStandIn.copy(path, dest, progress, cb);
    }
}
