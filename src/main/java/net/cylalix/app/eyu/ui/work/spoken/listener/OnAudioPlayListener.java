/*
 * Drives a circular progress view from audio playback events. Once playback is prepared with a
 * positive duration from AudioMediaManager, it animates the view's "progress" property linearly
 * from 0 to 100 over that duration, which setDuration reads as milliseconds. On completion or
 * error it cancels the animation and resets the view to 0.
 */
package net.cylalix.app.eyu.ui.work.spoken.listener;

import android.animation.ObjectAnimator;
import android.view.animation.LinearInterpolator;

import net.cylalix.app.eyu.ui.loacl.media.audio.AudioMediaManager;
import net.cylalix.app.eyu.ui.loacl.media.audio.IAudioMediaListener;
import net.cylalix.app.eyu.widget.progress.CircleProgressView;

/**
 * 语音播放监听
 */
public class OnAudioPlayListener implements IAudioMediaListener {

    CircleProgressView progressView;
    ObjectAnimator progressAnim;

    public OnAudioPlayListener(CircleProgressView progressView) {
        this.progressView = progressView;
    }

    @Override
    public void onPrepared() {
        int time = AudioMediaManager.instance().getDuration();
        if (time > 0) {
            startProgress(time);
        }

    }

    @Override
    public void onCompletion() {
        stopProgress();
    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onError(int what, int extra) {
        stopProgress();
    }

    @Override
    public void onInfo(int what, int extra) {

    }

    @Override
    public void onProgressChanged() {

    }

    private void startProgress(int time) {
        if (progressView != null) {
            // ObjectAnimator finds the view's progress setter by the name "progress". For a 3000
            // ms clip the value rises by 1 every 30 ms.
            progressAnim = ObjectAnimator.ofFloat(progressView,"progress", 0, 100);
            progressAnim.setInterpolator(new LinearInterpolator());
            progressAnim.setDuration(time);
            progressAnim.start();
        }
    }

    private void stopProgress() {

        // progressAnim stays null until the first prepare, so a stop before that only resets the
        // view.
        if (progressAnim != null)
            progressAnim.cancel();
        if (progressView != null)
            progressView.setProgress(0);
    }
}
