/*
 * Custom toolbar with left, center and right slots, configured from XML attributes. The
 * constructor reads the attributes and inflates R.layout.layout_tool_bar without attaching it.
 * onFinishInflate then looks up the three slot layouts and the content view, fills each slot with
 * an optional text and tinted icon, and attaches the bar either directly or below a StatusBarView.
 * Setters for click listeners, texts and background work on the views found in onFinishInflate.
 * They therefore need that step to have run, which Android does when the toolbar is inflated from
 * XML.
 */
package com.example.ui.widget.toolbar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleableRes;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ui.R;
import com.example.ui.utils.DisplayUtil;
import com.example.ui.utils.statusbar.StatusBarView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 带左、中、右三个区域的自定义工具栏。
 */
public class SToolBar extends FrameLayout {

    /**
     * Colors are ARGB ints; the text and icon colors of all three slots default to white when the
     * attribute is absent.
     */
    private int mLeftTextColor;
    private int mCenterTextColor;
    private int mRightTextColor;
    private int mLeftIconColor;
    private int mCenterIconColor;
    private int mRightIconColor;

    private String mLeftText;
    private String mCenterText;
    private String mRightText;
    /**
     * Sizes are kept in pixels as read from the attributes and are converted back to sp in
     * onFinishInflate, because TextView.setTextSize(float) takes sp.
     */
    private float mLeftTextSize;
    private float mCenterTextSize;
    private float mRightTextSize;
    private Drawable mLeftIcon;
    private Drawable mCenterIcon;
    private Drawable mRightIcon;
    private LinearLayout mLeft;
    private LinearLayout mCenter;
    private LinearLayout mRight;

    private Drawable mBgDrawable;
    private int mToolbarBgColor;

    private OnLeftClickListener mLeftClickListener;
    private OnCenterClickListener mCenterClickListener;
    private OnRightClickListener mRightClickListener;

    /**
     * Root of the inflated bar layout; it holds the slots, the content view and the shadow view,
     * and is added to this FrameLayout only in onFinishInflate.
     */
    private View mView;
    private View mContentView;
    //全屏标识
    private int mFullStatusBar;
    /**
     * Shadow flag from enable_shadow_line, default 1: the shadow view is shown only when this is 0
     * and hidden for any other value.
     */
    private int mEnableShadow;
    /**
     * Lazily cached children of the center slot, read by position from mCenter; see
     * getCenterTextView and getCenterImageView.
     */
    private TextView mCenterTextView;
    private ImageView mCenterImageView;
    private TextView mTvRight;

    public SToolBar(@NonNull Context context) {
        this(context, null);
    }

    public SToolBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SToolBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The three slots all follow the same pattern: text, text color, text size, icon and icon
        // tint. The default size is sp2px(14), so on a device with scaledDensity 3 it is 42 px.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SToolBar, defStyleAttr, 0);


        mLeftText = typedArray.getString(R.styleable.SToolBar_left_text);
        mLeftTextColor = typedArray.getColor(R.styleable.SToolBar_left_text_color, Color.WHITE);
        mLeftTextSize = typedArray.getDimensionPixelSize(R.styleable.SToolBar_left_text_size,
                sp2px(14)
        );
        mLeftIcon = getDrawableCompat(context, typedArray, R.styleable.SToolBar_left_icon);
        mLeftIconColor = typedArray.getColor(R.styleable.SToolBar_left_icon_color, Color.WHITE);


        mCenterText = typedArray.getString(R.styleable.SToolBar_center_text);
        mCenterTextColor = typedArray.getColor(R.styleable.SToolBar_center_text_color, Color.WHITE);
        mCenterTextSize = typedArray.getDimensionPixelSize(R.styleable.SToolBar_center_text_size,
                sp2px(14));
        mCenterIcon = getDrawableCompat(context, typedArray, R.styleable.SToolBar_center_icon);
        mCenterIconColor = typedArray.getColor(R.styleable.SToolBar_center_icon_color, Color.WHITE);


        mRightText = typedArray.getString(R.styleable.SToolBar_right_text);
        mRightTextColor = typedArray.getColor(R.styleable.SToolBar_right_text_color, Color.WHITE);
        mRightTextSize = typedArray.getDimensionPixelSize(R.styleable.SToolBar_right_text_size, sp2px(14));

        mRightIcon = getDrawableCompat(context, typedArray, R.styleable.SToolBar_right_icon);
        mRightIconColor = typedArray.getColor(R.styleable.SToolBar_right_icon_color, Color.WHITE);

        mFullStatusBar = typedArray.getInt(R.styleable.SToolBar_enable_status_bar, 1);
        mEnableShadow = typedArray.getInt(R.styleable.SToolBar_enable_shadow_line, 1);

