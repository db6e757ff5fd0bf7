// Stand-in for AndroidUtilCode 1.x (com.blankj.utilcode.util) SpanUtils: builds styled text; each style applies to the text appended last.
package com.blankj.utilcode.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

public final class SpanUtils {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private final TextView view;
    private int start;

    public SpanUtils() {
        this(null);
    }

    private SpanUtils(TextView view) {
        this.view = view;
    }

    public static SpanUtils with(TextView view) {
        return new SpanUtils(view);
    }

    public SpanUtils append(CharSequence text) {
        start = builder.length();
        builder.append(text == null ? "" : text);
        return this;
    }

    /** Appends a blank of the given width in px. */
    public SpanUtils appendSpace(final int size) {
        start = builder.length();
        builder.append(" ");
        builder.setSpan(new ReplacementSpan() {
            @Override
            public int getSize(Paint paint, CharSequence text, int s, int e, Paint.FontMetricsInt fm) {
                return size;
            }

            @Override
            public void draw(Canvas canvas, CharSequence text, int s, int e, float x, int top, int y, int bottom, Paint paint) {
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /** Makes the last text clickable; the view (if any) gets link movement so clicks arrive. */
    public SpanUtils setClickSpan(ClickableSpan span) {
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (view != null && !(view.getMovementMethod() instanceof LinkMovementMethod)) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return this;
    }

    public SpannableStringBuilder create() {
        return builder;
    }
}
