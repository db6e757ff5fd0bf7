/*
 * Draws its image as a circle: a paint whose shader is the image bitmap fills a circle centred in
 * the view, and ImageView's own drawing is not used. init builds an unscaled shader from a
 * BitmapDrawable present at construction. setImageBitmap builds a scaled shader and keeps the
 * bitmap, and onSizeChanged re-runs setImageBitmap with that bitmap so the scale follows the new
 * width.
 */
package com.cylalix.app.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class CircleImageView extends ImageView {
    private static final String TAG = CircleImageView.class.getSimpleName();
    private Paint mBitmapPaint;
    private int mRadius;
    private final Matrix mShaderMatrix = new Matrix();
    /**
     * Holds the last bitmap passed to setImageBitmap; it stays null when the image came only from
     * the layout.
     */
    private Bitmap mBitmap;

    public CircleImageView(Context context) {

        super(context);
        mBitmapPaint = new Paint();
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBitmapPaint = new Paint();
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBitmapPaint = new Paint();
        init();
    }

    private void init() {
        // Only reads the drawable present at construction; a non-BitmapDrawable source is
        // skipped here.
        if (!(getDrawable() instanceof BitmapDrawable)) {
            Log.i(TAG, "drawable is null");
            return ;
        }
        BitmapDrawable drawable = (BitmapDrawable) getDrawable();

        Bitmap bmp = drawable.getBitmap();
        BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        mBitmapPaint.setShader(shader);

        mBitmapPaint.setAntiAlias(true);
        invalidate(); // 函数是用来实现View组件试图的重新绘制
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A view with no drawable draws nothing, not even a plain circle from the paint.
        if (getDrawable() == null) {
            return;
        }
        // The radius is half the smaller side, using integer division: a 300x200 view gives radius
        // 100, centred at (150, 100).
        mRadius = Math.min(getWidth() / 2, getHeight() / 2);

        canvas.drawCircle(getWidth() / 2, getHeight() / 2, mRadius, mBitmapPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A setImageBitmap call made before layout sees a width of 0 and scales the shader to 0;
        // re-applying the bitmap here, after layout, sets the real scale.
        if (mBitmap != null) {
            setImageBitmap(mBitmap);
        }
    }


    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        mBitmap = bitmap;
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Resets the matrix to identity so the new scale replaces the previous one instead of
        // compounding it.
        mShaderMatrix.set(null);
        // Both scales use the view width, so a 100px-wide view and a 200x400 bitmap give scales
        // 0.5 and 0.25; they are recomputed when the view size changes.
        float scalex = getWidth() * 1.0f / bitmap.getWidth();
        float scaley = getWidth() * 1.0f / bitmap.getHeight();
        mShaderMatrix.setScale(scalex, scaley);

        shader.setLocalMatrix(mShaderMatrix);
        mBitmapPaint.setShader(shader);

        mBitmapPaint.setAntiAlias(true);
        invalidate(); // 函数是用来实现View组件试图的重新绘制
    }
}
