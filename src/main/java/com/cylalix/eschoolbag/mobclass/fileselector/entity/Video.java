/*
 * Record of a scanned video file's name, path and duration, all set in the constructor, never
 * changed afterwards, and each readable through a getter.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.entity;

import java.io.Serializable;

/**
 * A video file found by the media scan.
 */
public class Video implements Serializable {
    private String name;
    private String path;
    private long duration;

    public Video(String name, String path, long duration) {
        this.name = name;
        this.path = path;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }
}
