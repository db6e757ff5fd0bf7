/*
 * Callbacks through which AudioMediaManager reports preparation, completion, errors, info codes,
 * buffering percentage and progress ticks.
 */
package net.cylalix.app.eyu.ui.loacl.media.audio;

public interface IAudioMediaListener {
    public void onPrepared();
    public void onCompletion();
    public void onError(int i,int j);
    public void onInfo(int i,int j);
    public void onBufferingUpdate(int i);
    public void onProgressChanged();
}
