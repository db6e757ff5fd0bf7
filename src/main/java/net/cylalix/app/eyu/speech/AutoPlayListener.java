/*
 * Callbacks for the start and end of a SpeechManager playback, both called on its playback thread.
 */
package net.cylalix.app.eyu.speech;

/**
 * 语音播放状态回调：开始播放、播放结束或被停止。
 */
public interface AutoPlayListener {
    void playing();

    void stop();
}
