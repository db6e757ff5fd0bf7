/*
 * Interprets touch events as one-finger panning, two-finger pinch zooming and horizontal flings,
 * and applies the results to view state held by an OnTouchZoom listener. Down records the start
 * point. A second pointer records the starting scale, finger spacing and pinch center. Later moves
 * either shift the translation by the finger delta or rescale relative to that starting state. Up
 * or cancel with a single finger at scale 1 checks for a fling.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.view.markview;

import android.view.MotionEvent;

public class CanvasTouchZoom {

	public interface OnTouchZoom {
		public void onTouchDown();

		public void onTouchUp(boolean isDraw);

		public void onFlingRight();

		public void onFlingLeft();

		public float getTransX();

		public float getTransY();

		public float getScale();

		public void setTrans(float x, float y);

		public void setScale(float scale);

		public float toTransX(float touchX, float grafViewX);

		public float toTransY(float touchY, float grafViewY);

		public float toX(float x);

		public float toY(float y);

	}

	private float mOldScale;
	private float mOldDist;
	private float mNewDist;
	private float mTouchCentreX;
	private float mTouchCentreY;

	private float mToucheCentreXOnGraffiti;    // 对应在涂鸦画板上的坐标， 执行缩放时使用
	private float mToucheCentreYOnGraffiti;

	private float mTouchLastX;    // 手指在触屏上的实时坐标，执行平移时使用
	private float mTouchLastY;
	private final float mMaxScale = 4f;
	private final float mMinScale = 1f;
	private float mScale = 1f;
	boolean mIsBusy = false;            // 双指按下后，下一次移动只复原坐标而不平移

	private int mTouchMode;
	private int mTouchSlop;

	private OnTouchZoom listener;

	public void setListener(OnTouchZoom l) {
		listener = l;
	}

	public CanvasTouchZoom() {

	}

	public int onTouchEvent(MotionEvent event) {
		// Refreshed from the listener on every event, so clamping and the fling check use the
		// current scale.
		mScale = listener.getScale();

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				flingStartX = event.getX();
				mTouchMode = 1;
				mTouchLastX = event.getX();
				mTouchLastY = event.getY();
				listener.onTouchDown();
				return 1;
			case MotionEvent.ACTION_POINTER_DOWN:
				mTouchMode++;
				mOldScale = listener.getScale();
				mOldDist = spacing(event);
				mTouchCentreX = (event.getX(0) + event.getX(1)) / 2;
				mTouchCentreY = (event.getY(0) + event.getY(1)) / 2;
				// Canvas coordinates of the pinch center are captured once, so every zoom step
				// during this pinch anchors to the same content point.
				mToucheCentreXOnGraffiti = listener.toX(mTouchCentreX);
				mToucheCentreYOnGraffiti = listener.toY(mTouchCentreY);
				mIsBusy = true;
				return 1;
			case MotionEvent.ACTION_MOVE:
				if (mTouchMode < 2) { // 平移
					// The first single-finger move after a pinch resets the reference point
					// instead of panning, so panning resumes from where the remaining finger is.
					if (mIsBusy) {
						mIsBusy = false;
						// 平移复原
						flingStartX = event.getX();
						mTouchLastX = event.getX();
						mTouchLastY = event.getY();
						return 1;
					}

					float gx = event.getX() - mTouchLastX;
					float gy = event.getY() - mTouchLastY;
					listener.setTrans(listener.getTransX() + gx, listener.getTransY() + gy);

					mTouchLastX = event.getX();
					mTouchLastY = event.getY();
				} else { // 缩放

					mNewDist = spacing(event);
					if (Math.abs(mNewDist - mOldDist) >= mTouchSlop) {
						// Scale follows the spacing ratio from the pinch start: spacing 100 to 200
						// at start scale 1.5 gives 3.0, and 100 to 300 gives 4.5, which is clamped
						// to 4.
						mScale = mNewDist / mOldDist * mOldScale;
						if (mScale > mMaxScale) {
							mScale = mMaxScale;
						}
						if (mScale < mMinScale) {
							mScale = mMinScale;
						}

						listener.setScale(mScale);
						float transX = listener.toTransX(mTouchCentreX, mToucheCentreXOnGraffiti);
						float transY = listener.toTransY(mTouchCentreY, mToucheCentreYOnGraffiti);
						listener.setTrans(transX, transY);
					}
				}

				return 1;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mTouchMode < 2) {
					// mIsBusy still true means no move followed the pinch, so no fling is
					// reported.
					if (mScale == 1 && !mIsBusy) {
						flingEndX = event.getX();
						onFling(flingStartX, flingEndX);
					}
				}
				mTouchMode = 0;
				listener.onTouchUp(false);
				return 1;
			case MotionEvent.ACTION_POINTER_UP:
				mTouchMode--;
				return 1;
		}

		return 0;
	}

	/**
	 * Euclidean distance between the first two pointers; it reads pointer index 1, so at least two
	 * pointers must be down.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	float flingStartX;

	float flingEndX = 0;


	/**
	 * A positive difference means the finger moved left: start 400 and end 250 give 150, which is
	 * above 120, so onFlingRight is called, while a shift of 120 or less either way calls nothing.
	 * Always returns true.
	 */
	public boolean onFling(float startX, float endX) {
		if (startX - endX > 120) {
			listener.onFlingRight();
		} else if (startX - endX < -120) {
			listener.onFlingLeft();
		}
		return true;
	}
}
