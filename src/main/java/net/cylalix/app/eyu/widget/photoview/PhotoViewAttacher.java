/*
 * Acts as an ImageView's touch and layout listener and drives the view's image matrix from three
 * Matrix objects. baseMatrix fits the drawable, centred, into the padded view; suppMatrix holds
 * the user's zoom, pan and rotation; drawMatrix is the product of the two and is pushed to the
 * view. Pinch and double tap change suppMatrix through zoomBy, which keeps the scale between 1 and
 * 3, and drags move it only while zoomed. A change in view size refits the picture through update.
 */
package net.cylalix.app.eyu.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: pinch or double tap to zoom (1x to 3x), drag to move the zoomed
 * picture, and taps and long presses reported to listeners. The picture starts fitted to the
 * view and centred.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    public interface OnPhotoTapListener {
        /** x and y are the tap's place on the picture, 0..1 of its width and height. */
        void onPhotoTap(View view, float x, float y);
    }

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    protected final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    /**
     * Reset to identity whenever the scale falls back to 1, so pan and rotation go with the zoom.
     */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener onPhotoTapListener;
    private View.OnLongClickListener onLongClickListener;
    private View.OnClickListener onClickListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // setImageMatrix only takes effect with the MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Each scale event multiplies the zoom by the detector's step factor,
                        // around the focus point of the fingers.
                        zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onClickListener != null) {
                    onClickListener.onClick(PhotoViewAttacher.this.imageView);
                }
                if (onPhotoTapListener != null) {
                    // Tap place relative to the drawn picture: with the picture drawn at left 100
                    // and 400 wide, a tap at x 300 gives 0.5. A tap outside the picture gives a
                    // value below 0 or above 1, and a zero-size picture gives 0.
                    RectF r = getDisplayRect();
                    float x = r.width() > 0 ? (e.getX() - r.left) / r.width() : 0;
                    float y = r.height() > 0 ? (e.getY() - r.top) / r.height() : 0;
                    onPhotoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView, x, y);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2x a double tap zooms to 2x around the tap point; at 2x or more it goes
                // back to 1x, which zoomBy turns into a full reset.
                float target = getScale() < 2f ? 2f : MIN_SCALE;
                zoomBy(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (onLongClickListener != null) {
                    onLongClickListener.onLongClick(PhotoViewAttacher.this.imageView);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Drags pan only while zoomed. GestureDetector reports distances as previous minus
                // current, so they are negated to move the picture with the finger.
                if (getScale() > MIN_SCALE) {
                    suppMatrix.postTranslate(-dx, -dy);
                    applyMatrix();
                }
                return true;
            }
        });
        // The view may not be laid out yet; baseMatrix then stays identity until onLayoutChange
        // sees a new size and calls update again.
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        onLongClickListener = listener;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
    }

    /** Fits the current picture to the view again; call after the picture changes. */
    public void update() {
        Drawable d = imageView.getDrawable();
        // Usable size inside the padding, which is the target of the fit.
        int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        // With no drawable, no laid-out size or no intrinsic size, baseMatrix stays identity and
        // the picture is drawn unscaled.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        // Refitting also drops any zoom, pan and rotation.
        reset();
    }

    /** Back to the fitted picture, unzoomed and unrotated. */
    public void reset() {
        suppMatrix.reset();
        applyMatrix();
    }

    public void setRotationTo(float degrees) {
        // setRotate replaces the whole suppMatrix, so any zoom and pan are lost. Degrees wrap,
        // e.g. 450 becomes 90, and the pivot is the centre of the view including its padding.
        suppMatrix.setRotate(degrees % 360, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
        applyMatrix();
    }

    public float getScale() {
        float[] v = new float[9];
        suppMatrix.getValues(v);
        // Length of the matrix's first column, so rotation does not change the result: at 2x
        // rotated 90 degrees, MSCALE_X is 0 and MSKEW_Y is 2, which gives 2.
        return (float) Math.sqrt(v[Matrix.MSCALE_X] * v[Matrix.MSCALE_X] + v[Matrix.MSKEW_Y] * v[Matrix.MSKEW_Y]);
    }

    private void zoomBy(float factor, float fx, float fy) {
        float scale = getScale();
        // Clamps the resulting scale: at 2.5 with factor 1.5, the target 3.75 becomes 3, so the
        // step applied is 3 / 2.5 = 1.2.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        suppMatrix.postScale(target / scale, target / scale, fx, fy);
        // Reaching 1x resets suppMatrix entirely, so the picture is recentred instead of left
        // shifted.
        if (target <= MIN_SCALE) {
            suppMatrix.reset();
        }
        applyMatrix();
    }

    private RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        // Reuses the rect field, so the object returned changes on the next call.
        rect.set(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    private void applyMatrix() {
        // Base first, then the user's transform, so zoom and pan act in view coordinates.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both detectors see every event, and returning true consumes all touches on the view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getScale() > MIN_SCALE && v.getParent() != null) {
            // A zoomed picture keeps the drag; a pager around it gets it back at 1x.
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        // Only a change of size refits; a move at the same size keeps the current zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }
}
