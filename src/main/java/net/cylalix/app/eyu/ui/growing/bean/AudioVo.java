/*
 * Serializable audio entry holding an address, a duration kept as text, and a mutable playback
 * position that callers store and read back.
 */
package net.cylalix.app.eyu.ui.growing.bean;

import java.io.Serializable;

public class AudioVo implements Serializable {
    private String audioUrl;
    private String duration;
    /**
     * A long position that stays 0 until setCurPosition is called.
     */
    private long curPosition;

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getCurPosition() {
        return curPosition;
    }

    public void setCurPosition(long curPosition) {
        this.curPosition = curPosition;
    }
}
