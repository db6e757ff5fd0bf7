// Stand-in for mp3recorder (com.czt.mp3recorder) MP3Recorder: the microphone is a device, so this keeps only the
// recorder's states and leaves the target file as the caller created it.
package com.czt.mp3recorder;

import java.io.File;
import java.io.IOException;

public class MP3Recorder {
    private final File file;
    private volatile boolean recording;
    private volatile boolean paused;

    public MP3Recorder(File file) {
        this.file = file;
    }

    /**
     * Only makes the folders and an empty file here, while the library's recorder opens the
     * microphone and writes MP3 data to this file until stop.
     */
    public void start() throws IOException {
        if (recording) return;
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) throw new IOException("cannot create " + parent);
        if (!file.exists() && !file.createNewFile()) throw new IOException("cannot create " + file);
        recording = true;
        paused = false;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setPause(boolean pause) {
        paused = pause;
    }

    public void stop() {
        recording = false;
        paused = false;
    }

    /** Stops, then reports the end from a worker thread, as the encoder thread would. */
    public void stop(final OnMp3RecoderStopListener listener) {
        stop();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRecoderEnd();
            }
        }, "mp3recorder-stop").start();
    }
}
