// Stands in for Tencent IM SDK's TIMVideoElem: a video and its cover, both kept at their sender's local paths (the receiver sees none).
package com.tencent.imsdk;

public class TIMVideoElem extends TIMElem {
    private TIMVideo video;
    private TIMSnapshot snapshot;
    private String videoPath, snapshotPath;

    public TIMVideoElem() {
        super(TIMElemType.Video);
    }

    public void setVideo(TIMVideo video) {
        this.video = video;
        setVideoPath(videoPath);
    }

    public void setSnapshot(TIMSnapshot snapshot) {
        this.snapshot = snapshot;
        setSnapshotPath(snapshotPath);
    }

    public void setVideoPath(String path) {
        videoPath = path;
        if (video != null) video.setPath(path);
    }

    public void setSnapshotPath(String path) {
        snapshotPath = path;
        if (snapshot != null) snapshot.setPath(path);
    }

    public TIMVideo getVideoInfo() {
        return video;
    }

    public TIMSnapshot getSnapshotInfo() {
        return snapshot;
    }

    public String getVideoPath() {
        return local(videoPath);
    }

    public String getSnapshotPath() {
        return local(snapshotPath);
    }
}
