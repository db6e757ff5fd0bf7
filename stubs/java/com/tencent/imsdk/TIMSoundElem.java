// Stands in for Tencent IM SDK's TIMSoundElem: a voice clip kept at its sender's local path (the receiver sees none); downloads copy that file.
package com.tencent.imsdk;

import com.tencent.imsdk.conversation.ProgressInfo;

public class TIMSoundElem extends TIMElem {
    private String path;
    private long duration;
    private final String uuid = IMStandIn.uuid();

    public TIMSoundElem() {
        super(TIMElemType.Sound);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return local(path);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public String getUuid() {
        return uuid;
    }

    public void getSoundToFile(String dest, TIMCallBack cb) {
        IMStandIn.copy(path, dest, null, cb);
    }

    public void getSoundToFile(String dest, TIMValueCallBack<ProgressInfo> progress, TIMCallBack cb) {
        IMStandIn.copy(path, dest, progress, cb);
    }
}
