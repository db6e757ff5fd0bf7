package com.cylalix.eschoolbag.mobclass.view.graffiti;

/**
 * 手绘板的模式:画笔模式和缩放模式
 */
public enum CanvasModel {
	/**
	 * Selects which touch handler drives the canvas: PEN draws strokes, ZOOM pans and scales.
	 */
	PEN,	//画笔模式
	ZOOM	//缩放模式
}
