/*
 * toPath copies the caller's path, so later edits to that path do not change the stored stroke,
 * and it records the rotation and pivot at drawing time. getPath returns the stored path when it
 * is asked at that same rotation, and otherwise returns a transformed copy.
 */
package com.cylalix.eschoolbag.mobclass.view.graffiti;

import android.graphics.Matrix;
import android.graphics.Path;

/**
 * A finished graffiti stroke: its path, width and colour, and the rotation (with its pivot) of the
 * picture when it was drawn, so it can be drawn again after the picture turned.
 */
public class CanvasPath {
    Path mPath;
    float mStrokeWidth;
    int mColor;
    private int mRotateDegree;
    private float mPivotX;
    private float mPivotY;

    public static CanvasPath toPath(float size, int color, Path path, int degree, float pivotX, float pivotY) {
        CanvasPath p = new CanvasPath();
        p.mPath = new Path(path);
        p.mStrokeWidth = size;
        p.mColor = color;
        p.mRotateDegree = degree;
        p.mPivotX = pivotX;
        p.mPivotY = pivotY;
        return p;
    }

    /** The path as seen at rotation degree (turned back about the pivot it was drawn under). */
    public Path getPath(int degree) {
        // Only the difference matters: a stroke drawn at 90 and requested at 180 is turned by 90.
        degree -= mRotateDegree;
        if (degree == 0) {
            // This returns the stored path itself rather than a copy.
            return mPath;
        }
        float x = mPivotX, y = mPivotY;
        // For strokes drawn at 90 or 270, the pivot's x and y are swapped before turning.
        if (mRotateDegree == 90 || mRotateDegree == 270) {
            x = mPivotY;
            y = mPivotX;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degree, x, y);
        if (Math.abs(degree) == 90 || Math.abs(degree) == 270) {
            // For quarter-turn differences, the rotation is followed by a shift of (y - x, x - y);
            // a pivot at (100, 200) gives a shift of (100, -100).
            matrix.postTranslate(y - x, -(y - x));
        }
        // The transform is applied to a copy, so the stored stroke stays in its original
        // orientation.
        Path p = new Path(mPath);
        p.transform(matrix);
        return p;
    }
}
