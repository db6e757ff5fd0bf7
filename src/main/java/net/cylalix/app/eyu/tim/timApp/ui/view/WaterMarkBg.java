/*
 * Fills its bounds with a flat background colour, then tiles the block of labels across a rotated
 * canvas. Text size is converted from sp with scaledDensity and the 60 dp gaps with density, so
 * spacing scales with the screen. setAlpha and setColorFilter act on the text paint only.
 */
package net.cylalix.app.eyu.tim.timApp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Watermark background: the given lines (e.g. the user's name and phone ending) repeated over
 * the whole area, tilted by the given degrees, in light grey text of the given size (sp).
 */
public class WaterMarkBg extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> labels;
    private final int degrees;
    private final float density;

    public WaterMarkBg(Context context, List<String> labels, int degrees, int fontSizeSp) {
        this.labels = labels;
        this.degrees = degrees;
        // density converts the 60 dp gaps used in draw into pixels.
        this.density = context.getResources().getDisplayMetrics().density;
        paint.setColor(0x1A000000);
        paint.setTextSize(fontSizeSp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void draw(Canvas canvas) {
        int width = getBounds().width();
        int height = getBounds().height();
        // The background is drawn even when there are no labels.
        canvas.drawColor(0xFFF7F7F7);
        if (labels == null || labels.isEmpty()) {
            return;
        }
        // Each label line takes 1.4 times the text size, for example 56 px for 40 px text.
        float lineHeight = paint.getTextSize() * 1.4f;
        float textWidth = 0;
        for (String label : labels) {
            textWidth = Math.max(textWidth, paint.measureText(label));
        }
        // For example, a widest label of 200 px at density 2 gives a column step of 200 + 120 =
        // 320 px.
        float stepX = textWidth + 60 * density;
        // For example, two labels at 40 px text give a row step of 2 × 56 + 120 = 232 px.
        float stepY = lineHeight * labels.size() + 60 * density;
        canvas.save();
        canvas.rotate(degrees);
        // The rotated grid reaches beyond the bounds so the corners are covered too.
        int diagonal = (int) Math.sqrt(width * width + height * height);
        for (float y = -diagonal; y < diagonal; y += stepY) {
            for (float x = -diagonal; x < diagonal; x += stepX) {
                for (int i = 0; i < labels.size(); i++) {
                    canvas.drawText(labels.get(i), x, y + i * lineHeight, paint);
                }
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        // The alpha changes only the text paint, not the background colour filled by drawColor.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The drawable always reports itself as translucent, whatever it draws.
        return PixelFormat.TRANSLUCENT;
    }
}
