/*
 * Keeps every stroke as a Path in picture-pixel coordinates. Whenever the strokes change, it
 * rebuilds the marks bitmap from scratch: first the given front layer scaled to fit, then each
 * stroke in order. Touch points are mapped back through the inverse of the display matrix, so
 * strokes stay aligned with the picture at any rotation or view size. onDraw paints the picture
 * and marks through that same matrix, which updateMatrix must recompute after a size change or
 * rotation. Undo and redo move strokes between two lists, and any new stroke empties the redo
 * list.
 */
package net.cylalix.app.eyu.ui.work.graffiti.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.widget.graffiti.GraffitiListener;

/**
 * Marking view for a picture: the finger draws red strokes (or erases marks in eraser mode) on a
 * marks layer over the picture; an existing marks layer can be given. Strokes can be undone and
 * redone, the picture turned in 90-degree steps, and save hands the marked picture, the marks
 * layer and the rotation to the listener.
 */
public class GraffitiView extends View {

    /**
     * A stroke records whether it was drawn in eraser mode, so re-rendering uses the paint chosen
     * at drawing time even after the mode changes.
     */
    private static class Stroke {
        final Path path = new Path();
        final boolean eraser;

        Stroke(boolean eraser) {
            this.eraser = eraser;
        }
    }

    private final Bitmap picture;
    /**
     * Not final because deletePaint drops it. It is scaled into marks on every render, so its size
     * need not match the picture.
     */
    private Bitmap frontMarks;
    /**
     * Same size as the picture and rebuilt by renderMarks. Eraser strokes clear pixels of this
     * layer only, never of the picture.
     */
    private final Bitmap marks;
    private final GraffitiListener listener;
    /**
     * strokes is the undo stack, newest last; undone is the redo stack, and antiUndo pops its last
     * entry back onto strokes.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> undone = new ArrayList<>();
    private final Paint penPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * matrix maps picture pixels to view pixels and inverse maps touches back. Both stay identity
     * until the view has a non-zero size.
     */
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private boolean canPaint = true;
    private boolean eraserModel;
    /**
     * modified turns true on the first stroke and is reset only by deletePaint; undo and clear
     * leave it true.
     */
    private boolean modified;
    private boolean ready;
    /**
     * rotate always keeps this in the range 0 to 359.
     */
    private int rotateDegree;
    /**
     * The stroke the finger is drawing now. It is null between gestures, so move events after up
     * or cancel are ignored.
     */
    private Stroke current;

    public GraffitiView(Context context, Bitmap picture, Bitmap front, GraffitiListener listener) {
        super(context);
        this.picture = picture;
        this.frontMarks = front;
        this.listener = listener;
        // Math.max(1, ...) keeps createBitmap from rejecting a zero-sized picture.
        marks = Bitmap.createBitmap(Math.max(1, picture.getWidth()), Math.max(1, picture.getHeight()),
                Bitmap.Config.ARGB_8888);
        // Pen width grows with picture width but never drops below 3 pixels: a 1200-pixel-wide
        // picture gives 6, and a 400-wide one gives 3.
        float width = Math.max(3f, picture.getWidth() / 200f);
        for (Paint p : new Paint[]{penPaint, eraserPaint}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setStrokeJoin(Paint.Join.ROUND);
            p.setStrokeWidth(width);
        }
        penPaint.setColor(0xFFFF0000);
        // The eraser is six times the pen width, so 36 pixels for that 1200-wide picture. CLEAR
        // makes its strokes turn marks transparent instead of painting over them.
        eraserPaint.setStrokeWidth(width * 6);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Rendering in the constructor draws the front layer into marks before any touch, so
        // existing marks show at once.
        renderMarks();
    }

    public void setCanPaint(boolean canPaint) {
        this.canPaint = canPaint;
    }

    public void setEraserModel(boolean eraser) {
        eraserModel = eraser;
    }

    public boolean isModified() {
        return modified;
    }

    public boolean isCanAntiUndo() {
        // True while undo has left strokes to redo; starting a new stroke empties that list.
        return !undone.isEmpty();
    }

