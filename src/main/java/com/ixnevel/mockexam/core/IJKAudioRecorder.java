/*
 * A single shared player: onPlay and pausePlaying post their work to the main thread, where any
 * current player is released before anything new starts, so only one file plays at a time.
 * startPlaying prepares the file asynchronously, reports its duration and starts it; completion,
 * an error or pausePlaying all end in finish, which releases the player and tells the registered
 * callback whether playback completed.
 */
package com.ixnevel.mockexam.core;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.ixnevel.corelib.core.AudioStateCallback;

/**
 * Plays the exam's audio one file at a time. The end or failure of the playback is reported to
 * the registered callback on the main thread (always after onPlay returns, so a callback
 * registered right after onPlay hears it).
 */
public class IJKAudioRecorder {
    private static final IJKAudioRecorder INSTANCE = new IJKAudioRecorder();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    /**
     * regist replaces the previous callback, and null silences reports; each report reads it once
     * into a local, so a regist in between cannot swap it mid-call.
     */
    private volatile AudioStateCallback mCallback;

    public static IJKAudioRecorder getInstance() {
        return INSTANCE;
    }

    public void regist(AudioStateCallback callback) {
        mCallback = callback;
    }

    /** Starts (true) or stops (false) playing url. */
    public void onPlay(boolean start, final String url) {
        mMain.post(() -> {
            release();
            // With start false only the release runs, and no callback is sent.
            if (start) startPlaying(url);
        });
    }

    private void startPlaying(String url) {
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        try {
            player.setDataSource(url);
            player.setOnPreparedListener(mp -> {
                AudioStateCallback cb = mCallback;
                if (cb != null) cb.audioUrlDuration(mp.getDuration());
                mp.start();
            });
            player.setOnCompletionListener(mp -> finish(true));
            player.setOnErrorListener((mp, what, extra) -> {
                finish(false);
                // Returning true marks the error handled, so the completion listener is not also
                // called.
                return true;
            });
            player.prepareAsync();
        } catch (Exception e) {
            finish(false);
        }
    }

    private void finish(boolean completed) {
        release();
        AudioStateCallback cb = mCallback;
        if (cb == null) return;
        if (completed) cb.audioPlayComplete();
        else cb.audioPlayError();
    }

    /** Stops the current playback; it counts as ended, so a waiting exam step goes on. */
    public void pausePlaying() {
        mMain.post(() -> {
            if (mPlayer != null) finish(true);
        });
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
