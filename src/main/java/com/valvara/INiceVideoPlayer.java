/*
 * Declares the playback contract a controller works through: loading a URL with request headers,
 * starting, pausing, restarting and seeking, querying play state and window mode, volume and
 * speed, and releasing or resetting the player.
 */
package com.valvara;

import android.view.View;

import java.util.Map;

public interface INiceVideoPlayer {

    void setUp(String url, Map<String, String> headers);

    void start();

    void start(long position);

    void restart();

    void pause();

    void seekTo(long pos);

    /**
     * The state queries from here down let a controller choose its action;
     * Mp3VideoPlayerController tests isIdle, then playing, then paused, to pick start, pause or
     * restart.
     */
    boolean isIdle();

    boolean isPreparing();

    boolean isPrepared();

    boolean isBufferingPlaying();

    boolean isBufferingPaused();

    boolean isPlaying();

    boolean isPaused();

    boolean isError();

    boolean isCompleted();

    int getMaxVolume();

    int getVolume();

    void setSpeed(float speed);

    float getSpeed(float speed);

    int getBufferPercentage();

    void setVolume(int volume);

    boolean isFullScreen();

    boolean isTinyWindow();

    boolean isNormal();

    long getDuration();

    long getCurrentPosition();

    void enterFullScreen();

    boolean exitFullScreen();

    void enterTinyWindow();

    boolean exitTinyWindow();

    void releasePlayer();

    void release();

    void reset();

    boolean isFinish();

    boolean getControlVisible();

    void setExpandBtnClick(View.OnClickListener listener);

    boolean showRightButton();

    boolean isLoop();

    boolean getIfMp3();

    boolean showFullScreen();

    void choosePlayer();

    void continueFromLastPosition(boolean b);

    long getTcpSpeed();
}
