// Stand-in for the Baidu cloud player's IMediaPlayer: the player's listener interfaces and the calls a listener makes on it.
package com.baidu.cloud.media.player;

public interface IMediaPlayer {
    void start();

    void seekTo(long msec);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
