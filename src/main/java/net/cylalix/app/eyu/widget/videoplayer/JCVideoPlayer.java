/*
 * Non-instantiable holder for a start/pause listener type and one static call that leaves
 * releasing the current player to NiceVideoPlayerManager's shared instance.
 */
package net.cylalix.app.eyu.widget.videoplayer;

import com.valvara.NiceVideoPlayerManager;

/**
 * Shared parts of the app's video players: the playback listener and stopping every player.
 */
public final class JCVideoPlayer {

    private JCVideoPlayer() {
    }

    /** Told when a player starts and pauses. */
    public interface OnVideoChangeListener {
        void onStart();

        void onPause();
    }

    /** Stops and releases the video that is playing, if any. */
    public static void releaseAllVideos() {
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }
}
