/*
 * Shows a bitmap scaled to fit and centred in the view, and paints each finger stroke with a paint
 * whose shader is a blocky copy of the same bitmap, so a stroke reveals pixelated blocks. Strokes
 * are kept as Paths in bitmap coordinates. onTouchEvent maps each touch through the inverse of
 * pictureMatrix, and onDraw applies pictureMatrix before drawing, so the picture and the strokes
 * stay aligned at any view size. setImageBitmap must be called first; until then touches are
 * refused and nothing is drawn.
 */
package com.cylalix.eschoolbag.mobclass.view.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a picture and lays a mosaic over it where the finger goes; undo takes back the last
 * stroke, clearAll all of them.
 */
public class MosaicView extends View {
    /**
     * Side of one mosaic block in bitmap pixels: the picture is shrunk by this factor and then
     * scaled back up.
     */
    private static final int BLOCK = 16;
    private Bitmap bitmap;
    private final Paint mosaicPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Path> strokes = new ArrayList<>();
    private Path current;

    public MosaicView(Context context) {
        this(context, null);
    }

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mosaicPaint.setStyle(Paint.Style.STROKE);
        mosaicPaint.setStrokeCap(Paint.Cap.ROUND);
        mosaicPaint.setStrokeJoin(Paint.Join.ROUND);
        // The canvas is transformed by pictureMatrix when strokes are drawn, so this width is in
        // bitmap pixels and scales on screen with the picture.
        mosaicPaint.setStrokeWidth(48);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // For example, a 640x480 bitmap gives 40x30. max(1, ...) keeps a side from reaching 0 on
        // bitmaps under 16 pixels, because createScaledBitmap rejects a zero size.
        int w = Math.max(1, bitmap.getWidth() / BLOCK), h = Math.max(1, bitmap.getHeight() / BLOCK);
        // Filtering is off in both scalings, so each pixel of the small copy becomes a hard-edged
        // square of about BLOCK pixels in the full-size copy.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, false);
        Bitmap blocks = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), false);
        // The shader has the same size as the picture and is drawn under the same matrix, so every
        // stroke shows the blocks that lie exactly under it.
        mosaicPaint.setShader(new BitmapShader(blocks, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        requestLayout();
        invalidate();
    }

    public void undo() {
        // Does nothing when there are no strokes.
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            invalidate();
        }
    }

    public void clearAll() {
        strokes.clear();
        invalidate();
    }

    /** Where the picture is drawn: fitted and centred. */
    private Matrix pictureMatrix() {
        Matrix m = new Matrix();
        if (bitmap != null) {
            // CENTER scales uniformly to fit inside the view and centres the result. For example,
            // 800x600 in a 400x400 view gives scale 0.5, an image of 400x300, and a vertical
            // offset of 50.
            m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, getWidth(), getHeight()),
                    Matrix.ScaleToFit.CENTER);
        }
        return m;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // save and restore keep the concatenated matrix from affecting whatever is drawn after
        // this view.
        canvas.save();
        canvas.concat(pictureMatrix());
        canvas.drawBitmap(bitmap, 0, 0, null);
        for (Path p : strokes) {
            canvas.drawPath(p, mosaicPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        Matrix inverse = new Matrix();
        // Maps the view-space touch back into bitmap space, so stored paths line up with the drawn
        // picture.
        pictureMatrix().invert(inverse);
        float[] pt = {event.getX(), event.getY()};
        inverse.mapPoints(pt);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Path();
                current.moveTo(pt[0], pt[1]);
                // The path is added on DOWN, so the stroke is drawn while it is still growing.
                strokes.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.lineTo(pt[0], pt[1]);
                }
                break;
            // UP, CANCEL and any other action, including a second finger going down, end the
            // current stroke; later MOVEs are then ignored until the next DOWN.
            default:
                current = null;
        }
        invalidate();
        // Returning true claims the gesture, so the MOVE and UP events that follow a DOWN are
        // delivered here.
        return true;
    }
}
