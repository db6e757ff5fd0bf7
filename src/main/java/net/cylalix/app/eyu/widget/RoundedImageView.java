/*
 * Clips the image view to a rounded rectangle, or to a circle when the view is square, and can
 * draw a short white text over a resource image used as a placeholder. The text lives only until
 * the next setImageDrawable, so a loaded picture replaces the placeholder without extra calls.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view with rounded corners (a circle when it is square, as for avatars). It can also show
 * a coloured placeholder with a short text, e.g. the last two characters of a name, until a
 * picture is set.
 */
public class RoundedImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Corner radius of 6dp, used only when the view is not square.
     */
    private final float cornerRadius;
    /**
     * Placeholder text drawn over the image; null means nothing is drawn.
     */
    private String text;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cornerRadius = 6 * getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Shows the drawable resource as background colour with the text drawn over it. */
    public void setImageResourceAndText(int resId, String text) {
        setImageResource(resId);
        // The text is set after the image, and invalidate draws it.
        this.text = text;
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Any new drawable, such as a loaded picture, drops the placeholder text.
        text = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Clipping is skipped before layout, while the size is still zero.
        if (w > 0 && h > 0) {
            clipPath.reset();
            rect.set(0, 0, w, h);
            // A square view gets a radius of half its side, which makes a circle, for example a
            // 96px view with a 48px radius.
            float radius = w == h ? w / 2f : cornerRadius;
            clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        // The image is drawn after clipping so it takes the rounded shape, and the text is drawn
        // over it afterwards.
        super.onDraw(canvas);
        if (text != null && w > 0) {
            // The text size is a third of the smaller side, so a 48px view gets 16px text.
            textPaint.setTextSize(Math.min(w, h) / 3f);
            // The baseline is shifted by half of (ascent plus descent) so the glyphs are centred
            // on the view's middle.
            float y = h / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, w / 2f, y, textPaint);
        }
    }
}
