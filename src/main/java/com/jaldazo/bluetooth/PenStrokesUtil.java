/*
 * Draws pen strokes onto an Android Canvas. Each dot maps to canvas space as (coordinate times
 * NOTEDOTMULTIPLE plus its f part, minus the left or top origin) times the ratio, plus an optional
 * offset. drawStrokes picks a method per stroke: types 3 and 4 go to the constant-width
 * drawStrokeInPath, and all other types go to the pressure-sensitive drawStroke. The two
 * drawStroke methods build quadratic curves through midpoints and flush the path every few points,
 * so each piece can take its own width. Every method changes the shared Paint's color and stroke
 * width.
 */
package com.jaldazo.bluetooth;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.midera.mobile.Dot;

import java.util.ArrayList;

public class PenStrokesUtil {
	
	public static final int MAXPATHPOINTS=4;
	/**
	 * Forces at or above this value give full pressure 1.0; because the field is public and
	 * mutable, changing it rescales every stroke width.
	 */
	public static int MAXFORCE=512;
	public static final float STROKEWIDTHLADDER = 1;
	public static final int NOTEDOTMULTIPLE=100;
	public static final float PHONEMULTITHICK=3.0f;
	public static final float MULTITHICK=4.0f;
	
	/**
	 * Maps force linearly onto 0..1 below MAXFORCE, so 128 gives 0.25; a negative force yields a
	 * negative value, which the callers clamp to width 1.
	 */
	public static float getPenPressure(int dotforce) {
		float pressure = 1.0f;
		if (dotforce < MAXFORCE) {
			pressure = dotforce * 1.0f / MAXFORCE;
		}
		return pressure;
	}

	
	
	//根据提供的绘制参数画笔迹，包括编辑前的画法和编辑后的画法
	public static void drawStrokes(Canvas canvas, Paint pen, ArrayList<Stroke> strokes,
			float xLeft, float yTop, float wRatio, float hRatio) {
		for (int j = 0; j < strokes.size(); j++) {
			Stroke stroke = strokes.get(j);
			if (stroke.type == 4||stroke.type == 3) {
				//编辑笔迹画法，画半透明的描边和笔迹
				int color =stroke.color ;
				// Masking the alpha with 0x50 makes the stroke translucent while keeping its RGB:
				// opaque black 0xFF000000 becomes 0x50000000.
				if (stroke.type==4)
					color&= 0x50FFFFFF;
				// Passes tichnessScale 1 and no offset, so the stroke gets one fixed width along
				// its whole length.
				drawStrokeInPath(canvas, pen, stroke,color, stroke.thickness,  xLeft,
						yTop,  wRatio,  hRatio,1,0,0);
			} else {
				drawStroke(canvas, pen, stroke, xLeft,
						yTop, wRatio, hRatio);
			}
		}
	}
	
	// Draws the stroke as quadratic path segments whose width follows the pen pressure.
	public static void drawStroke(Canvas canvas,Paint pen, Stroke stroke,
			float xLeft, float yTop, float wRatio, float hRatio) {
		float lastx=0;
		float lasty=0;
		float penWidthLine = 1;
		float lastpenWidth=0;
		Path path=null;
		int pointsize=0;
		float baseWidthLine = stroke.thickness;
		pen.setColor(stroke.color);
		path=new Path();
		for (int j = 0; j < stroke.getDots().size(); j++) {
			Dot dot = stroke.getDots().get(j);
			// Example: dot.x 12, fx 34, xLeft 1000 and wRatio 0.5 give (1200 + 34 - 1000) * 0.5 =
			// 117.
			float x = (dot.x * NOTEDOTMULTIPLE + dot.fx - xLeft) * wRatio;
			float y = (dot.y * NOTEDOTMULTIPLE + dot.fy - yTop) * hRatio;
			penWidthLine = baseWidthLine*MULTITHICK * getPenPressure(dot.force);
			if (penWidthLine < 1)
				penWidthLine = 1;
			if (j == 0) {
				path.moveTo(x, y);
				pointsize++;
			} else {
				// Each quad ends at the midpoint between the previous and current dot, with the
				// previous dot as control point, which rounds the corners between samples.
				float cx=(lastx+x)/2;
				float cy=(lasty+y)/2;
				path.quadTo(lastx, lasty, cx, cy);
				pointsize++;
				// After a moveTo and three quads, the path is drawn and restarted at the last
				// midpoint with pointsize 1, so consecutive pieces join and each piece can use its
				// own width.
				if (pointsize>=MAXPATHPOINTS)
				{
					float width=penWidthLine;
					// Width moves by at most STROKEWIDTHLADDER per piece: from 4 toward a target
					// of 2 it steps to 3, and from 4 toward 4.6 it averages to 4.3. The first
					// piece uses the target directly because lastpenWidth is still 0.
					if (lastpenWidth != 0) {
						float dnum = penWidthLine - lastpenWidth;
						if (Math.abs(dnum) > STROKEWIDTHLADDER) {
							if (dnum > 0) {
								width = lastpenWidth + STROKEWIDTHLADDER;
							} else
								width = lastpenWidth - STROKEWIDTHLADDER;
						} else {
							width = (lastpenWidth + penWidthLine) / 2;
						}
					}
					pen.setStrokeWidth(width);
					lastpenWidth=width;
					canvas.drawPath(path, pen);
					path.reset();
					path.moveTo(cx, cy);
					pointsize=1;
				}
			}
			lastx=x;
			lasty=y;
		}
		// Draws any leftover curve; a single-dot stroke leaves pointsize at 1 and draws nothing
		// here.
		if (pointsize>1)
		{
			float width=penWidthLine;
			if (lastpenWidth != 0) {
				float dnum = penWidthLine - lastpenWidth;
				if (Math.abs(dnum) > STROKEWIDTHLADDER) {
					if (dnum > 0) {
						width = lastpenWidth + STROKEWIDTHLADDER;
					} else
						width = lastpenWidth - STROKEWIDTHLADDER;
				} else {
					width = (lastpenWidth + penWidthLine) / 2;
				}
			}
			pen.setStrokeWidth(width);
			canvas.drawPath(path, pen);
		}
	}

