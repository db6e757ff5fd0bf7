// Stands in for Tencent IM SDK's TIMImage: one size of a sent image; here every size is the local file.
package com.tencent.imsdk;

import com.tencent.imsdk.conversation.ProgressInfo;

public class TIMImage {
    private final TIMImageType type;
    private final String uuid, path;

    TIMImage(TIMImageType type, String uuid, String path) {
        this.type = type;
        this.uuid = uuid;
        this.path = path;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * A URL of the local file, where the SDK gives a cloud download link.
     */
    public String getUrl() {
        return IMStandIn.urls(path).get(0);
    }

    public void getImage(String dest, TIMCallBack cb) {
        IMStandIn.copy(path, dest, null, cb);
    }

    public void getImage(String dest, TIMValueCallBack<ProgressInfo> progress, TIMCallBack cb) {
        IMStandIn.copy(path, dest, progress, cb);
    }
}
