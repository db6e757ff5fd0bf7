// Stand-in for the Baidu cloud player's IMediaPlayer: the player's listener interfaces.
package com.baidu.cloud.media.player;

public interface IMediaPlayer {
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
