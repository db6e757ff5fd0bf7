/*
 * Throttles per listener instance: last holds the time of the last accepted finger-up and starts
 * at 0, so the first one always passes.
 */
package net.cylalix.app.eyu.utils;

import android.view.MotionEvent;
import android.view.View;

/** Touch listener that calls onThrottleTouch on finger-up, at most once per 500 ms; the touch still reaches the view. */
public abstract class ThrottleTouchListener implements View.OnTouchListener {
	private static final long INTERVAL = 500;
	private long last;

	public abstract void onThrottleTouch();

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			long now = System.currentTimeMillis();
			if (now - last >= INTERVAL) {
				last = now;
				onThrottleTouch();
			}
		}
		// Returning false leaves the event unconsumed.
		return false;
	}
}