	// Draws the stroke shifted by offsetx/offsety; strokes without an area or lying outside maxr/maxb are skipped.
	public static void drawStroke(Canvas canvas,Paint pen,
			Stroke stroke, float xLeft, float yTop,
			float wRatio, float hRatio,float tichnessScale, 
			float offsetx,float offsety,int maxr,int maxb) {

		float lastx=0;
		float lasty=0;
		float penWidthLine = 1;
		float lastpenWidth=0;
		float baseWidthLine = stroke.thickness;
		// Culling runs only when maxr is non-zero and the area has both width and height;
		// otherwise a stroke with an area is drawn in full.
		RectF rectF = stroke.getRectArea();
		if (rectF!=null)
		{
			if (maxr!=0&&rectF.width()!=0&&rectF.height()!=0)
			{
				float maxl=(rectF.left*NOTEDOTMULTIPLE-xLeft)*wRatio+offsetx;
				float minr=(rectF.right*NOTEDOTMULTIPLE-xLeft)*wRatio+offsetx;
				float maxt=(rectF.top*NOTEDOTMULTIPLE-yTop)*hRatio+offsety;
				float minb=(rectF.bottom*NOTEDOTMULTIPLE-yTop)*hRatio+offsety;
				// The mapped box uses the area's edges without the dots' f parts, and the stroke
				// is dropped only when the box lies wholly outside 0..maxr by 0..maxb.
				if (minr<0||maxl>maxr||minb<0||maxt>maxb)
					return;
			}	
			
		}
		else
			return;
		pen.setColor(stroke.color);
		Path path=new Path();
		int pointsize=0;
		for (int j = 0; j < stroke.getDots().size(); j++) {
			Dot dot = stroke.getDots().get(j);
			float x = (dot.x * NOTEDOTMULTIPLE + dot.fx - xLeft) * wRatio+offsetx;
			float y = (dot.y * NOTEDOTMULTIPLE + dot.fy - yTop) * hRatio+offsety;
			// Same width scheme as the other drawStroke, multiplied further by tichnessScale.
			penWidthLine = baseWidthLine * tichnessScale*MULTITHICK * getPenPressure(dot.force);
			if (penWidthLine < 1)
				penWidthLine = 1;
			if (j==0){
				path.moveTo(x, y);
				pointsize++;
			}
			else{
				float cx=(lastx+x)/2;
				float cy=(lasty+y)/2;
				path.quadTo(lastx, lasty, cx, cy);
				pointsize++;
				if (pointsize>=MAXPATHPOINTS)
				{
					float width=penWidthLine;
					if (lastpenWidth != 0) {
						float dnum = penWidthLine - lastpenWidth;
						if (Math.abs(dnum) > STROKEWIDTHLADDER) {
							if (dnum > 0) {
								width = lastpenWidth + STROKEWIDTHLADDER;
							} else
								width = lastpenWidth - STROKEWIDTHLADDER;
						} else {
							width = (lastpenWidth + penWidthLine) / 2;
						}
					}
					pen.setStrokeWidth(width);
					lastpenWidth=width;
					canvas.drawPath(path, pen);
					path.reset();
					path.moveTo(cx, cy);
					pointsize=1;
				}
			}
			lastx=x;
			lasty=y;
		}
		if (pointsize>1)
		{
			float width=penWidthLine;
			if (lastpenWidth != 0) {
				float dnum = penWidthLine - lastpenWidth;
				if (Math.abs(dnum) > STROKEWIDTHLADDER) {
					if (dnum > 0) {
						width = lastpenWidth + STROKEWIDTHLADDER;
					} else
						width = lastpenWidth - STROKEWIDTHLADDER;
				} else {
					width = (lastpenWidth + penWidthLine) / 2;
				}
			}
			pen.setStrokeWidth(width);
			canvas.drawPath(path, pen);
		}
	}
	
