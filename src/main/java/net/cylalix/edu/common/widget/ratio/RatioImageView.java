/*
 * ImageView that keeps its ratio settings in a RatioMeasure and passes the rewritten specs to
 * ImageView's own measuring. Each setter requests layout, so the new ratio applies at the next
 * measure pass.
 */
package net.cylalix.edu.common.widget.ratio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView keeping a width/height ratio
 */
public class RatioImageView extends ImageView implements RatioMeasureDelegate {
    private final RatioMeasure ratio = new RatioMeasure();

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setRatio(RatioDatumMode mode, float width, float height) {
        ratio.setRatio(mode, width, height);
        requestLayout();
    }

    @Override
    public void setSquare(boolean square) {
        ratio.setSquare(square);
        requestLayout();
    }

    @Override
    public void setAspectRatio(float aspectRatio) {
        ratio.setAspectRatio(aspectRatio);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] specs = ratio.measure(widthMeasureSpec, heightMeasureSpec);
        // Exact specs make the size follow the ratio rather than the drawable's own width and
        // height. Without a ratio, the parent's specs pass through unchanged.
        super.onMeasure(specs[0], specs[1]);
    }
}
