package com.cylalix.eschoolbag.mobclass.ui.mark.view.markview;

/**
 * 类描述：操作模式
 * PEN:笔模式
 * ZOOM:缩放模式
 * LASER:激光笔模式
 * */
public enum CanvasModel {
	/**
	 * Stroke drawing.
	 */
	PEN,
	/**
	 * Pinch zoom and rotate.
	 */
	ZOOM,
	/**
	 * Pointer only; nothing is drawn.
	 */
	LASER
}
