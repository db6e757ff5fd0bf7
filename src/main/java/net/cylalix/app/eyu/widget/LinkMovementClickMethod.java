/*
 * Handles down and up touches on spanned text by mapping the touch point to a character offset
 * through the text layout and looking for a clickable span there. On a down over a link, it
 * selects the link's text and consumes the event. On an up over a link, it runs the link only if
 * the press lasted under 500 ms. Touches off any link clear the selection and return false, so the
 * text view's own click and long-click handling runs. One shared instance is handed out, and it
 * stores the down time.
 */
package net.cylalix.app.eyu.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link handling for chat texts: a tap on a link opens it, while a tap elsewhere or a long press
 * goes to the text view's own listeners (so the message can still be long-pressed).
 */
public class LinkMovementClickMethod extends LinkMovementMethod {

    private static LinkMovementClickMethod instance;
    private long downTime;

    public static LinkMovementClickMethod getInstance() {
        // Created lazily on the first call, without locking.
        if (instance == null) {
            instance = new LinkMovementClickMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = System.currentTimeMillis();
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Converts the touch to layout coordinates by removing the padding and adding the
            // view's scroll, so the offset lookup matches the drawn text.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout == null) {
                // Before the text is laid out there is nothing to hit-test, so the touch is left
                // to the view.
                return false;
            }
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // A zero-width range finds the spans that cover the offset; when several do, only the
            // first is used.
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // A long press is left to the view's long-click listener.
                    if (System.currentTimeMillis() - downTime < 500) {
                        links[0].onClick(widget);
                    }
                } else {
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                }
                return true;
            }
            // Clears any selection left by an earlier down on a link.
            Selection.removeSelection(buffer);
        }
        return false;
    }
}
