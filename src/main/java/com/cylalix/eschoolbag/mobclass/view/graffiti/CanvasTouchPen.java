/*
 * Turns a single-finger touch stream into a smoothed stroke path in canvas coordinates, and leaves
 * coordinate conversion, stroke storage, drawing and redraws to the onTouchPen listener. A down
 * event starts a new Path at the converted touch point and marks painting. Each single-finger move
 * adds a quadratic segment. Up or cancel finishes the segment, wraps the path with the current
 * paint size, color, rotation and pivot into a CanvasPath, then adds and draws it. Pointer down
 * and up events keep a finger count so that moves made with two or more fingers are ignored. A
 * listener must be set before events arrive.
 */
package com.cylalix.eschoolbag.mobclass.view.graffiti;

import android.graphics.Path;
import android.view.MotionEvent;

public class CanvasTouchPen {

	private onTouchPen listener;

	public void setListener(onTouchPen listener) {
		this.listener = listener;
	}

	private float mTouchDownX;// 记录按下时的X座标
	private float mTouchDownY; // 记录按下时的Y座标
	private float mTouchX;// 记录移动时的X座标位置
	private float mTouchY;// 记录当前移动时的Y座标位置
	private float mLastTouchX;// 记录前一次移动时的X座标位置
	private float mLastTouchY;// 记录前一次移动时的Y座标位置

	private float mOriginalPivotX;
	private float mOriginalPivotY;
	private int mRotateDegree;
	/**
	 * Incremented on each pointer down and decremented on each pointer up; it is 1 after a down
	 * event and 0 after up.
	 */
	private int mTouchMode;	//触摸点数量

	private Path mCurrPath;

	private int mPaintColor ;
	private int mPaintSize ;
	
	private boolean mIsPainting = false;
	
	private final static float VALUE = 1f; //误差系数

	/**
	 * Returns 1 for every action handled below and 0 for any other action, such as ACTION_OUTSIDE.
	 */
	public int onTouchEvent(MotionEvent event) {
		int isHandled = 0;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		
		case MotionEvent.ACTION_DOWN: {
			mTouchMode = 1;
			// All three positions start at the down point, so the first move's control point is
			// the spot where the finger landed.
			mTouchX = mLastTouchX = mTouchDownX = event.getX();
			mTouchY = mLastTouchY = mTouchDownY = event.getY();
			
			mCurrPath = new Path();
			mCurrPath.moveTo(listener.toX(mTouchDownX),
					listener.toY(mTouchDownY));
			mIsPainting = true;
			listener.setIsPainting(mIsPainting);
			listener.setCurrPath(mCurrPath);
			isHandled = 1;
			listener.invalidate();
			break;
		}

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			mTouchMode = 0;
			mLastTouchX = mTouchX;
			mLastTouchY = mTouchY;
			mTouchX = event.getX();
			mTouchY = event.getY();
			
			// This is a tap with no movement: the down, last and release points all match, for
			// example down (10,20) and up (10,20) with no moves. No stroke is committed.
			if (mTouchDownX == mTouchX & mTouchDownY == mTouchY
					& mTouchDownX == mLastTouchX & mTouchDownY == mLastTouchY) {
				// 处理点
				isHandled = 1;
				break;
			} else {
				if (mIsPainting) {
					// The closing segment ends halfway between the last and release positions:
					// last (10,10) and up (20,30) give an end of (15,20) before conversion.
					mCurrPath.quadTo(listener.toX(mLastTouchX),
							listener.toY(mLastTouchY), 
							listener.toX((mTouchX + mLastTouchX) / 2),
							listener.toY((mTouchY + mLastTouchY) / 2));
					
					// Paint size, color, rotation and pivot are read here at commit time, so
					// setter calls made during a stroke apply to that stroke.
					CanvasPath cp = CanvasPath.toPath(mPaintSize,mPaintColor, mCurrPath, mRotateDegree,mOriginalPivotX,mOriginalPivotY);
					listener.addPath(cp);
					listener.draw(cp);
					
					mIsPainting = false;
					listener.setIsPainting(mIsPainting);
				}
			}
			isHandled = 1;
			listener.invalidate();
			break;
		}
		
		case MotionEvent.ACTION_MOVE: {

			// Extending the path only while fewer than two fingers are down keeps pinch gestures
			// out of the stroke.
			if (mTouchMode < 2) {
				// 处理触摸画笔
				mLastTouchX = mTouchX;
				mLastTouchY = mTouchY;
				mTouchX = event.getX();
				mTouchY = event.getY();

				// The previous point is the control point and the midpoint to the current point is
				// the end, which gives a smooth curve between samples.
				mCurrPath.quadTo(listener.toX(mLastTouchX), listener
						.toY(mLastTouchY), listener.toX((mTouchX + mLastTouchX) / 2), listener
						.toY((mTouchY + mLastTouchY) / 2));
			}
			isHandled = 1;
			listener.invalidate();
			break;
		}

		case MotionEvent.ACTION_POINTER_DOWN: {
			mTouchMode++;
			isHandled = 1;
			listener.invalidate();
			break;
		}

		case MotionEvent.ACTION_POINTER_UP: {
			mTouchMode--;
			isHandled = 1;
			listener.invalidate();
			break;
		}
		}
		return isHandled;

	}

	public interface onTouchPen {
		float toX(float x);
		float toY(float y);
		public void invalidate();
		public void setIsPainting(boolean isPainting);
		
		public void setCurrPath(Path path);
		public void addPath(CanvasPath path);
		public void draw(CanvasPath path);
	}

	public int getmPaintSize() {
		return mPaintSize;
	}

	public void setmPaintSize(int mPaintSize) {
		this.mPaintSize = mPaintSize;
	}

	public int getmPaintColor() {
		return mPaintColor;
	}

	public void setmPaintColor(int mPaintColor) {
		this.mPaintColor = mPaintColor;
	}

	public void setmRotateDegree(int mRotateDegree) {
		this.mRotateDegree = mRotateDegree;
	}

	public void setmOriginalPivotX(float mOriginalPivotX) {
		this.mOriginalPivotX = mOriginalPivotX;
	}

	public void setmOriginalPivotY(float mOriginalPivotY) {
		this.mOriginalPivotY = mOriginalPivotY;
	}

}
