/*
 * Path that also records its points so the curve can be rebuilt: moveTo starts a fresh list,
 * addPoint appends without drawing, and format replays the list as smoothed quadratic segments.
 * quadTo adds no point, so only points given to moveTo or addPoint survive a rebuild.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.view.markview;

import android.graphics.Path;

import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CanvasPath extends Path implements Serializable {
    private List<MarkPoint> points = new ArrayList<>();
    private static final long serialVersionUID = 1L;

    /**
     * Copies the geometry only; the point list starts empty.
     */
    public CanvasPath(Path path) {
        super(path);
    }

    public CanvasPath() {
    }

    @Override
    public void moveTo(float x, float y) {
        super.moveTo(x, y);
        this.points.clear();
        addPoint(x, y);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        super.quadTo(x1, y1, x2, y2);
    }

    public void addPoint(float x, float y) {
        this.points.add(new MarkPoint(x, y));
    }

    public void format() {
        if (this.points == null || this.points.isEmpty())
            return;
        // 记录上次手指的位置（笔一次落笔对应的位置）
        float mTouchX = points.get(0).getPointX();
        float mTouchY = points.get(0).getPointY();
        super.moveTo(points.get(0).getPointX(), points.get(0).getPointY());
        // Each segment uses the previous point as control and the midpoint as end: points (0,0),
        // (10,0), (10,10) give quadTo(0,0,5,0) then quadTo(10,0,10,5), so the curve stops short of
        // the last point.
        for (int i = 1; i < points.size(); i++) {
            float mLastTouchX = mTouchX;
            float mLastTouchY = mTouchY;

            mTouchX = points.get(i).getPointX();
            mTouchY = points.get(i).getPointY();

            float x1 = mLastTouchX;
            float y1 = mLastTouchY;
            float x2 = ((mTouchX + mLastTouchX) / 2);
            float y2 = ((mTouchY + mLastTouchY) / 2);

            this.quadTo(x1, y1, x2, y2);
        }
    }
}
