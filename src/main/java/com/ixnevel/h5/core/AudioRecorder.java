/*
 * All playback work runs in tasks posted to the main thread, and the players are made there, so
 * mQueue and mPlayer are only touched on that thread and need no locking. Each onPlay or
 * onPlayList first stops and empties what was playing; playNext then takes the head of the queue,
 * makes a new MediaPlayer for it and, on completion, goes on to the next. audioPlayComplete fires
 * once, after the last file, an error ends the whole list, and a call with start false sends no
 * callback.
 */
package com.ixnevel.h5.core;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.ixnevel.h5.callback.AudioStateCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays recordings for the practice pages: one file, or a list one after another; the end of
 * the last file, a failure and a file's length go to the registered screens (main thread).
 */
public class AudioRecorder {
    private static final AudioRecorder INSTANCE = new AudioRecorder();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final List<AudioStateCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private final List<String> mQueue = new ArrayList<>();
    private MediaPlayer mPlayer;

    public static AudioRecorder GetInstance() {
        return INSTANCE;
    }

    public void register(AudioStateCallback callback) {
        if (!mCallbacks.contains(callback)) mCallbacks.add(callback);
    }

    public void unregister(AudioStateCallback callback) {
        mCallbacks.remove(callback);
    }

    /** Starts (true) playing url, or stops (false) what plays. */
    public void onPlay(boolean start, String url) {
        List<String> one = new ArrayList<>();
        // A null url leaves the list empty, so onPlay(true, null) only stops the current playback
        // and reports nothing.
        if (url != null) one.add(url);
        onPlayList(start, one);
    }

    /** Starts (true) playing the urls in order, or stops (false) what plays. */
    public void onPlayList(boolean start, List<String> urls) {
        mMain.post(() -> {
            stop();
            mQueue.clear();
            if (start && urls != null && !urls.isEmpty()) {
                mQueue.addAll(urls);
                playNext();
            }
        });
    }

    private void playNext() {
        if (mQueue.isEmpty()) {
            // Reached after the last file ends; e.g. for [a, b] the screens hear audioPlayComplete
            // once, after b.
            for (AudioStateCallback cb : mCallbacks) cb.audioPlayComplete();
            return;
        }
        MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        try {
            player.setDataSource(mQueue.remove(0));
            player.setOnPreparedListener(mp -> {
                for (AudioStateCallback cb : mCallbacks) cb.audioUrlDuration(mp.getDuration());
                mp.start();
            });
            player.setOnCompletionListener(mp -> {
                stop();
                playNext();
            });
            player.setOnErrorListener((mp, what, extra) -> {
                fail();
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            player.prepareAsync();
        } catch (Exception e) {
            fail();
        }
    }

    private void fail() {
        stop();
        mQueue.clear();
        for (AudioStateCallback cb : mCallbacks) cb.audioPlayError();
    }

    private void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
