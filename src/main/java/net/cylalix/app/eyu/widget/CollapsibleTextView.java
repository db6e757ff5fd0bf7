/*
 * Vertical layout of a description text with an option link under it. setDesc shows the text
 * unlimited, then posts a read of its real line count once it is laid out. update then folds the
 * text to defaultLineCount lines with an ellipsis and shows the link, but only when the count
 * exceeds showMaxLineCount. Tapping the link flips the spread state, refreshes and tells the
 * listener which way it went. The count, text and colour setters take effect at the next update,
 * not immediately.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Long text shown folded to a number of lines, with a "spread" link under it that unfolds it and
 * a "shrink up" link that folds it again. Text that fits in the maximum line count is shown
 * whole, without a link.
 */
public class CollapsibleTextView extends LinearLayout {

    public interface OnCollapsibleListener {
        void onShrinkupChaged();

        void onSpreadChanged();
    }

    private final TextView descTv;
    private final TextView optionTv;
    /**
     * Lines shown while folded. With both defaults, a 4-line text shows whole and a 5-line text
     * folds to 3 lines.
     */
    private int defaultLineCount = 3;
    /**
     * Text of up to this many lines is never folded.
     */
    private int showMaxLineCount = 4;
    private String shrinkupText = "收起";
    private String spreadText = "展开";
    private int shrinkupColor = 0xFF353535;
    private int spreadColor = 0xFF81BE6B;
    private boolean spread;
    /**
     * Stays 0 until the posted measurement runs, which keeps the link hidden in the meantime.
     */
    private int fullLineCount;
    private OnCollapsibleListener listener;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        descTv = new TextView(context);
        descTv.setTextColor(0xFF333333);
        descTv.setTextSize(15);
        optionTv = new TextView(context);
        optionTv.setGravity(Gravity.LEFT);
        optionTv.setTextSize(14);
        optionTv.setVisibility(GONE);
        addView(descTv);
        addView(optionTv);
        optionTv.setOnClickListener(v -> {
            // The state is flipped and applied before the listener hears of it.
            spread = !spread;
            update();
            if (listener != null) {
                if (spread) {
                    listener.onSpreadChanged();
                } else {
                    listener.onShrinkupChaged();
                }
            }
        });
    }

    public void setDesc(CharSequence desc) {
        descTv.setText(desc);
        // Unlimited lines, so the later getLineCount measures the whole text rather than a folded
        // one.
        descTv.setMaxLines(Integer.MAX_VALUE);
        // New text always starts folded.
        spread = false;
        fullLineCount = 0;
        optionTv.setVisibility(GONE);
        // The full line count is known once the unfolded text is laid out.
        descTv.post(() -> {
            fullLineCount = descTv.getLineCount();
            update();
        });
    }

    public String getDesc() {
        return descTv.getText().toString();
    }

    public TextView getDescTv() {
        return descTv;
    }

    public void setDefaultLineCount(int count) {
        defaultLineCount = count;
    }

    public void setShowMaxLineCount(int count) {
        showMaxLineCount = count;
    }

    public void setShrinkupText(String text) {
        shrinkupText = text;
    }

    public void setSpreadText(String text) {
        spreadText = text;
    }

    public void setShrinkupColor(int color) {
        shrinkupColor = color;
    }

    public void setSpreadColor(int color) {
        spreadColor = color;
    }

    public void setOnCollapsibleListener(OnCollapsibleListener listener) {
        this.listener = listener;
    }

    private void update() {
        // Empty or short text shows whole and hides the link.
        if (TextUtils.isEmpty(descTv.getText()) || fullLineCount <= showMaxLineCount) {
            descTv.setMaxLines(Integer.MAX_VALUE);
            optionTv.setVisibility(GONE);
            return;
        }
        optionTv.setVisibility(VISIBLE);
        if (spread) {
            descTv.setMaxLines(Integer.MAX_VALUE);
            optionTv.setText(shrinkupText);
            optionTv.setTextColor(shrinkupColor);
        } else {
            descTv.setMaxLines(defaultLineCount);
            // The ellipsis marks the cut at the end of the last folded line.
            descTv.setEllipsize(TextUtils.TruncateAt.END);
            optionTv.setText(spreadText);
            optionTv.setTextColor(spreadColor);
        }
    }
}
