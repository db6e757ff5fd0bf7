/*
 * Builds a horizontal back button in code from an arrow image and a text label. Every constructor
 * chains into the three-argument one, which reads the arrow drawable and text color from the
 * back_view styleable, falls back to defaults, and only then calls initView. That order matters,
 * because initView reads those fields when it creates the children. setPressed forwards the
 * pressed state to both children, so their state-dependent drawables and colors follow the
 * parent's.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class BackView extends LinearLayout {
    private final String TAG = "BackView";

    private ImageView ivBack;
    private TextView tvBack;

    /**
     * Used as the arrow resource when the mDrawable attribute is absent.
     */
    private int default_drawable = R.drawable.icon_back_white;

    /**
     * A color resource id, not a color value; the constructor resolves it through getColor before
     * using it.
     */
    private int default_color = R.color.color_ffffff;
    private int drawable_2 = 0;
    /**
     * Starts as the resource id, but the constructor always overwrites it with a resolved color
     * before initView reads it.
     */
    private int color_8 = default_color;

    public BackView(Context context) {
        this(context, null);
    }

    public BackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public BackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources res = getResources();
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.back_view, defStyleAttr, 0);
        color_8 = typedArray.getColor(R.styleable.back_view_mColor, res.getColor(default_color));

        drawable_2 = typedArray.getResourceId(R.styleable.back_view_mDrawable, default_drawable);

        Log.i(TAG, "BackView: color = " + color_8 + " drawable = " + drawable_2);
        // Both values are copied out first, since the TypedArray must not be read after recycle.
        typedArray.recycle();

        initView();

    }

    private void initView() {
        this.setBackgroundResource(R.drawable.drawable_black33);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER);
        this.setPadding(ViewUtil.x(getContext(), 22),
                0, ViewUtil.x(getContext(), 22), 0);

        ivBack = new ImageView(getContext());

        LinearLayout.LayoutParams arrowLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowLayoutParams.width = ViewUtil.x(getContext(), 21);
        arrowLayoutParams.height = ViewUtil.x(getContext(), 37);
        arrowLayoutParams.rightMargin = ViewUtil.x(getContext(),8);
        ivBack.setLayoutParams(arrowLayoutParams);
        // The arrow is applied as a background, so it is drawn at the fixed 21 by 37 size set
        // above.
        ivBack.setBackgroundResource(drawable_2);
        this.addView(ivBack);

        tvBack = new TextView(getContext());
        tvBack.setText(R.string.back);
        tvBack.setTextColor(color_8);
        tvBack.setTextSize(ViewUtil.font(getContext(), 32));
        this.addView(tvBack);

    }

    public void setText(String text) {
        tvBack.setText(text);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);

        Log.i(TAG, "setPressed: pressed=" + pressed);

        // The children stay null until initView runs, so a call that arrives earlier only updates
        // this layout.
        if (ivBack != null) {
            ivBack.setPressed(pressed);
        }

        if (tvBack != null) {
            tvBack.setPressed(pressed);
        }

    }

}
