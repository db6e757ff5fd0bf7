/*
 * Process-wide holder of the single current NiceVideoPlayer, reached through instance().
 * Registering a different player releases the old one first, so two never run at once. Suspend,
 * resume and release follow a screen's lifecycle, and onBackPressd lets back presses reach the
 * player first.
 */
package com.valvara;

/**
 * The one player that plays at a time: starting another releases it; screens suspend it when
 * they go to the background and release it when they close.
 */
public class NiceVideoPlayerManager {
    private static final NiceVideoPlayerManager INSTANCE = new NiceVideoPlayerManager();
    private NiceVideoPlayer mPlayer;

    public static NiceVideoPlayerManager instance() {
        return INSTANCE;
    }

    public NiceVideoPlayer getCurrentNiceVideoPlayer() {
        return mPlayer;
    }

    public void setCurrentNiceVideoPlayer(NiceVideoPlayer player) {
        // Registering the same player again does nothing, so it is not released under itself.
        if (mPlayer != player) {
            releaseNiceVideoPlayer();
            mPlayer = player;
        }
    }

    /** Pauses the current player (it can go on later). */
    public void suspendNiceVideoPlayer() {
        // Buffering while playing counts as playing, so a stalled player is paused too. Resume
        // mirrors this with the two paused states.
        if (mPlayer != null && (mPlayer.isPlaying() || mPlayer.isBufferingPlaying())) mPlayer.pause();
    }

    public void resumeNiceVideoPlayer() {
        if (mPlayer != null && (mPlayer.isPaused() || mPlayer.isBufferingPaused())) mPlayer.restart();
    }

    public void releaseNiceVideoPlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /** Back leaves full screen or the tiny window first; true when it did. */
    public boolean onBackPressd() {
        if (mPlayer == null) return false;
        // The full-screen check comes first, so a player that reports both modes leaves full
        // screen on this press.
        if (mPlayer.isFullScreen()) return mPlayer.exitFullScreen();
        if (mPlayer.isTinyWindow()) return mPlayer.exitTinyWindow();
        return false;
    }
}
