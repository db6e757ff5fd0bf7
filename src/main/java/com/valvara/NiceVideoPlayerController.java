/*
 * Abstract overlay for an INiceVideoPlayer. Subclasses draw the title, image, length, progress and
 * the seek, volume and brightness popups, while this base class owns touch handling and a
 * main-thread progress timer. setNiceVideoPlayer has to come first: until then every touch is
 * ignored, and each timer tick skips updateProgress. The timer is started and stopped through
 * startUpdateProgressTimer and cancelUpdateProgressTimer, and it keeps running until cancelled. A
 * horizontal drag reads the player's current position and duration, and it ends in seekTo.
 */
package com.valvara;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The controls drawn over a NiceVideoPlayer: told the play state and window mode, refreshes the
 * progress every second while playing, and turns a horizontal drag into a seek.
 */
public abstract class NiceVideoPlayerController extends FrameLayout implements View.OnTouchListener {
    private static final long PROGRESS_INTERVAL_MS = 1000;
    protected INiceVideoPlayer mNiceVideoPlayer;
    /**
     * Bound to the main looper, so updateProgress always runs on the UI thread, whatever thread
     * starts the timer.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mProgressTick = new Runnable() {
        @Override
        public void run() {
            if (mNiceVideoPlayer != null) updateProgress();
            // The tick reposts itself after every run, so it repeats once a second until
            // cancelUpdateProgressTimer removes it. With no player set, it only keeps ticking.
            mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };
    /**
     * Drag state: the x of the last ACTION_DOWN, whether the 20-pixel threshold was crossed, and
     * the clamped position the drag would seek to.
     */
    private float mDownX;
    private boolean mSeeking;
    private long mSeekPosition;

    public NiceVideoPlayerController(Context context) {
        super(context);
        // The controller is its own touch listener, so onTouch sees every gesture on the overlay.
        setOnTouchListener(this);
    }

    public void setNiceVideoPlayer(INiceVideoPlayer niceVideoPlayer) {
        mNiceVideoPlayer = niceVideoPlayer;
        // Lets the subclass redraw right away for the new player's settings.
        invalidateView();
    }

    public abstract void setTitle(String title);

    public abstract ImageView imageView();

    public abstract void setImage(@DrawableRes int resId);

    public abstract void setLenght(long length);

    /** The player's settings (buttons shown) changed. */
    protected abstract void invalidateView();

    protected abstract void onPlayStateChanged(int playState);

    protected abstract void onPlayModeChanged(int playMode);

    protected abstract void reset();

    protected abstract void updateProgress();

    protected abstract void showChangePosition(long duration, int newPositionProgress);

    protected abstract void hideChangePosition();

    protected abstract void showChangeVolume(int newVolumeProgress);

    protected abstract void hideChangeVolume();

    protected abstract void showChangeBrightness(int newBrightnessProgress);

    protected abstract void hideChangeBrightness();

    protected void startUpdateProgressTimer() {
        // Cancelling first keeps at most one tick chain queued. Posting twice would double the
        // refresh rate.
        cancelUpdateProgressTimer();
        mHandler.post(mProgressTick);
    }

    protected void cancelUpdateProgressTimer() {
        mHandler.removeCallbacks(mProgressTick);
    }

    /** A full-width drag seeks over the whole video; only while playing or paused. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false in any other state leaves the event unhandled by this view.
        if (mNiceVideoPlayer == null || !(mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isPaused())) return false;
        long duration = mNiceVideoPlayer.getDuration();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mSeeking = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                // Moves under 20 pixels are swallowed without seeking, so a tap never becomes a
                // seek. Once the threshold is crossed, mSeeking stays true even if the finger
                // comes back.
                if (!mSeeking && Math.abs(dx) < 20) return true;
                mSeeking = true;
                // The drag is scaled by view width. On a 1000-pixel view, a 250-pixel drag in a
                // 200000 ms video adds 50000 ms to the current position, and the result is then
                // clamped to 0..duration. Math.max(1, getWidth()) avoids dividing by zero before
                // layout.
                mSeekPosition = Math.max(0, Math.min(duration,
                        mNiceVideoPlayer.getCurrentPosition() + (long) (duration * dx / Math.max(1, getWidth()))));
                // The popup takes a percent: 150000 of 200000 gives 75. A zero duration shows 0
                // instead of dividing by zero.
                showChangePosition(duration, duration > 0 ? (int) (100f * mSeekPosition / duration) : 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a drag that crossed the threshold seeks. A cancelled gesture still seeks to
                // the last position shown.
                if (mSeeking) {
                    hideChangePosition();
                    mNiceVideoPlayer.seekTo(mSeekPosition);
                    mSeeking = false;
                    return true;
                }
                // A plain tap is returned as unhandled.
                return false;
        }
        return false;
    }
}
