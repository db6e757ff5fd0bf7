/*
 * Shared sizing for the ratio views. It stores either square or a ratio with its datum side, and
 * rewrites the parent's measure specs into EXACTLY specs of the derived size. Square wins over any
 * ratio, and setAspectRatio is a ratio of aspectRatio to 1 with width as the datum.
 */
package net.cylalix.edu.common.widget.ratio;

import android.view.View;

/**
 * Ratio views keep their settings here and let it turn the parent's measure specs into exact ones.
 */
class RatioMeasure implements RatioMeasureDelegate {
    private RatioDatumMode mode;
    private float width;
    private float height;
    private boolean square;

    @Override
    public void setRatio(RatioDatumMode mode, float width, float height) {
        this.mode = mode;
        this.width = width;
        this.height = height;
    }

    @Override
    public void setSquare(boolean square) {
        this.square = square;
    }

    @Override
    public void setAspectRatio(float aspectRatio) {
        setRatio(RatioDatumMode.DATUM_WIDTH, aspectRatio, 1f);
    }

    /** Returns {widthMeasureSpec, heightMeasureSpec}; unchanged when no ratio is set. */
    int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        int h = View.MeasureSpec.getSize(heightMeasureSpec);
        if (square) {
            // A side of 0 is passed over in favour of the other side. With both set, the smaller
            // wins, so 300 by 200 becomes 200 by 200.
            int side = h == 0 ? w : w == 0 ? h : Math.min(w, h);
            w = h = side;
        } else if (mode != null && width > 0 && height > 0) {
            if (mode == RatioDatumMode.DATUM_WIDTH) {
                // Example: width 300 at a ratio of 16 to 9 gives height round(300·9/16) =
                // round(168.75) = 169.
                h = Math.round(w * height / width);
            } else {
                w = Math.round(h * width / height);
            }
        } else {
            return new int[]{widthMeasureSpec, heightMeasureSpec};
        }
        return new int[]{View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY)};
    }
}