    public void undo() {
        // Undo takes back only strokes drawn in this view; the front layer is not a stroke and
        // stays.
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            renderMarks();
        }
    }

    /** Redoes the last undone stroke. */
    public void antiUndo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            renderMarks();
        }
    }

    /** Removes the strokes drawn here, keeping the marks layer given at the start. */
    public void clear() {
        strokes.clear();
        undone.clear();
        renderMarks();
    }

    /** Removes every mark, the given marks layer too (after it was deleted on the server). */
    public void deletePaint() {
        // frontMarks is dropped first because clear re-renders from it. modified is reset
        // afterwards so that isModified reads false.
        frontMarks = null;
        clear();
        modified = false;
    }

    public void rotate(int degree) {
        // The double modulo folds any int into 0 to 359: -90 gives 270, and 450 gives 90.
        rotateDegree = ((degree % 360) + 360) % 360;
        updateMatrix();
        invalidate();
    }

    public int getRotateDegree() {
        return rotateDegree;
    }

    /** The picture with its marks, turned by the current rotation. */
    public Bitmap getBitmap() {
        // Works on a mutable copy so the picture itself stays unmarked. marks has the picture's
        // size, so drawing it at 0,0 lines up.
        Bitmap result = picture.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(marks, 0, 0, null);
        return rotated(result);
    }

    public void save() {
        if (listener != null) {
            // The marks layer is copied before rotating so the listener never holds the live layer
            // that later strokes would change. With rotation 0, rotated returns that copy itself.
            listener.onSaved(getBitmap(), rotated(marks.copy(Bitmap.Config.ARGB_8888, false)), rotateDegree);
        }
    }

    private Bitmap rotated(Bitmap bitmap) {
        if (rotateDegree == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(rotateDegree);
        // With a 90 or 270 degree matrix, the new bitmap has its width and height swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    private void renderMarks() {
        // Clearing to transparent first makes the result depend only on frontMarks and the stroke
        // list, which is what lets undo, redo and clear work by re-rendering.
        marks.eraseColor(0);
        Canvas c = new Canvas(marks);
        if (frontMarks != null) {
            c.drawBitmap(frontMarks, null, new RectF(0, 0, marks.getWidth(), marks.getHeight()), bitmapPaint);
        }
        for (Stroke s : strokes) {
            // Strokes are drawn oldest first, so an eraser stroke clears the front marks and pen
            // strokes drawn before it, but not pen strokes drawn after it.
            c.drawPath(s.path, s.eraser ? eraserPaint : penPaint);
        }
        invalidate();
    }

    private void updateMatrix() {
        // With no size yet, the scale would be zero and the matrix could not be inverted.
        // onSizeChanged calls this again once the view is laid out.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        boolean sideways = rotateDegree % 180 != 0;
        // At 90 or 270 degrees the picture's width and height swap on screen, so the fit uses the
        // swapped sizes.
        float pw = sideways ? picture.getHeight() : picture.getWidth();
        float ph = sideways ? picture.getWidth() : picture.getHeight();
        // The picture is fitted inside the view: a 2000×1000 picture in a 1000×1000 view gives
        // min(0.5, 1) = 0.5, and turned 90 degrees it gives min(1, 0.5) = 0.5.
        float scale = Math.min(getWidth() / pw, getHeight() / ph);
        matrix.reset();
        // The order matters: center the picture on the origin, turn it there, scale it, then move
        // it to the view's center. Rotating before centering would swing the picture around its
        // corner and off screen.
        matrix.postTranslate(-picture.getWidth() / 2f, -picture.getHeight() / 2f);
        matrix.postRotate(rotateDegree);
        matrix.postScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        matrix.invert(inverse);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
        // ready makes onReady fire only once, on the first non-zero size, and not on later
        // resizes.
        if (!ready && w > 0 && h > 0) {
            ready = true;
            if (listener != null) {
                listener.onReady();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Both bitmaps go through the same matrix, so the marks sit exactly on the picture.
        canvas.concat(matrix);
        canvas.drawBitmap(picture, 0, 0, bitmapPaint);
        canvas.drawBitmap(marks, 0, 0, bitmapPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to parent views while painting is off.
        if (!canPaint) {
            return false;
        }
        float[] pt = {event.getX(), event.getY()};
        // Maps the view-space touch into picture pixels, so paths are stored unrotated and
        // unscaled.
        inverse.mapPoints(pt);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(eraserModel);
                current.path.moveTo(pt[0], pt[1]);
                // The stroke joins the list on down, so a tap with no move still adds an undoable
                // stroke that draws nothing.
                strokes.add(current);
                // Any new stroke ends the redo history.
                undone.clear();
                if (!modified) {
                    modified = true;
                    if (listener != null) {
                        // onStartModified fires once, on the first stroke after construction or
                        // after deletePaint.
                        listener.onStartModified();
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.lineTo(pt[0], pt[1]);
                    // Every move re-renders the whole layer, so the cost of a move grows with the
                    // number of strokes.
                    renderMarks();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = null;
                return true;
            default:
                return true;
        }
    }
}
