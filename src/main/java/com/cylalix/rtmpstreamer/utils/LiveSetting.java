/*
 * Mutable holder for one volume value; the constructor value always replaces the field default of
 * 0.
 */
package com.cylalix.rtmpstreamer.utils;

public class LiveSetting {
    /**
     * 音量.默认为0,静音
     */
    private int volume = 0;


    public LiveSetting(int volume) {
        this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
