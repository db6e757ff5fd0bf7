/*
 * Interprets touch gestures as pan, pinch zoom and horizontal fling, and reads and writes the
 * view's scale and translation through onTouchZoom. One finger shifts the translation by its
 * movement since the previous event. When a second finger lands, the code records the starting
 * scale, the finger spacing and the midpoint both on screen and in canvas coordinates. Later moves
 * rescale by the spacing ratio, clamped to 1–4, and re-translate so the canvas point under the
 * midpoint stays put. On release, a gesture at scale 1 with no pinch pending is checked for a
 * fling by its horizontal travel. mIsBusy links pinch and pan so they do not interfere.
 */
package com.cylalix.eschoolbag.mobclass.view.graffiti;

import android.view.MotionEvent;

public class CanvasTouchZoom {

	private onTouchZoom listener;

	public void setListener(onTouchZoom listener) {
		this.listener = listener;
	};

	private final float mMaxScale = 4f;

	private final float mMinScale = 1f;

	private float mTouchLastX;// 记录前一次移动时的X座标位置
	private float mTouchLastY;// 记录前一次移动时的Y座标位置

	private float mScale = 1f;
	boolean mIsBusy = false;//为触摸模式，防止两手指分开后触发onFling。表示正在使用多点触摸
	private float mOldDist;// 记录手指按下时的两个手指之间的距离
	private float mNewDist;// 记录手指移动时的两个手指之间的距离
	private int mTouchMode;// 触摸模式：0：无手指触摸，1：一个手指触摸，2：两个手指触摸 
	private float mTouchCentreX;// 记录多个手指按下时的中点X座标
	private float mTouchCentreY;// 记录多个手指按下时的中点Y座标
	private float mToucheCentreXOnGraffiti;// 记录多个手指按下时的中点在涂鸦图片上的X座标
	private float mToucheCentreYOnGraffiti;// 记录多个手指按下时的中点在涂鸦图片的Y座标
	
	private float mOldScale; //触摸开始时的缩放系数
	
	private int mTouchSlop;

	public int onTouchEvent(MotionEvent event) {
		int isHandled = 0;
		
		// The scale is re-read on every event, so the fling check on release sees the scale the
		// listener currently holds.
		mScale = listener.getScale();
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			flingStartX = event.getX();
			mTouchMode = 1;
			mTouchLastX = event.getX();
			mTouchLastY = event.getY();
			isHandled = 1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mTouchMode++;
			// 获取缩放前的比例
			mOldScale = listener.getScale();
			// 获取两个手指按下时的距离
			mOldDist = spacing(event);
			// 记录多个手指的中点座标
			mTouchCentreX = (event.getX(0) + event.getX(1)) /2;
			mTouchCentreY = (event.getY(0) + event.getY(1)) /2;
			// 绘图屏上的下的对应座标
			mToucheCentreXOnGraffiti = listener.toX(mTouchCentreX);
			mToucheCentreYOnGraffiti = listener.toY(mTouchCentreY);
			
			mIsBusy = true;

			isHandled = 1;
			break;
		case MotionEvent.ACTION_POINTER_UP://有手指从屏幕分开
			mTouchMode--;// 这里触摸点数量-1
			isHandled = 1;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// A fling needs a single-finger gesture at exactly the minimum scale. mIsBusy must be
			// clear, which means no pinch has happened since the last single-finger move.
			if (mTouchMode < 2 & mScale == 1 & !mIsBusy) {
				flingEndX = event.getX();
				onFling(flingStartX, flingEndX);
			}
			mTouchMode = 0;// 所有的手指都松开，将触摸点数量置0
			isHandled = 1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchMode < 2) {
				// 单指触摸
				if (mIsBusy) {
					// 在使用时，防止第二根手指最后一个移动触发onmove，此时重新计算一个移动参考点
					mIsBusy = false;
					flingStartX = event.getX();
					mTouchLastX = event.getX();
					mTouchLastY = event.getY();
					isHandled = 1;
				} else {
					// 单指移动
					float tranX = event.getX() - mTouchLastX;
					float tranY = event.getY() - mTouchLastY;
					listener.setTrans(listener.getTransX() + tranX, listener
							.getTransY()
							+ tranY);
					mTouchLastX = event.getX();
					mTouchLastY = event.getY();
					isHandled = 1;
				}
			} else {
				// 多指触摸
				// 计算出当前的两个手指间的距离，并进行缩放
				mNewDist = spacing(event);
				// Scaling starts only when the spacing has changed by at least mTouchSlop pixels.
				if (Math.abs(mNewDist - mOldDist) >= mTouchSlop) {
					// For example, spacing that grows from 100 to 250 at a starting scale of 2
					// gives 5, which is clamped to 4.
					float fScale = mNewDist / mOldDist;
					// 将新的缩放比设置给Zoom引擎
					mScale = mOldScale * fScale;
					if (mScale > mMaxScale) {
						mScale = mMaxScale;
					}
					if (mScale < mMinScale) {
						mScale = mMinScale;
					}
					listener.setScale(mScale);

					// 计算平移，使双指中点对应的涂鸦座标保持不动
					float fTransX = listener.toTransX(mTouchCentreX,
							mToucheCentreXOnGraffiti);
					float fTransY = listener.toTransY(mTouchCentreY,
							mToucheCentreYOnGraffiti);
					listener.setTrans(fTransX, fTransY);
				} 

				isHandled = 1;
			}
			break;
		case MotionEvent.ACTION_OUTSIDE:
			break;
		}
		return isHandled;
	}

	// 计算两个手指间的距离
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return ((float) Math.sqrt(x * x + y * y));
	}

	float flingStartX;
	float flingEndX = 0;

	public boolean onFling(float flingStartX, float flingEndX) {
		// A finger that travels left by more than 120 px (for example, start 300, end 150)
		// triggers onFlingRight, and rightward travel beyond 120 px triggers onFlingLeft. Smaller
		// travel does nothing, and the method always returns true.
		if ((flingStartX - flingEndX) > 120) {
			listener.onFlingRight();
		} else if ((flingStartX - flingEndX) < -120) {
			listener.onFlingLeft();
		}
		return true;
	}

	public interface onTouchZoom {
		public void setScale(float fScale);

		public float getScale();

		public void setTrans(float transX, float transY);

		public float getTransX();

		public float getTransY();

		float toTransX(float screenX, float orgX);

		float toTransY(float screenY, float orgY);

		float toX(float screenX);

		float toY(float screenY);

		void onFlingRight();

		void onFlingLeft();
	}

}
