/*
 * Robolectric shadow for Streamer. It skips the class's static initializer and turns every call
 * into a no-op, except init, which appends the URL to the shared urls list and returns 0.
 */
package com.cylalix.eschoolbag.mobclass;

import com.cylalix.rtmpstreamer.Streamer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the streamer's JNI library (libstreamer, not available here): no library is loaded,
 * init accepts the URL and records it, the push calls drop what they are given.
 */
@Implements(Streamer.class)
public class ShadowStreamer {
    /**
     * Static and shared by every shadowed instance, so entries stay from one test to the next
     * unless a test clears them.
     */
    public static final List<String> urls = new CopyOnWriteArrayList<>();

    /**
     * An empty __staticInitializer__ makes Robolectric skip Streamer's static initializer
     * entirely.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int init(String url, int width, int height, int frameRate, int bitRate, int sampleRate) {
        // Only the URL is recorded; width, height, frame rate, bit rate and sample rate are not
        // checked.
        urls.add(url);
        return 0;
    }

    @Implementation
    protected void loop() {
    }

    @Implementation
    protected void deinit() {
    }

    @Implementation
    protected void pushvideo(byte[] data) {
    }

    @Implementation
    protected void pushvideowithencoded(byte[] data, int len) {
    }

    @Implementation
    protected void pushaudio(byte[] data, int len) {
    }
}