        mBgDrawable = typedArray.getDrawable(R.styleable.SToolBar_background);
        // Read with getInt, and 0 means "not set". A fully transparent color given here is
        // therefore never applied.
        mToolbarBgColor = typedArray.getInt(R.styleable.SToolBar_background_color, 0);

        typedArray.recycle();

        // attachToRoot is false, so mView gets this toolbar's layout params but no parent;
        // onFinishInflate decides where it is attached.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tool_bar, this, false);
    }

    /**
     * If the platform cannot inflate the drawable and throws NotFoundException, it is created
     * again through VectorDrawableCompat from the raw resource id. An absent attribute yields
     * null, which initLayout treats as "no icon".
     */
    private Drawable getDrawableCompat(@NonNull Context context, TypedArray typedArray, @StyleableRes int id) {
        Drawable leftIcon;
        try {
            leftIcon = typedArray.getDrawable(id);
        } catch (Resources.NotFoundException e) {
            leftIcon = VectorDrawableCompat.create(getResources(), typedArray.getResourceId(id, -1), context.getTheme());
        }
        return leftIcon;
    }

    /**
     * sp转px的方法。
     */
    private int sp2px(float sp) {
        // The result is truncated to int, so fractional pixels are dropped.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /**
     * px转sp的方法。
     */
    public float px2sp(float pxValue) {
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        // This is the inverse of sp2px. With scaledDensity 3, 42 px gives back 14 sp; a size
        // truncated by sp2px may come back slightly smaller.
        return (pxValue / fontScale);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // All lookups go through mView, because the bar is not yet a child of this view at this
        // point.
        mLeft = findView(mView, R.id.id_tool_bar_left);
        mCenter = findView(mView, R.id.id_tool_bar_center);
        mRight = findView(mView, R.id.id_tool_bar_right);

        // mContentView is always set here, so setToolbarBackgroundColor works whether or not
        // background_color was given.
        mContentView = findView(mView, R.id.id_tool_bar_layout);
        if (mToolbarBgColor != 0) {
            setBackground(mContentView, mToolbarBgColor);
        }

        // Each slot gets a TextView first and an ImageView second, and only for the parts that are
        // set. Code below that reads children by index depends on this order.
        initLayout(mLeft, mLeftIcon, mLeftText, mLeftIconColor, mLeftTextColor, px2sp(mLeftTextSize));
        initLayout(mCenter, mCenterIcon, mCenterText, mCenterIconColor, mCenterTextColor, px2sp(mCenterTextSize));
        initLayout(mRight, mRightIcon, mRightText, mRightIconColor, mRightTextColor, px2sp(mRightTextSize));

        // enable_status_bar defaults to 1, which attaches the bar directly. With 0, a vertical
        // LinearLayout places a StatusBarView above the bar. Below KITKAT the 0 case adds nothing,
        // so the bar is not shown.
        if (mFullStatusBar != 0) {
            addView(mView);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 竖直布局：状态栏占位视图在上，工具栏在下
                LinearLayout parent = new LinearLayout(getContext());
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                parent.setLayoutParams(linearParams);
                parent.setOrientation(LinearLayout.VERTICAL);

                StatusBarView statusBarView = new StatusBarView(getContext());

                parent.addView(statusBarView);
                parent.addView(mView);
                addView(parent);
            }
        }

        // findViewById searches this view's children, so the shadow is only found once mView has
        // been attached above.
        View shadow = findViewById(R.id.id_tool_bar_shadow);
        if (mEnableShadow == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                shadow.setVisibility(View.VISIBLE);
            } else {
                shadow.setVisibility(View.VISIBLE);
            }
        } else {
            if (shadow != null) {
                shadow.setVisibility(View.GONE);
            }
        }
    }

    public void setBackground(View contentView, int col) {
        contentView.setBackgroundColor(col);
    }
    /**
     * Takes a color resource id, not a color int, and resolves it through ContextCompat. It then
     * sets the shadow view to VISIBLE when mEnableShadow is 0 and to GONE otherwise, the same rule
     * onFinishInflate uses.
     */
    public void setToolbarBackgroundColor(@ColorRes int color){
        mContentView.setBackgroundColor(ContextCompat.getColor(getContext(),color));
        // 处理阴影
        if (mEnableShadow == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                findViewById(R.id.id_tool_bar_shadow).setVisibility(mEnableShadow != 0 ? View.GONE : View.VISIBLE);
            } else {
                findViewById(R.id.id_tool_bar_shadow).setVisibility(mEnableShadow != 0 ? View.GONE : View.VISIBLE);
            }
        } else {
            findViewById(R.id.id_tool_bar_shadow).setVisibility(mEnableShadow != 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Each setter stores its listener and then registers a click handler on the matching slot
     * through initListener.
     */
    public void setLeftClickListener(OnLeftClickListener listener) {
        mLeftClickListener = listener;
        initListener(mLeft);
    }

    public void setCenterClickListener(OnCenterClickListener listener) {
        mCenterClickListener = listener;
        initListener(mCenter);
    }

    public void setRightClickListener(OnRightClickListener listener) {
        mRightClickListener = listener;
        initListener(mRight);
    }

    public void setRightVisibility(int Visibility)
    {
        mRight.setVisibility(Visibility);
    }

    /**
     * The layout is matched by identity against the slot fields, and a handler is only registered
     * when that slot's listener is non-null. Each handler calls the client callback first and then
     * reports the click to Sensors Analytics.
     */
    private void initListener(LinearLayout layout) {
        if (layout == mLeft && mLeftClickListener != null) {
            layout.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    mLeftClickListener.onClick(v);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if (layout == mCenter && mCenterClickListener != null) {
            layout.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    mCenterClickListener.onClick(v);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if (layout == mRight && mRightClickListener != null) {
            layout.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    mRightClickListener.onClick(v);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    public interface OnLeftClickListener {
        void onClick(View view);
    }

    public interface OnCenterClickListener {
        void onClick(View view);
    }

    public interface OnRightClickListener {
        void onClick(View view);
    }

    /**
     * Empty or null text adds no TextView, and a null drawable adds no ImageView, so a slot can
     * end up with zero, one or two children. The text gets 5 dp of right padding. The icon is
     * wrapped with DrawableCompat so the tint applies to the wrapper.
     */
    private void initLayout(LinearLayout layout, Drawable drawable, String title, int iconColor, int textColor, float textSize) {
        if (!TextUtils.isEmpty(title)) {
            TextView textView = new TextView(getContext());
            textView.setText(title);
            textView.setTextColor(textColor);
            textView.setTextSize(textSize);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, 0, DisplayUtil.dip2px(getContext(), 5), 0);
            layout.addView(textView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }

        if (drawable != null) {
            ImageView leftIconView = new ImageView(getContext());
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable, iconColor);
            leftIconView.setImageDrawable(drawable);
            layout.addView(leftIconView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Casts child 0 to TextView, so the center slot must have been given center_text; with only an
     * icon, child 0 is the ImageView.
     */
    private TextView getCenterTextView() {
        if (mCenterTextView == null) {
            mCenterTextView = (TextView) mCenter.getChildAt(0);
        }
        return mCenterTextView;
    }

    private ImageView getCenterImageView() {
        // The icon is at index 1 only when both center text and center icon were set; otherwise
        // this returns null and callers must check.
        if (mCenterImageView == null && mCenter.getChildCount() >= 2) {
            mCenterImageView = (ImageView) mCenter.getChildAt(1);
        }
        return mCenterImageView;
    }

    public View getRightView() {
        return mRight;
    }

    public View getLeftView() {
        return mLeft;
    }

    public void setCenterTxt(@StringRes int res) {
        getCenterTextView().setText(res);
    }

    public void setCenterTxt(String res) {
        getCenterTextView().setText(res);
    }

    public void toggleCenterIconDefaultAnim() {
        ImageView centerImageView = getCenterImageView();
        if (centerImageView != null) {
            // Adds half a turn to the current rotation. From 0 the icon goes to 180, and the next
            // call gives 180/180 + 1 = 2, so 360. If a call comes mid-animation at 90, the
            // truncated count is 0 + 1 and the target is 180 again.
            int count = (int) (centerImageView.getRotationX() / 180) + 1;
            ViewCompat.animate(centerImageView).rotationX(count * 180).start();
        }
    }

    public void showDisplayHomeAsUpEnabled() {
        // Runs only when the left slot is empty. The empty title means only the back icon, tinted
        // with colorPrimary, is added, so the text color and size of 0 are unused.
        if (mLeft.getChildCount() == 0) {
            initLayout(mLeft, ContextCompat.getDrawable(getContext(), R.drawable.ic_back), "", ContextCompat.getColor(getContext(), R.color.colorPrimary), 0, 0);
        }
    }

    //全套右边设置文字

    public void setRightTxt(String res) {
        // Only updates the right slot when it holds exactly one child that is a TextView, which
        // means right_text was set without right_icon. In every other case the call does nothing.
        if (mRight.getChildCount() == 1) {
            View childAt = mRight.getChildAt(0);
            if(childAt instanceof TextView){
                mTvRight = (TextView) childAt;
                mTvRight.setText(res);
            }
        }

    }

    private <T extends View> T findView(View view, @IdRes int id) {
        // Unchecked cast: the caller's target type decides T, so a wrong id or view type fails
        // only at the assignment.
        return (T) view.findViewById(id);
    }

}
