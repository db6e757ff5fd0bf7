/*
 * Public-field record of one dubbing; all three values, the score included, are strings, and
 * toString prints null for any unset one.
 */
package com.ixnevel.corelib.entity.dub;

/**
 * A submitted dubbing: the video's title, when it was handed in and the average score.
 */
public class VideoDubrecordEntity {
    public String title;
    public String created;
    public String average;

    @Override
    public String toString() {
        return "VideoDubrecordEntity{" + title + ", " + created + ", " + average + "}";
    }
}
