/*
 * Draws one bitmap scaled and shifted by an ImageZoomState, and redraws whenever that state
 * notifies its observers. setImageZoomState moves the view's registration from the old state to
 * the new one. With no state, onDraw uses zoom 1 and pan 0.5, which shows the whole picture fitted
 * and centred.
 */
package net.cylalix.app.eyu.widget.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * Shows a bitmap zoomed and panned as its ImageZoomState says, fitted to the view at zoom 1.
 */
public class ImageZoomView extends View implements Observer {

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private ImageZoomState state;

    public ImageZoomView(Context context) {
        this(context, null);
    }

    public ImageZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setImageZoomState(ImageZoomState state) {
        // Unregistering first stops a replaced state from still invalidating this view.
        if (this.state != null) {
            this.state.deleteObserver(this);
        }
        this.state = state;
        if (state != null) {
            state.addObserver(this);
        }
        invalidate();
    }

    @Override
    public void update(Observable observable, Object data) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before setImage, or before layout has given the view a size.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float zoom = state == null ? 1f : state.getmZoom();
        float panX = state == null ? 0.5f : state.getPanX();
        float panY = state == null ? 0.5f : state.getPanY();
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // Fitted at zoom 1; the pan point of the picture stays at the view's centre.
        float scale = Math.min(getWidth() / (float) bw, getHeight() / (float) bh) * zoom;
        canvas.save();
        // Example: a 200×100 bitmap in a 400×400 view at zoom 2 gives scale min(2, 4)·2 = 4. Pan
        // 0.5 translates x by 200 − 0.5·200·4 = −200, so bitmap x 100 lands at −200 + 100·4 = 200,
        // the view's centre.
        canvas.translate(getWidth() / 2f - panX * bw * scale, getHeight() / 2f - panY * bh * scale);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();
    }
}
