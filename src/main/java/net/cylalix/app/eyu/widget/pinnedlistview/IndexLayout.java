/*
 * Frame that places an IndexBarView along its right edge and draws a dark circle with the current
 * letter to the left of the bar, over all children. Callers show the circle with drawCircle while
 * the bar is touched and remove it with dismissCircle; each call stores the state and redraws.
 */
package net.cylalix.app.eyu.widget.pinnedlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an IndexBarView on its right edge (configured by this layout's IndexBar attributes) and
 * draws the touched letter in a circle beside the bar while the user slides over it.
 */
public class IndexLayout extends FrameLayout {

    private final IndexBarView indexBar;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String circleText;
    private float circleY;

    public IndexLayout(Context context) {
        this(context, null);
    }

    public IndexLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // The bar is built from this layout's own attributes, so XML set on the layout configures
        // the bar.
        indexBar = new IndexBarView(context, attrs);
        addView(indexBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        // Translucent black, alpha 0x99 out of 0xFF, about 60 percent.
        circlePaint.setColor(0x99000000);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp2px(24));
    }

    public IndexBarView getIndexBar() {
        return indexBar;
    }

    /** Space in dp kept free above the letters, e.g. for a header over the list. */
    public void setPaddingTop(int dp) {
        // The bar receives the value already converted to pixels.
        indexBar.setHeaderTop(dp2px(dp));
    }

    public int dp2px(float dp) {
        // Rounds to the nearest pixel: 28 dp at density 2.625 is 73.5, which becomes 74.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void drawCircle(float y, String text) {
        circleY = y;
        circleText = text;
        invalidate();
    }

    public void dismissCircle() {
        circleText = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Null or empty text means no circle is drawn.
        if (!TextUtils.isEmpty(circleText)) {
            float radius = dp2px(28);
            // The circle's right edge sits 16 dp to the left of the bar.
            float cx = getWidth() - indexBar.getWidth() - radius - dp2px(16);
            // Clamps the centre so the whole circle stays inside the view: at height 1000 and
            // radius 74, y stays within 74 to 926.
            float cy = Math.max(radius, Math.min(getHeight() - radius, circleY));
            canvas.drawCircle(cx, cy, radius, circlePaint);
            // Ascent is negative and descent positive, so subtracting half their sum places the
            // baseline that centres the glyphs on cy.
            canvas.drawText(circleText, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
