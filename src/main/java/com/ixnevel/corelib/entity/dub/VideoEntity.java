/*
 * Public-field record; duration is a String, so callers must parse it.
 */
package com.ixnevel.corelib.entity.dub;

/**
 * A video to dub: title, cover picture and duration in milliseconds.
 */
public class VideoEntity {
    public String title;
    public String imgpath;
    public String duration;
}
