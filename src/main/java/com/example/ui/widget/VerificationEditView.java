/*
 * Compound input row with an optional leading icon, an edit field and an optional trailing text
 * button. The constructor reads the styled attributes into fields and inflates the row layout into
 * this LinearLayout. onFinishInflate then finds the child views and applies those fields to them.
 * Taps on the trailing button are forwarded only after setBaseOnClickListener has been called.
 */
package com.example.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class VerificationEditView extends LinearLayout implements View.OnClickListener {

    private ImageView mIconView;
    private EditText mEditTextView;
    private TextView mRightView;

    private int mIconRes;
    /**
     * Holds a resolved color value from getColor, not a resource id; 0 means no tint attribute was
     * given.
     */
    private int mIconColorRes;
    private String mEditTitle;
    private String mEditHint;
    private String mRightText;
    private boolean mIsShowRight;

    public VerificationEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VerificationEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Attributes are read before the layout is inflated, and the TypedArray is recycled only
     * afterwards; absent attributes leave 0, null or false.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VerificationEditView);
        mIconRes = ta.getResourceId(R.styleable.VerificationEditView_verification_edit_icon, 0);
        mIconColorRes = ta.getColor(R.styleable.VerificationEditView_verification_edit_tint_color, 0);
        mEditTitle = ta.getString(R.styleable.VerificationEditView_verification_edit_text);
        mEditHint = ta.getString(R.styleable.VerificationEditView_verification_edit_hint);
        mRightText = ta.getString(R.styleable.VerificationEditView_verification_edit_right_text);
        mIsShowRight = ta.getBoolean(R.styleable.VerificationEditView_verification_edit_is_show_right, false);

        LayoutInflater.from(context).inflate(R.layout.view_verification_edit, this);
        ta.recycle();
    }


    /**
     * Child lookups and attribute application happen here, so they run only when this view itself
     * is inflated from XML; created in code, the three view fields stay null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIconView = (ImageView) findViewById(R.id.icon);
        mEditTextView = (EditText) findViewById(R.id.edit_text);
        mRightView = (TextView) findViewById(R.id.right_btn);


        // 0 is the attribute default, so the icon is hidden unless one was given.
        if (mIconRes > 0) {
            mIconView.setVisibility(VISIBLE);

            //添加颜色渲染
            if (mIconColorRes != 0) {
                // If any tinting step throws, the exception is dropped and this code sets no
                // image.
                try {
                    Drawable drawable = ContextCompat.getDrawable(getContext(), mIconRes);
                    Drawable tintDrawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(tintDrawable, mIconColorRes);
                    mIconView.setImageDrawable(tintDrawable);
                } catch (Exception e) {
                }

            } else {
                mIconView.setImageResource(mIconRes);
            }

        } else {
            mIconView.setVisibility(GONE);
        }

        mEditTextView.setText(mEditTitle);
        mEditTextView.setHint(mEditHint);

        // When the flag is false the right text is not applied, even if the attribute supplies it.
        if (mIsShowRight) {
            mRightView.setVisibility(VISIBLE);
            mRightView.setText(mRightText);
        } else {
            mRightView.setVisibility(GONE);
        }

    }

    public TextView getRightViewText() {
        return mRightView;
    }

    public void setRightViewText(String val) {
        mRightView.setText(val);
    }

    public EditText getEditTextView() {
        return mEditTextView;
    }

    private OnBaseClickListener mOnClickListener;

    public interface OnBaseClickListener {
        void onClick(View view);
    }

    /**
     * Until this is called, taps on the right button reach no listener here.
     */
    public void setBaseOnClickListener(OnBaseClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
        mRightView.setOnClickListener(this);
    }

    /**
     * Forwards the tap with this whole widget as the source rather than the tapped button, then
     * passes the tapped view to the analytics auto-track helper; a null listener only skips the
     * forward.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (mOnClickListener != null)
            mOnClickListener.onClick(this);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
