/*
 * Keeps one shared MediaPlayer for voice messages. play() stops and releases the previous player
 * and prepares a new one asynchronously. The single EventListener is told when playback starts and
 * stops.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * The one player of chat voice messages; a new play stops the previous one.
 */
public class MediaUtil {

    public interface EventListener {
        void onStop();

        void onPause();

        void onStart();

        void onReset();
    }

    /**
     * Shared instance, so all screens use one player and one listener.
     */
    private static final MediaUtil INSTANCE = new MediaUtil();
    private MediaPlayer player;
    /**
     * Only one listener is held; setting a new one means the previous listener gets no further
     * events.
     */
    private EventListener eventListener;

    private MediaUtil() {
    }

    public static MediaUtil getInstance() {
        return INSTANCE;
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Prepares asynchronously; the listener set after this call gets onStart when playback begins.
     */
    public void play(String path) throws IOException {
        // Stopping first tells the current listener onStop before the old player is released.
        stop();
        release();
        player = new MediaPlayer();
        // If setDataSource throws, the old player is already released and the field holds the new,
        // unprepared player.
        player.setDataSource(path);
        player.setOnPreparedListener(mp -> {
            mp.start();
            // The listener is read when preparation finishes, so a listener set after play() still
            // gets onStart.
            if (eventListener != null) eventListener.onStart();
        });
        player.setOnCompletionListener(mp -> {
            if (eventListener != null) eventListener.onStop();
        });
        player.prepareAsync();
    }

    public void stop() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        // onStop is sent even when nothing was playing.
        if (eventListener != null) eventListener.onStop();
    }

    /**
     * Frees the player without notifying the listener; getPlayer() returns null afterwards.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
