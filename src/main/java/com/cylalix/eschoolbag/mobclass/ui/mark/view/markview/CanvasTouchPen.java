/*
 * Turns single-finger touch events into a smoothed freehand stroke and reports it through an
 * OnTouchPen listener, which converts screen coordinates to canvas coordinates with toX/toY. A
 * stroke starts on the first move after a down, not on the down itself. It grows by quadratic
 * segments on each later move while only one pointer is down. On up or cancel it is wrapped into a
 * CanvasAction with the current paint size, color, rotation and pivot, then added and drawn. The
 * listener is used without a check at every handled action, and onPen reports each phase with a
 * type code: 0 start, 2 move, 1 end.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.view.markview;

import android.graphics.Path;
import android.util.Log;
import android.view.MotionEvent;

import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkPoint;
import com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.record.CanvasRecord;

import java.util.ArrayList;
import java.util.List;

public class CanvasTouchPen {

	public interface OnTouchPen
	{
		public void onTouchDown();
		public void onTouchUp(boolean isDraw);
		public void onPen(int type,MarkPoint m,List<MarkPoint> list,int sort);
		public void setIsPainting(boolean isPainting);
		public void setCurrPath(Path path);
		public void invalidate();
		public void draw(CanvasAction path);
		public void addPath(CanvasAction path);
		public int  getPathSort();
		public float toX(float x);
		public float toY(float y);
	}

	private OnTouchPen listener;
	public void setListener(OnTouchPen l)
	{
		listener = l;
	}
	
	private final String TAG = "CanvasTouchPen";
	private static final float VALUE = 1.0f;
	/**
	 * Number of pointers currently down: set to 1 on down and raised and lowered by extra
	 * pointers, so drawing moves happen only while it is below 2.
	 */
	private int mTouchMode;
	private CanvasPath mCurrPath;
	private boolean mIsPainting = false;        // 当前是否正在涂鸦
	private float mTouchDownX;            // 手指按下屏幕时的坐标
	private float mTouchDownY;
	private float mTouchX;                // 手指触屏执行涂鸦运算时的坐标
	private float mTouchY;
	private float mLastTouchX;        // 上次执行涂鸦运算时的坐标
	private float mLastTouchY;
	private int mRotateDegree;                // 支持旋转
	private float mOriginalPivotX;            // 涂鸦内容的中心点x
	private float mOriginalPivotY;            // 涂鸦内容的中心点y
	private int pathSort = 0;//路径的排序

	private int mPaintSize;
	private int mPaintColor;
	
	private boolean isTouchDown = false;
	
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

	public int onTouchEvent(MotionEvent event)
	{
		// Built fresh per event, so each onPen call receives only the points added during this
		// event; on up it is empty.
		List<MarkPoint> points = new ArrayList<MarkPoint>();
		Log.d(TAG, "onTouchEvent: Action = " + event.getAction() + " switch=" + (event.getAction() & MotionEvent.ACTION_MASK));
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				 listener.onTouchDown();
				 mTouchMode = 1;
				 isTouchDown = true;
				 listener.invalidate();
				 return 1;				 
			case MotionEvent.ACTION_POINTER_DOWN:
				mTouchMode ++;
				 listener.invalidate();
				return 1;
			case MotionEvent.ACTION_MOVE:
				// isTouchDown defers stroke creation to the first move, so a tap with no move
				// leaves mIsPainting false and adds no path.
				if(isTouchDown)
				 {
					 isTouchDown = false;
					 mTouchDownX = mLastTouchX = mTouchX = event.getX();           // 记录手指按下触屏时的坐标
					 mTouchDownY = mLastTouchY = mTouchY = event.getY();
					 mCurrPath = new CanvasPath();
					 float startX = listener.toX(mTouchDownX);
					 float startY = listener.toY(mTouchDownY);
					 mCurrPath.moveTo(startX, startY);
					 mIsPainting = true;
					 
					 points.clear();
					 points.add(new MarkPoint(0f, 0f));
					 // The sort index is read once per stroke and reused for every onPen call and
					 // for the final CanvasAction.
					 this.pathSort = CanvasRecord.getRecord().getPathSort();
					 listener.onPen(0, new MarkPoint(startX, startY), points, pathSort);
					 listener.setIsPainting(mIsPainting);
					 listener.setCurrPath(mCurrPath);
				 }
				 else
				 {
					 if(mTouchMode < 2){  
						 mLastTouchX = mTouchX;
						 mLastTouchY = mTouchY;
						 mTouchX = event.getX();
						 mTouchY = event.getY();
						 float x = listener.toX(mLastTouchX);
						 float y = listener.toY(mLastTouchY);
						 // For smoothing, the previous sample is the control point and the
						 // midpoint is the end: last (0,0) and now (10,4) curve toward (5,2)
						 // before canvas conversion.
						 float x2 = listener.toX((mTouchX + mLastTouchX)/2);
						 float y2 = listener.toY((mTouchY + mLastTouchY) / 2);
						 mCurrPath.quadTo(x, y, x2, y2);
						 mCurrPath.addPoint(listener.toX(mTouchX), listener.toY(mTouchY));
						 // The segment offset is stored with the y delta cast to int, so 2.7
						 // becomes 2.
						 points.add(new MarkPoint(x2-x, (int) (y2-y)));
						 if(listener != null)
							listener.onPen(2, new MarkPoint(x2, y2), points, pathSort);
					 }					 
					 listener.invalidate();
				 }
				return 1;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mTouchMode = 0;
				Log.d(TAG, "onTouchEvent: mIsPainting = " + mIsPainting);
				if(mIsPainting)
				{
					CanvasAction path = CanvasAction.toPath(mPaintSize, mPaintColor, mCurrPath, mRotateDegree, mOriginalPivotX, mOriginalPivotY);
					path.setPathSort(pathSort);
					listener.addPath(path);
					Log.d(TAG, "onTouchEvent: addPath");
					listener.draw(path);
					mIsPainting = false;
					listener.setIsPainting(mIsPainting);
					// The reported end point is the midpoint of the last two samples, which is
					// where the last quadTo ended.
					float x = listener.toX((mTouchX + mLastTouchX)/2);
					float y = listener.toY((mTouchY + mLastTouchY) / 2);
					if(listener != null)
						listener.onPen(1, new MarkPoint(x, y), points, pathSort);
				}
				 // Called even when no stroke was drawn.
				 listener.onTouchUp(true);
				 listener.invalidate();
				
				return 1;
			case MotionEvent.ACTION_POINTER_UP:
				mTouchMode --;
				 listener.invalidate();
				return 1;

		}
		
		// 0 means the action was none of those handled above.
		return 0;
	}	


	
}
