/*
 * A text view that cuts overflowing text at the end and, after every layout pass, gives its line
 * count to an optional listener. The "more" text is only stored and returned here.
 */
package net.cylalix.app.eyu.ui.app.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * TextView that ends cut text with "…" plus an optional "more" text, and reports after layout
 * how many lines the text takes (at most the maximum line count).
 */
public class TextViewMultilineEllipse extends AppCompatTextView {

    public interface OnLineListener {
        void onLines(TextViewMultilineEllipse view, int lines);
    }

    private String ellipsisMore = "";
    private OnLineListener onLineListener;

    public TextViewMultilineEllipse(Context context) {
        super(context);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public TextViewMultilineEllipse(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setEllipsisMore(String more) {
        // Null is stored as an empty string, so getEllipsisMore never returns null.
        ellipsisMore = more == null ? "" : more;
    }

    public String getEllipsisMore() {
        return ellipsisMore;
    }

    public void setOnLineListener(OnLineListener listener) {
        onLineListener = listener;
        // Asks for a new layout so that a listener set after the view was laid out still gets a
        // count on the next pass.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // getLayout is null until the text has been measured, so no count is reported before then.
        // Every later layout reports again, so the listener can get the same count many times.
        if (onLineListener != null && getLayout() != null) {
            onLineListener.onLines(this, getLineCount());
        }
    }
}
