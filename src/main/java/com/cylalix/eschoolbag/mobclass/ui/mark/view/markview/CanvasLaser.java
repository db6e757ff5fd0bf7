/*
 * Laser-pointer overlay: it paints a dim rectangle over the view with a centred hint and turns
 * single-finger touches into laser events. onTouchEvent maps down, up and move to status 0, 1 and
 * 2, and onMove converts raw coordinates through the listener's toX and toY before passing a
 * MarkPoint to onLaser. setSize must run before drawing, or the rectangle is 0 by 0, and
 * setListener before any touch, since the listener is used without a null check.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.view.markview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkPoint;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

/**
 * 类描述：激光笔
 */
public class CanvasLaser {
	private Paint bgPaint = new Paint();
    private Paint txtPaint;
    private String drawText;

	/**
	 * 根据自己需求修改宽高
	 * */
	private int mWidth, mHeight;

	public interface OnTouchLaser {
		void onTouchDown();
		void onTouchUp(boolean isLaser);
		void invalidate();
        void onLaser(int status, MarkPoint point);
		float toX(float x);
		float toY(float y);
	}

	private OnTouchLaser listener;

	public void setListener(OnTouchLaser listener) {
		this.listener = listener;
	}

	/**
	 * 构造函数
	 * */
	public CanvasLaser(Context mContext) {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        // ARGB string: alpha b2 over black gives a partly transparent dark layer.
        bgPaint.setColor(Color.parseColor("#b2000000"));
        bgPaint.setStyle(Paint.Style.FILL);

        txtPaint = new Paint();
        txtPaint.setAntiAlias(true);
        txtPaint.setColor(Color.WHITE);
        txtPaint.setTextSize(ViewUtil.y(mContext, 36));
        txtPaint.setStyle(Paint.Style.FILL);
        txtPaint.setTextAlign(Paint.Align.CENTER);

        drawText = mContext.getString(R.string.one_finger_move_laser);
	}

	public void setSize(float w, float h) {
		mWidth = (int) w;
		mHeight = (int) h;
	}

	/**
	 * 画布绘制
	 * */
	public void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, mWidth, mHeight, bgPaint);
        // Centre alignment makes x the middle of the text; y is the baseline, so the text sits
        // just above the vertical centre.
        canvas.drawText(drawText, mWidth / 2, mHeight / 2, txtPaint);
	}

	public int onTouchEvent(MotionEvent motionEvent) {

		// ACTION_MASK strips the pointer index, so second-finger down and up events fall to
		// default and return 0.
		switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				listener.onTouchDown();
				mTouchX = motionEvent.getX();
				mTouchY = motionEvent.getY();
				onMove(mTouchX, mTouchY, 0);
				return 1;
			case MotionEvent.ACTION_UP: {
				// Up is reported to the listener before the final laser point is sent.
				listener.onTouchUp(false);
				mTouchX = motionEvent.getX();
				mTouchY = motionEvent.getY();
				onMove(mTouchX, mTouchY, 1);
				return 1;
			}

			case MotionEvent.ACTION_MOVE:
				mTouchX = motionEvent.getX();
				mTouchY = motionEvent.getY();
				onMove(mTouchX, mTouchY, 2);
				return 1;
			default:
				return 0;
		}

	}

	private float mTouchX;
	private float mTouchY;
	private int mRotateDegree;

	private void onMove(float x, float y, int statues) {
		x = listener.toX(x);
		y = listener.toY(y);
		listener.onLaser(statues, new MarkPoint(x, y));
	}
}
