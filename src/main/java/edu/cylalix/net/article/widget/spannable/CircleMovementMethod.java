/*
 * Gesture state lives in fields between calls. ACTION_DOWN finds the clickable span under the
 * finger, highlights either that span or the whole view, and records in isPassToTv whether a span
 * was hit. ACTION_UP fires the span, while ACTION_CANCEL only ends the press; both clear the
 * highlight.
 */
package edu.cylalix.net.article.widget.spannable;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method of comment lines: a tap on a clickable span goes to the span (highlighted while
 * pressed); a tap elsewhere is passed to the TextView, which isPassToTv then reports.
 */
public class CircleMovementMethod extends BaseMovementMethod {
    private final int textViewBgColor;
    private final int clickableSpanBgColor;
    private ClickableSpan mClickLinks;
    private BackgroundColorSpan mBgSpan;
    private boolean isPassToTv = true;

    public CircleMovementMethod(int textViewBgColor, int clickableSpanBgColor) {
        this.textViewBgColor = textViewBgColor;
        this.clickableSpanBgColor = clickableSpanBgColor;
    }

    public boolean isPassToTv() {
        return isPassToTv;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            Layout layout = widget.getLayout();
            // Converts the touch point to text-layout coordinates by subtracting the total
            // padding, which includes compound drawables, and adding the scroll offset.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            mClickLinks = null;
            if (layout != null) {
                // Maps y to a line and x to the nearest character offset on it, then collects the
                // clickable spans at that offset and keeps the first.
                int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
                if (links.length > 0) {
                    mClickLinks = links[0];
                }
            }
            // Decided only on DOWN and kept through MOVE, UP and CANCEL of the same gesture, so
            // the final return treats the whole gesture one way.
            isPassToTv = mClickLinks == null;
            if (mClickLinks != null) {
                mBgSpan = new BackgroundColorSpan(clickableSpanBgColor);
                // The highlight covers exactly the link's range and is kept in mBgSpan, so UP or
                // CANCEL removes that same span.
                buffer.setSpan(mBgSpan, buffer.getSpanStart(mClickLinks), buffer.getSpanEnd(mClickLinks),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                // When no link is under the finger, the whole view takes the press colour instead.
                widget.setBackgroundColor(textViewBgColor);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // CANCEL clears the highlight without firing the link.
            if (mClickLinks != null && action == MotionEvent.ACTION_UP) {
                mClickLinks.onClick(widget);
            }
            if (mBgSpan != null) {
                buffer.removeSpan(mBgSpan);
                mBgSpan = null;
            }
            // Reset on every UP and CANCEL, whichever branch DOWN took.
            widget.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        }
        // Returns true for a gesture that started on a link; otherwise the base movement method
        // decides.
        return isPassToTv ? super.onTouchEvent(widget, buffer, event) : true;
    }
}
