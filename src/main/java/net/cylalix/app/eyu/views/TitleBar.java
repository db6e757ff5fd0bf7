/*
 * Builds three TextViews in code inside a RelativeLayout: the back control pinned left, the title
 * centred and the action pinned right, each as tall as the bar. onMeasure forces the bar's height
 * to 48dp whatever the layout asks. The styled attributes are applied last, through the same
 * setters callers use, so the right action starts hidden until it is given text.
 */
package net.cylalix.app.eyu.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.R;

/**
 * Simple title bar of the contact and settings screens: a back button on the left (which closes
 * the screen, or shows a text instead), the title in the centre and a text action on the right;
 * the layout gives the title (center_text) and the action's text (right_text).
 */
public class TitleBar extends RelativeLayout {

    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private final int barHeight;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp and multiplied by the screen density; at density 2 the bar is 96
        // px and the padding 30 px.
        float d = getResources().getDisplayMetrics().density;
        barHeight = (int) (48 * d);
        int pad = (int) (15 * d);
        // A background set in the layout XML is kept; only a missing one becomes white.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        leftView = text(context, 16);
        leftView.setText("‹");
        leftView.setTextSize(28);
        leftView.setPadding(pad, 0, pad, 0);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(leftView, lp);
        // The default back action closes the hosting activity, does nothing when the context is
        // not an Activity, and is replaced by setLeftAction.
        leftView.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });

        titleView = text(context, 18);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Capping the width at 220dp keeps a long title single-line and cut with an ellipsis at
        // the end.
        titleView.setMaxWidth((int) (220 * d));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(titleView, lp);

        rightView = text(context, 15);
        rightView.setPadding(pad, 0, pad, 0);
        rightView.setVisibility(GONE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(rightView, lp);

        // Read after the child views exist, because setTitle and setRightText write into them.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        setTitle(a.getString(R.styleable.TitleBar_center_text));
        setRightText(a.getString(R.styleable.TitleBar_right_text));
        a.recycle();
    }

    private static TextView text(Context context, int sp) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(sp);
        tv.setTextColor(0xFF333333);
        return tv;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height spec is replaced, with the exact bar height; the width spec passes
        // through.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** 0 hides the back icon. */
    public void setLeftIcon(int resId) {
        // Both branches clear the text; the icon goes in the left compound drawable, and 0 removes
        // it.
        if (resId == 0) {
            leftView.setText("");
            leftView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            leftView.setText("");
            leftView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        }
    }

    public void setLeftText(String text) {
        leftView.setTextSize(16);
        leftView.setText(text);
    }

    public void setLeftAction(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        rightView.setText(text);
        // Null or empty text hides the action view, so it takes no space.
        rightView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public String getRightText() {
        return rightView.getText().toString();
    }

    public void setRightAction(View.OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }
}
