/*
 * Lays the text out with a StaticLayout at the width the caller passes, not the view's own width.
 * This lets it decide before layout, for example while a RecyclerView binds a row, whether the
 * text runs past three lines. The fold state lives in state, and each link's click handler flips
 * it, re-renders, then tells the listener.
 */
package net.cylalix.app.eyu.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

/**
 * Text folded to a few lines with an "展开" link, unfolded with a "收起" link. Text short enough
 * to need neither gets a "详情" link instead, reported as noChangeState.
 */
public class ExpandableTextView extends AppCompatTextView {

    public interface OnExpandListener {
        void onExpand(ExpandableTextView view);

        void onShrink(ExpandableTextView view);

        void noChangeState(ExpandableTextView view);
    }

    public static final int STATE_SHRINK = 0;
    public static final int STATE_EXPAND = 1;
    private static final int MAX_LINES = 3;

    private OnExpandListener listener;
    private String text = "";
    private int width;
    private int state;

    public ExpandableTextView(Context context) {
        super(context);
        // LinkMovementMethod is what makes the ClickableSpan links respond to taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setExpandListener(OnExpandListener listener) {
        this.listener = listener;
    }

    /** Shows text measured for the given width, folded (STATE_SHRINK) or not (STATE_EXPAND). */
    public void updateForRecyclerView(String text, int width, int state) {
        this.text = text == null ? "" : text;
        this.width = width;
        this.state = state;
        render();
    }

    private void render() {
        TextPaint paint = getPaint();
        // The width is kept at least 1, so a caller passing 0 still gets a layout.
        StaticLayout layout = new StaticLayout(text, paint, Math.max(1, width), Layout.Alignment.ALIGN_NORMAL,
                1f, 0f, false);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // The link label is not part of the measured layout, so a text of exactly three lines can
        // wrap onto a fourth once the label is added.
        if (layout.getLineCount() <= MAX_LINES) {
            sb.append(text);
            appendLink(sb, " 详情", () -> {
                if (listener != null) {
                    listener.noChangeState(this);
                }
            });
        } else if (state == STATE_EXPAND) {
            sb.append(text);
            appendLink(sb, " 收起", () -> {
                // The state changes before render so the new branch is chosen, and the listener is
                // told after the text is updated.
                state = STATE_SHRINK;
                render();
                if (listener != null) {
                    listener.onShrink(this);
                }
            });
        } else {
            // getLineEnd(2) is the character offset just after the third line. Four characters are
            // dropped to make room for the ellipsis and link; for example, an end of 60 keeps
            // characters 0 to 55.
            int end = layout.getLineEnd(MAX_LINES - 1);
            sb.append(text, 0, Math.max(0, end - 4)).append("…");
            appendLink(sb, " 展开", () -> {
                state = STATE_EXPAND;
                render();
                if (listener != null) {
                    listener.onExpand(this);
                }
            });
        }
        setText(sb);
    }

    private void appendLink(SpannableStringBuilder sb, String label, final Runnable action) {
        // The span covers only the label, so taps on the body text do nothing.
        int start = sb.length();
        sb.append(label);
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                action.run();
            }
        }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
