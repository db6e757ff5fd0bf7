/*
 * Keeps the picture and the crop rectangle in picture pixels, and converts to view pixels only
 * when measuring, drawing and reading touches, each time recomputing the same fit scale from the
 * view and bitmap sizes. setImageBitmap and rotateImage both go through show, which resets the
 * crop window to the margin insets. onTouchEvent edits the rectangle, and getCroppedImageAsync
 * cuts it out of the current bitmap.
 */
package com.cylalix.eschoolbag.mobclass.view.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a picture with a crop window over it. Dragging near an edge or corner moves that edge,
 * dragging inside moves the window. rotateImage turns the picture; getCroppedImageAsync hands the
 * part inside the window to the crop listener.
 */
public class Crop_ImageView extends ImageView {
    private Bitmap bitmap;
    /** The crop window in picture pixels. */
    private final RectF crop = new RectF();
    private final Matrix matrix = new Matrix();
    private final Paint shade = new Paint();
    private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The fit box used by onMeasure and the insets used by show when it resets the crop window.
     */
    private int maxWidth, maxHeight, marginH, marginV;
    /**
     * The previous touch point in picture pixels; each move is measured from it.
     */
    private float lastX, lastY;
    /**
     * Bit set of the edges grabbed at the down event (1 left, 2 right, 4 top, 8 bottom); 0 means
     * the whole window is dragged.
     */
    private int dragEdges;
    private OnSetImageUriCompleteListener uriListener;
    private OnCropImageCompleteListener cropListener;

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(Crop_ImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(Crop_ImageView view, CropResult result);
    }

    /** The cropped picture, or the error that stopped the crop. */
    public static class CropResult {
        private final Bitmap bitmap;
        private final Exception error;

        CropResult(Bitmap bitmap, Exception error) {
            this.bitmap = bitmap;
            this.error = error;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Exception getError() {
            return error;
        }
    }

    public Crop_ImageView(Context context) {
        this(context, null);
    }

    public Crop_ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        // The shade darkens everything outside the crop window, and the frame outlines the window.
        shade.setColor(0x99000000);
        frame.setColor(Color.WHITE);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(3);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        uriListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        cropListener = listener;
    }

    /**
     * Shows bitmap fitted into maxWidth x maxHeight, with the crop window inset by marginH and
     * marginV picture pixels.
     */
    public void setImageBitmap(Bitmap bitmap, int maxWidth, int maxHeight, int marginH, int marginV) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.marginH = marginH;
        this.marginV = marginV;
        show(bitmap);
    }

    private void show(Bitmap b) {
        bitmap = b;
        super.setImageBitmap(b);
        // Margins are in picture pixels: a 1000x800 picture with margins 50 and 40 gets the window
        // (50,40)-(950,760).
        crop.set(marginH, marginV, b.getWidth() - marginH, b.getHeight() - marginV);
        // Margins of half the picture size or more would leave an empty or inverted window, so the
        // whole picture is used instead.
        if (crop.width() <= 0 || crop.height() <= 0) {
            crop.set(0, 0, b.getWidth(), b.getHeight());
        }
        // A layout is requested because the measured size depends on the bitmap's size.
        requestLayout();
        invalidate();
    }

    public void rotateImage(int degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix m = new Matrix();
        m.setRotate(degrees);
        // The rotated bitmap is sized to the turned bounds, so 90 degrees swaps width and height.
        // Rotations build on the current bitmap, and show resets the crop window.
        show(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true));
    }

    /** Crops on the main thread's next turn and reports to the crop listener. */
    public void getCroppedImageAsync() {
        // The crop runs later on the main thread and uses the window as it is at that moment, not
        // as it was at the call.
        post(new Runnable() {
            @Override
            public void run() {
                CropResult result;
                try {
                    // Coordinates are rounded, so a left of 49.6 becomes 50. Any exception from
                    // createBitmap, such as a region past the edge, is returned in the result as
                    // its error.
                    result = new CropResult(Bitmap.createBitmap(bitmap, Math.round(crop.left), Math.round(crop.top),
                            Math.round(crop.width()), Math.round(crop.height())), null);
                } catch (Exception e) {
                    result = new CropResult(null, e);
                }
                if (cropListener != null) {
                    cropListener.onCropImageComplete(Crop_ImageView.this, result);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (bitmap != null && maxWidth > 0 && maxHeight > 0) {
            // Fit scale: a 2000x1000 picture in a 1000x1000 box gives s = min(0.5, 1.0) = 0.5, so
            // the view measures 1000x500.
            float s = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
            setMeasuredDimension(Math.round(bitmap.getWidth() * s), Math.round(bitmap.getHeight() * s));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            super.onDraw(canvas);
            return;
        }
        // This is the same scale as in onTouchEvent, so the picture, the overlay and touch
        // positions all line up.
        float s = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        matrix.setScale(s, s);
        setImageMatrix(matrix);
        super.onDraw(canvas);
        RectF r = new RectF();
        // Maps the crop window from picture pixels to view pixels for drawing.
        matrix.mapRect(r, crop);
        // The four bands above, below, left of and right of the window leave only the window
        // undimmed.
        canvas.drawRect(0, 0, getWidth(), r.top, shade);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), shade);
        canvas.drawRect(0, r.top, r.left, r.bottom, shade);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, shade);
        canvas.drawRect(r, frame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0) {
            return false;
        }
        float s = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        // Touch points are converted to picture pixels, and the 40-view-pixel grab distance
        // becomes 80 picture pixels when s = 0.5.
        float x = event.getX() / s, y = event.getY() / s, touch = 40 / s;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press near both the left and the top edge gives 1|4 = 5, so dragging moves
                // that corner.
                dragEdges = (Math.abs(x - crop.left) < touch ? 1 : 0) | (Math.abs(x - crop.right) < touch ? 2 : 0)
                        | (Math.abs(y - crop.top) < touch ? 4 : 0) | (Math.abs(y - crop.bottom) < touch ? 8 : 0);
                if (dragEdges == 0 && !crop.contains(x, y)) {
                    // Refusing the down event outside the window means this view gets no further
                    // events for that gesture.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX, dy = y - lastY;
                if (dragEdges == 0) {
                    // The delta is clamped so the moved window stays inside the picture.
                    dx = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, dx));
                    dy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, dy));
                    crop.offset(dx, dy);
                } else {
                    // Each dragged edge stays inside the picture and at least the grab distance
                    // away from the opposite edge, so the window cannot flip over.
                    if ((dragEdges & 1) != 0) crop.left = Math.max(0, Math.min(crop.right - touch, crop.left + dx));
                    if ((dragEdges & 2) != 0) crop.right = Math.min(bitmap.getWidth(), Math.max(crop.left + touch, crop.right + dx));
                    if ((dragEdges & 4) != 0) crop.top = Math.max(0, Math.min(crop.bottom - touch, crop.top + dy));
                    if ((dragEdges & 8) != 0) crop.bottom = Math.min(bitmap.getHeight(), Math.max(crop.top + touch, crop.bottom + dy));
                }
                invalidate();
                break;
            default:
                break;
        }
        // The point is stored on every event, including the down event, so the first move's delta
        // is measured from the press.
        lastX = x;
        lastY = y;
        return true;
    }
}
