/*
 * Record of a scanned audio file's name, path and duration, set in the constructor and never
 * changed; only path and duration have getters.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.entity;

import java.io.Serializable;

/**
 * An audio file found by the media scan.
 */
public class Audio implements Serializable {
    private String name;
    private String path;
    private long duration;

    public Audio(String name, String path, long duration) {
        this.name = name;
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }
}
