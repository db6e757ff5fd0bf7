/*
 * Process-wide static slots for two MediaPlayerListener references, read and replaced by any
 * caller without synchronization. A listener stays referenced here until its slot is set again,
 * with null or another listener.
 */
package video.controller;

import fm.video.MediaPlayerListener;

/**
 * Holds the player that currently receives the media callbacks (standard) and the inline player
 * saved while a fullscreen copy plays.
 */
public class VideoPlayerListenerManager {
    private static MediaPlayerListener sStandardListener;
    private static MediaPlayerListener sFullscreenListener;

    public static MediaPlayerListener getStandardListener() {
        return sStandardListener;
    }

    public static void setStandardListener(MediaPlayerListener listener) {
        sStandardListener = listener;
    }

    public static MediaPlayerListener getFullscreenListener() {
        return sFullscreenListener;
    }

    public static void setFullscreenListener(MediaPlayerListener listener) {
        sFullscreenListener = listener;
    }
}
