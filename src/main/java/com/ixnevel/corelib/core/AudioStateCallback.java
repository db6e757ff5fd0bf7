/*
 * Callbacks an audio player reports to; the duration arrives as a long value.
 */
package com.ixnevel.corelib.core;

/**
 * Playback of a recording or prompt: finished, failed, and the duration once it is known.
 */
public interface AudioStateCallback {
    void audioPlayComplete();

    void audioPlayError();

    void audioUrlDuration(long duration);
}
