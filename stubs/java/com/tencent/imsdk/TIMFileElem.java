// Stands in for Tencent IM SDK's TIMFileElem: a file kept at its sender's local path (the receiver sees none until downloading); downloads copy that file.
package com.tencent.imsdk;

import com.tencent.imsdk.conversation.ProgressInfo;

import java.io.File;
import java.util.List;

public class TIMFileElem extends TIMElem {
    private String path, fileName;
    private final String uuid = IMStandIn.uuid();
    /** Download links; the app reads this field by reflection. Here: the file's local URL. */
    private List<String> urls;

    public TIMFileElem() {
        super(TIMElemType.File);
    }

    public void setPath(String path) {
        this.path = path;
        urls = IMStandIn.urls(path);
    }

    public String getPath() {
        return local(path);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        // Read from the file on each call, 0 without it; the SDK returns the size carried in the
        // element.
        return path == null ? 0 : new File(path).length();
    }

    public String getUuid() {
        return uuid;
    }

    public void getToFile(String dest, TIMValueCallBack<ProgressInfo> progress, TIMCallBack cb) {
        IMStandIn.copy(path, dest, progress, cb);
    }
}
