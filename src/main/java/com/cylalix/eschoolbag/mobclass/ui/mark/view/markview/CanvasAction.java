/*
 * Records one finished stroke with its colour, a sort number, and the rotation and pivot in effect
 * when it was drawn, so it can be redrawn at another rotation. getPath compares the requested
 * rotation with the recorded one and returns either the stored path or a rotated copy; format
 * rebuilds the stored path from its recorded points.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.view.markview;

import android.graphics.Matrix;
import android.graphics.Path;

import java.io.Serializable;

public class CanvasAction implements Serializable {
	/** 路径 **/
	private CanvasPath mPath;
	/** 绘制路径的画笔颜色 **/
	private int mColor;

	private int pathSort;

	/**
	 * 默认构造函数
	 * */
	public CanvasAction() {
	}

	/** 路径是由于旋转生成的旋转角度 **/
	private int mRotateDegree = 0;
	/** 路径是由于旋转生成的旋转中心点X **/
	private float mPivotX;
	/** 路径是由于旋转生成的旋转中心点Y **/
	private float mPivotY;

	private static final long serialVersionUID = 1L;

	/**
	 * Example: recorded at 90 with pivot (100, 200) and requested at 0, degree becomes -90, the
	 * pivot swaps to (200, 100), and the copy rotates -90 about it and then shifts by (-100, 100).
	 */
	public Path getPath(int degree) {
		degree -= mRotateDegree;
		if (degree == 0) {
			// Returns the stored instance itself, so callers must not modify it.
			return this.mPath;
		}
		Path p = new Path(this.mPath);
		Matrix matrix = new Matrix();
		float x = mPivotX;
		float Y = mPivotY;
		if (mRotateDegree == 90 || mRotateDegree == 270) {
			x = mPivotY;
			Y = mPivotX;
		}
		// 旋转回来
		matrix.setRotate(degree, x, Y);
		if (Math.abs(degree) == 90 || Math.abs(degree) == 270) {
			matrix.postTranslate(Y - x, -(Y - x));
		}
		p.transform(matrix);
		return p;
	}

	@Override
	public String toString() {
		return "Action [path=" + mPath + ", color=" + mColor + "]";
	}

	public static CanvasAction toPath(float size, int color, CanvasPath p, int degree, float pivotX, float pivotY) {
		CanvasAction path = new CanvasAction();
		path.setmColor(color);
		path.setmPath(p);
		path.setmRotateDegree(degree);
		path.setmPivotX(pivotX);
		path.setmPivotY(pivotY);
		return path;
	}

	public int getmColor() {
		return mColor;
	}

	public void setmColor(int mColor) {
		this.mColor = mColor;
	}

	public CanvasPath getmPath() {
		return mPath;
	}

	public void setmPath(CanvasPath mPath) {
		this.mPath = mPath;
	}

	public int getmRotateDegree() {
		return mRotateDegree;
	}

	public void setmRotateDegree(int mRotateDegree) {
		this.mRotateDegree = mRotateDegree;
	}

	public float getmPivotX() {
		return mPivotX;
	}

	public void setmPivotX(float mPivotX) {
		this.mPivotX = mPivotX;
	}

	public float getmPivotY() {
		return mPivotY;
	}

	public void setmPivotY(float mPivotY) {
		this.mPivotY = mPivotY;
	}

	/**
	 * reset clears the geometry but not CanvasPath's point list, which format then replays.
	 */
	public void format() {
		this.mPath.reset();
		this.mPath.format();
	}

	public int getPathSort() {
		return pathSort;
	}

	public void setPathSort(int pathSort) {
		this.pathSort = pathSort;
	}


}