	/**
	 * Draws the first dot as a point, then straight lines between dots, smoothing the width per
	 * segment; with a null area nothing is culled and the whole stroke is drawn.
	 */
	public static void drawStrokeOld(Canvas canvas,Paint pen,
			Stroke stroke, float xLeft, float yTop,
			float wRatio, float hRatio,float tichnessScale, 
			float offsetx,float offsety,int maxr,int maxb) {

		float lastx=0;
		float lasty=0;
		float lastpenWidth=0;
		float baseWidthLine = stroke.thickness;
		pen.setColor(stroke.color);
		RectF strokerect = stroke.getRectArea();
		if (strokerect!=null)
		{
			RectF strokeRealrect=new RectF();
			strokeRealrect.left=(strokerect.left*NOTEDOTMULTIPLE-xLeft)*wRatio+offsetx;
			strokeRealrect.right=(strokerect.right*NOTEDOTMULTIPLE-xLeft)*wRatio+offsetx;
			strokeRealrect.top=(strokerect.top*NOTEDOTMULTIPLE-yTop)*hRatio+offsety;
			strokeRealrect.bottom=(strokerect.bottom*NOTEDOTMULTIPLE-yTop)*hRatio+offsety;
			// Uses inclusive bounds, so a box that only touches an edge of the 0..maxr by 0..maxb
			// area is skipped as well.
			if (strokeRealrect.left >=maxr||strokeRealrect.right<=0||strokeRealrect.bottom<=0||strokeRealrect.top>=maxb)
				return;
		}
		
		for (int j = 0; j < stroke.getDots().size(); j++) {
			Dot dot = stroke.getDots().get(j);
			float x = (dot.x * NOTEDOTMULTIPLE + dot.fx - xLeft) * wRatio+offsetx;
			float y = (dot.y * NOTEDOTMULTIPLE + dot.fy - yTop) * hRatio+offsety;
			float penWidthLine = baseWidthLine * tichnessScale*MULTITHICK * getPenPressure(dot.force);
			if (penWidthLine < 1)
				penWidthLine = 1;
			if (j==0)
				canvas.drawPoint(x, y, pen);
			else{
				float width=penWidthLine;
				if (lastpenWidth != 0) {
					float dnum = penWidthLine - lastpenWidth;
					if (Math.abs(dnum) > STROKEWIDTHLADDER) {
						if (dnum > 0) {
							width = lastpenWidth + STROKEWIDTHLADDER;
						} else
							width = lastpenWidth - STROKEWIDTHLADDER;
					} else {
						width = (lastpenWidth + penWidthLine) / 2;
					}
				}
				pen.setStrokeWidth(width);
				lastpenWidth=width;
				canvas.drawLine(lastx, lasty, x, y, pen);
			}
			lastx=x;
			lasty=y;
		}
	}
	
	public static void drawStrokeInPath(Canvas canvas, Paint pen,Stroke stroke,int color,float width,
			float xLeft, float yTop,
			float wRatio, float hRatio,float tichnessScale, 
			float offsetx,float offsety) {

		float lastx=0;
		float lasty=0;
		float x,y;
		pen.setColor(color);
		// Width is fixed for the whole stroke and ignores dot force, using PHONEMULTITHICK rather
		// than MULTITHICK: width 2 at scale 1 gives 6.
		float penWidthLine = width*tichnessScale*PHONEMULTITHICK;
		if (penWidthLine < 1)
			penWidthLine = 1;
		pen.setStrokeWidth(penWidthLine);
		Path path=new Path();
		float cx,cy;
		int count=stroke.getDots().size();
		for (int j = 0; j < count; j++) {
			Dot dot = stroke.getDots().get(j);
			x = (dot.x * NOTEDOTMULTIPLE + dot.fx - xLeft) * wRatio+offsetx;
			y = (dot.y * NOTEDOTMULTIPLE + dot.fy - yTop) * hRatio+offsety;
			if (j==0){
				path.moveTo(x, y);
			}
			else{
				cx=(lastx+x)/2;
				cy=(lasty+y)/2;
				path.quadTo(lastx, lasty, cx, cy);
			}
			lastx=x;
			lasty=y;
		}
		// The path is drawn once after all dots; with no dots an empty path is drawn.
		canvas.drawPath(path, pen);
	}
}
