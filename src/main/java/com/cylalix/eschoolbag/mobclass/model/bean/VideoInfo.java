/*
 * Describes the playback state of one video on the shared board, with selection and screen-mode
 * flags. The constructor clears the full-screen and selected flags, and type starts at 0.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

public class VideoInfo {
    /**
     * 视频文件名
     */
    public String additionalInfo;
    /**
     * 当前视频的播放状态
     */
    public int playStatus;
    /**
     * 共享板项id
     */
    public String boardId;
    /**
     * 全屏状态标识
     */
    public boolean isFullScreen;
    public String selfId;
    public boolean selected;//true=被选中,false=未选中
    public int type = 0;//单屏多屏标识

    public VideoInfo() {
        this.isFullScreen = false;
        this.selected = false;
    }

    /**
     * Copies only the file name, play status and full-screen flag, so boardId, selfId, selected
     * and type keep this object's own values.
     */
    public void clone(VideoInfo info) {
        this.additionalInfo = info.additionalInfo;
        this.playStatus = info.playStatus;
        this.isFullScreen = info.isFullScreen;
    }

    @Override
    public String toString() {
        // Shows only the playback and full-screen state.
        return " playStatus=" + playStatus + " isFullScreen=" + isFullScreen;
    }
}
