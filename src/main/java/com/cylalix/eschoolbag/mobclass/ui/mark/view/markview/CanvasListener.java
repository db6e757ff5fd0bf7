/*
 * Callbacks a canvas view raises for touch down and up, laser points, page turns, finished pen
 * strokes and zoom changes; onZoom passes pathSort as a float.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.view.markview;

import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkPoint;

import java.util.List;

/**
 * 类描述：触屏回调监听
 * */
public interface CanvasListener {
	/**
	 * 按下,抬起
	 * */
	void onLaser( int statues, float x, float y);
	void onTouchDown();
	void onTouchUp(boolean isClicked);

	/**
	 * 下一页,上一页
	 * */
	void onNextPage();
	void onLastPage();

	void onPen(int status, float width, float height, float rage, MarkPoint point, List<MarkPoint> points, int index);
	void onZoom(int status, float pivotX, float pivotY, float rage, float scale, float pathSort);
}
