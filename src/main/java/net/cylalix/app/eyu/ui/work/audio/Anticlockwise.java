/*
 * Uses Chronometer only for its one-second ticks and its text. Each tick lowers mLeft by one and
 * shows it as mm:ss, and the tick after it reaches 0 stops the clock and calls the listener. mTime
 * keeps the full length so reStart can count from the top again. onPause and onResume only stop
 * and restart the ticks, leaving mLeft as it was.
 */
package net.cylalix.app.eyu.ui.work.audio;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Chronometer;

/**
 * A count-down of the seconds left to play: set the length with initTime, start it with reStart;
 * it says when it reaches 0.
 */
public class Anticlockwise extends Chronometer {
    private long mTime;
    /**
     * Seconds still to show: initTime(75) shows 01:15, and the next tick shows 01:14.
     */
    private long mLeft;
    private OnTimeCompleteListener mListener;

    public interface OnTimeCompleteListener {
        void onTimeComplete();
    }

    public Anticlockwise(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnChronometerTickListener(new OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // The listener is called on the tick after 00:00 is shown, not on the tick that
                // shows it.
                if (mLeft <= 0) {
                    stop();
                    if (mListener != null) {
                        mListener.onTimeComplete();
                    }
                    return;
                }
                mLeft--;
                showLeft();
            }
        });
    }

    public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
        mListener = listener;
    }

    /** Sets the length in seconds and shows it. */
    public void initTime(long seconds) {
        mTime = mLeft = seconds;
        showLeft();
    }

    /** Counts down again from the full length. */
    public void reStart() {
        mLeft = mTime;
        showLeft();
        // setBase resets the Chronometer's own clock. The text shown comes from mLeft, not from
        // the base.
        setBase(SystemClock.elapsedRealtime());
        start();
    }

    public void onPause() {
        // Stopping halts the ticks only, so time spent paused is not taken off the count.
        stop();
    }

    public void onResume() {
        start();
    }

    private void showLeft() {
        // For example, 605 seconds shows 10:05.
        setText(String.format("%02d:%02d", mLeft / 60, mLeft % 60));
    }
}
