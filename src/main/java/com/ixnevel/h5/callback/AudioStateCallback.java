/*
 * Implemented by screens registered with AudioRecorder, which calls these methods on the main
 * thread.
 */
package com.ixnevel.h5.callback;

/**
 * Playback of recordings for a web page: finished, failed, and the length once known (ms).
 */
public interface AudioStateCallback {
    void audioPlayComplete();

    void audioPlayError();

    void audioUrlDuration(long duration);
}
