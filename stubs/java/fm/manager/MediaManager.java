// Stand-in for the fm.* video player fork's MediaManager: one shared android.media.MediaPlayer that plays into the
// shared texture view and reports its events to the player view listening on that texture view.
package fm.manager;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;

import java.util.Map;

import fm.video.MediaPlayerListener;
import fm.video.ResizeTextureView;

public class MediaManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {
    private static final String TAG = "MediaManager";
    private static MediaManager sInstance;

    public static ResizeTextureView textureView;
    public MediaPlayer mediaPlayer = new MediaPlayer();
    public int bufferPercent;
    public int currentVideoWidth;
    public int currentVideoHeight;

    public static synchronized MediaManager instance() {
        if (sInstance == null) sInstance = new MediaManager();
        return sInstance;
    }

    /** The player view that owns the shared texture view hears the player's events. */
    private static MediaPlayerListener listener() {
        if (textureView != null && textureView.getSurfaceTextureListener() instanceof MediaPlayerListener) {
            return (MediaPlayerListener) textureView.getSurfaceTextureListener();
        }
        return null;
    }

    public void prepare(String url, Map<String, String> headers, boolean looping) {
        releaseMediaPlayer();
        mediaPlayer = new MediaPlayer();
        currentVideoWidth = 0;
        currentVideoHeight = 0;
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(looping);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            if (textureView != null) {
                mediaPlayer.setDataSource(textureView.getContext().getApplicationContext(), Uri.parse(url), headers);
            } else {
                mediaPlayer.setDataSource(url);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "prepare " + url, e);
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void setDisplay(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    public void releaseMediaPlayer() {
        mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        MediaPlayerListener l = listener();
        if (l != null) l.onPrepared();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        MediaPlayerListener l = listener();
        if (l != null) l.onAutoCompletion();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercent = percent;
        MediaPlayerListener l = listener();
        if (l != null) l.onBufferingUpdate(percent);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        MediaPlayerListener l = listener();
        if (l != null) l.onSeekComplete();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        MediaPlayerListener l = listener();
        if (l != null) l.onError(what, extra);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        MediaPlayerListener l = listener();
        if (l != null) l.onInfo(what, extra);
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        currentVideoWidth = width;
        currentVideoHeight = height;
        if (textureView != null) textureView.setVideoSize(width, height);
        MediaPlayerListener l = listener();
        if (l != null) l.onVideoSizeChanged();
    }
}
