/*
 * Gives scan feedback by playing a configured raw sound and vibrating for 200 ms. The ringer mode
 * is read at construction and again on each updatePrefs. The MediaPlayer is created lazily on the
 * first beep and reused until close releases it.
 */
package com.zbar.core.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

/**
 * Beep and short vibration after a code was read. The sound is the raw resource set before the
 * first beep; it is not played while the phone is on silent.
 */
public class BeepManager {
    private static final long VIBRATE_DURATION = 200L;
    private final Context context;
    private int mediaResId;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;

    public BeepManager(Context context) {
        this.context = context;
        updatePrefs();
    }

    public void setMediaResId(int resId) {
        mediaResId = resId;
    }

    /** Reads again whether the ringer allows the beep. */
    public void updatePrefs() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // With no AudioManager the beep stays on. Any ringer mode other than normal, such as
        // silent or vibrate, turns it off.
        playBeep = audio == null || audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public void playBeepSoundAndVibrate() {
        // A resId of 0 means no sound was set, so only the vibration happens.
        if (playBeep && mediaResId != 0) {
            if (mediaPlayer == null) {
                // MediaPlayer.create returns null when the resource cannot be prepared, hence the
                // second null check. A later beep then tries again.
                mediaPlayer = MediaPlayer.create(context, mediaResId);
            }
            if (mediaPlayer != null) {
                // Rewinding makes a reused player replay the sound from the start.
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            }
        }
        // Vibration does not depend on the ringer mode and happens on every call.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    public void close() {
        if (mediaPlayer != null) {
            // After close, the next beep creates a new player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
