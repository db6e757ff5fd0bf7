/*
 * Base for recording callbacks. onStart animates a CircleProgressView's progress from 0 to 100 at
 * a linear pace over the recording duration, and onStop cancels the animation and resets progress
 * to 0. Subclasses receive the scored result in onResult.
 */
package net.cylalix.app.eyu.ui.work.spoken.engine;

import android.animation.ObjectAnimator;
import android.view.animation.LinearInterpolator;

import net.cylalix.app.eyu.ui.work.bean.OralWordBean;
import net.cylalix.app.eyu.widget.progress.CircleProgressView;

public abstract  class SingEngineListener{
	
	CircleProgressView progressView;
	
	ObjectAnimator progressAnim;
	
	public SingEngineListener(CircleProgressView v) {
		this.progressView = v;
	}
	
	/**
	 * A duration of zero or less starts no animation.
	 */
	public void onStart(int duration) {
		if (duration > 0) {
			startProgress(duration);
		}
	}
	
	public void onStop() {
		stopProgress();
	}
	
	private void startProgress(int duration) {
		if (progressView != null) {
			progressAnim = ObjectAnimator.ofInt(progressView, "progress", 0, 100);
			progressAnim.setInterpolator(new LinearInterpolator());
			progressAnim.setDuration(duration);
			progressAnim.start();
			
		}
	}
	
	private void stopProgress() {
		if (progressAnim != null) {
			progressAnim.cancel();
		}
		if (progressView != null) {
			progressView.setProgress(0);
		}
	}
	
	public abstract void onResult(OralWordBean owbean);
	

}
