/*
 * Decides on each touch whether a ClickableSpan lies under the finger, and records the answer in
 * passToTv for the row to read afterwards.
 */
package net.cylalix.app.eyu.ui.growing.callback;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement for a comment row: a touch on a name span is the span's; isPassToTv tells the
 * row's own click and long-press handlers whether the last touch was outside every span.
 */
public class CircleMovementMethod extends LinkMovementMethod {
    /**
     * True until a touch lands on a span; each down or up rewrites it.
     */
    private boolean passToTv = true;

    public boolean isPassToTv() {
        return passToTv;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            // Turns view coordinates into layout coordinates, e.g. x 50 with total left padding 10
            // and no scroll gives 40.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            ClickableSpan[] spans = new ClickableSpan[0];
            // With no layout yet, no span can be found, so the touch passes to the row.
            if (widget.getLayout() != null) {
                int line = widget.getLayout().getLineForVertical(y);
                int off = widget.getLayout().getOffsetForHorizontal(line, x);
                spans = buffer.getSpans(off, off, ClickableSpan.class);
            }
            passToTv = spans.length == 0;
            if (!passToTv) {
                // Only the up fires a span, and only the first span found; the down is consumed so
                // that the touch stream reaches the up.
                if (action == MotionEvent.ACTION_UP) {
                    spans[0].onClick(widget);
                }
                return true;
            }
            Selection.removeSelection(buffer);
        }
        // Moves, cancels and touches off every span are left unhandled.
        return false;
    }
}
