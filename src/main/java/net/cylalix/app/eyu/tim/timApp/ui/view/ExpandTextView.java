/*
 * Decides folding only after layout. setText and setChanged first clear the line limit and
 * ellipsis so the full text is laid out, then post apply to run once the line count is known.
 * apply compares getLineCount with 5 and either reports onLoss, keeps every line and reports
 * onExpand, or cuts the text to 5 lines with an ending ellipsis and reports onCollapse.
 */
package net.cylalix.app.eyu.tim.timApp.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * Post text folded to a few lines: after layout it tells the callback whether the text is
 * folded (onCollapse), unfolded (onExpand) or short enough to need neither (onLoss).
 */
public class ExpandTextView extends AppCompatTextView {

    public interface Callback {
        void onExpand();

        void onCollapse();

        void onLoss();
    }

    private static final int MAX_LINES = 5;

    private Callback callback;
    private boolean expand;

    public ExpandTextView(Context context) {
        super(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text, boolean expand, Callback callback) {
        this.expand = expand;
        this.callback = callback;
        // The limit must be lifted before measuring. With 5 lines still set, getLineCount would
        // never exceed 5 and long text would look short.
        setMaxLines(Integer.MAX_VALUE);
        setEllipsize(null);
        setText(text);
        // Posting to the view's queue lets apply read the line count of the new layout.
        post(this::apply);
    }

    /** Folds or unfolds the text. */
    public void setChanged(boolean expand) {
        this.expand = expand;
        setMaxLines(Integer.MAX_VALUE);
        setEllipsize(null);
        post(this::apply);
    }

    private void apply() {
        // For example, 5 lines gives onLoss, while 6 lines is folded or left unfolded depending on
        // expand.
        if (getLineCount() <= MAX_LINES) {
            if (callback != null) {
                callback.onLoss();
            }
            return;
        }
        if (expand) {
            if (callback != null) {
                callback.onExpand();
            }
        } else {
            setMaxLines(MAX_LINES);
            setEllipsize(TextUtils.TruncateAt.END);
            if (callback != null) {
                callback.onCollapse();
            }
        }
    }
}
