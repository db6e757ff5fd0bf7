/*
 * Fixed 48dp title bar built from an inflated layout, with fluent setters that show, hide and wire
 * its parts: back area or two tab titles on the left, title block in the middle, text and image
 * buttons on the right, and a search box that can replace the title. The backKept flag links
 * isBackLinearShow, onBackBtnClick and setLeftTitle, so the order in which a screen calls them
 * decides whether the back area or the left title is shown. Most setters return the bar so calls
 * can be chained.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.R;

/**
 * The app's title bar: back area (or left/right tab titles), centred title with sub title and
 * drop-down icon, and on the right a text button, two image buttons and a "more" button with a
 * notice badge. The view type picks which right buttons a screen starts with.
 */
public class TitleActionBar extends RelativeLayout {

    /** Main tab page with the "more" (add) button. */
    public static final int TYPE_MAIN_MORE = 1;
    /** One-to-one chat: the right button opens the chat settings. */
    public static final int TYPE_C2C_CHAT = 6;
    /** Group chat: two right buttons. */
    public static final int TYPE_GROUP_CHAT = 11;

    private final View backLinear;
    private final View titleLl;
    private final TextView leftTv;
    private final TextView rightTv;
    private final TextView title;
    private final View titleIcon;
    private final TextView subTitle;
    private final TextView tvTitleRight;
    private final ImageView rightBtn;
    private final ImageView rightBtn2;
    private final View redPoint;
    private final ImageView moreBtn;
    private final TextView noticeNum;
    private final View searchLl;
    private final EditText searchEt;
    private final View clearBtn;
    private final View goLastBtn;
    /**
     * 48dp converted to pixels once, and used by onMeasure as the exact height.
     */
    private final int barHeight;
    /** Set once a screen asks for the back area (shows it or gives it a listener): a left title then waits beside it. */
    private boolean backKept;

    /** A click listener whose handler is named doNext. */
    public interface OnBtnClickListener extends View.OnClickListener {
        void doNext(View view);

        @Override
        default void onClick(View v) {
            doNext(v);
        }
    }

    /** Receives the search text each time it changes. */
    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    public TitleActionBar(Context context) {
        this(context, null);
    }

    public TitleActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the inflated children direct content of this layout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.widget_title_action_bar, this, true);
        barHeight = (int) (48 * getResources().getDisplayMetrics().density);
        // A background given in XML is kept, and white applies only when none was set.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        backLinear = findViewById(R.id.back_linear);
        titleLl = findViewById(R.id.title_ll);
        leftTv = (TextView) findViewById(R.id.left_tv);
        rightTv = (TextView) findViewById(R.id.right_tv);
        title = (TextView) findViewById(R.id.title);
        titleIcon = findViewById(R.id.title_icon);
        subTitle = (TextView) findViewById(R.id.sub_title);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        rightBtn = (ImageView) findViewById(R.id.right_btn);
        rightBtn2 = (ImageView) findViewById(R.id.right_btn2);
        redPoint = findViewById(R.id.red_point);
        moreBtn = (ImageView) findViewById(R.id.more_btn);
        noticeNum = (TextView) findViewById(R.id.notice_num);
        searchLl = findViewById(R.id.search_ll);
        searchEt = (EditText) findViewById(R.id.search_et);
        clearBtn = findViewById(R.id.clear_btn);
        goLastBtn = findViewById(R.id.go_last_btn);
        // Without a listener the back area closes the hosting screen.
        backLinear.setOnClickListener(v -> {
            // onBackPressed is called only when the context is itself an Activity, so inside a
            // wrapped context this default click does nothing.
            if (getContext() instanceof android.app.Activity) {
                ((android.app.Activity) getContext()).onBackPressed();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly barHeight whatever the parent asks for, while the width
        // is measured normally.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
    }

    public void setViewType(int type) {
        // Each type sets all three buttons: C2C shows rightBtn, GROUP shows rightBtn and
        // rightBtn2, MAIN_MORE shows only moreBtn, and any other value hides all three.
        rightBtn.setVisibility(type == TYPE_C2C_CHAT || type == TYPE_GROUP_CHAT ? VISIBLE : GONE);
        rightBtn2.setVisibility(type == TYPE_GROUP_CHAT ? VISIBLE : GONE);
        moreBtn.setVisibility(type == TYPE_MAIN_MORE ? VISIBLE : GONE);
    }

    public TitleActionBar setTitle(String text) {
        title.setText(text);
        return this;
    }

    public TextView getTitleView() {
        return title;
    }

    public TitleActionBar setSubTitle(String text) {
        subTitle.setText(text);
        // An empty or null text hides the sub title line.
        subTitle.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        return this;
    }

    public TitleActionBar setSubTitleVisible(int visibility) {
        subTitle.setVisibility(visibility);
        return this;
    }

    public TitleActionBar setTitleIconVisible(int visibility) {
        titleIcon.setVisibility(visibility);
        return this;
    }

    /** Shows the sub title line only when there is one, so a single title stays centred. */
    public void setTitleLayoutParam(String titleText, String sub) {
        // titleText is not set on the title here; only the one-line limit and the sub title's
        // visibility change.
        title.setMaxLines(1);
        subTitle.setVisibility(TextUtils.isEmpty(sub) ? GONE : VISIBLE);
    }

    public TitleActionBar isBackLinearShow(boolean show) {
        // Sets backKept to exactly the argument, which clears any earlier keep when false.
        backKept = show;
        backLinear.setVisibility(show ? VISIBLE : GONE);
        // Showing the back area hides both tab titles, while hiding it leaves them as they are.
        if (show) {
            leftTv.setVisibility(GONE);
            rightTv.setVisibility(GONE);
        }
        return this;
    }

    public TitleActionBar isMoreBtnShow(boolean show) {
        moreBtn.setVisibility(show ? VISIBLE : GONE);
        return this;
    }

    public View getMoreOptBtn() {
        return moreBtn;
    }

    /**
     * Left title (first tab); it takes the place of the back area, unless the screen keeps its back:
     * then it shows with the right title (tabs beside the back), or when the screen shows it (a chat's 取消).
     */
    public TitleActionBar setLeftTitle(String text) {
        leftTv.setText(text);
        // If isBackLinearShow(true) or onBackBtnClick on a visible back area came first, only the
        // text changes here and the left title stays hidden.
        if (!backKept) {
            leftTv.setVisibility(VISIBLE);
            backLinear.setVisibility(GONE);
        }
        return this;
    }

    public TitleActionBar setRightTitle(String text) {
        rightTv.setText(text);
        rightTv.setVisibility(VISIBLE);
        // Shows the left title too, even when the back area is kept, because the two titles act as
        // a pair of tabs.
        leftTv.setVisibility(VISIBLE);
        return this;
    }

    public TextView getLeftTitleView() {
        return leftTv;
    }

    public TitleActionBar setLeftTitleSelected() {
        selectTab(leftTv, rightTv);
        return this;
    }

    public TitleActionBar setRightTitleSelected() {
        selectTab(rightTv, leftTv);
        return this;
    }

    private void selectTab(TextView selected, TextView other) {
        // setTextSize(float) is in sp, so the selected tab is 18sp dark and the other 16sp grey.
        selected.setTextColor(0xFF333333);
        selected.setTextSize(18);
        other.setTextColor(0xFF999999);
        other.setTextSize(16);
    }

    public TitleActionBar setLeftTitleClick(View.OnClickListener listener) {
        // Selection is updated before the listener runs, and the listener must not be null because
        // it is called on every click.
        leftTv.setOnClickListener(v -> {
            setLeftTitleSelected();
            listener.onClick(v);
        });
        return this;
    }

    public TitleActionBar setRightTitleClick(View.OnClickListener listener) {
        rightTv.setOnClickListener(v -> {
            setRightTitleSelected();
            listener.onClick(v);
        });
        return this;
    }

    public TitleActionBar onBackBtnClick(View.OnClickListener listener) {
        // If the back area is already visible when a listener is given, it counts as kept; the
        // listener also replaces the default close behaviour.
        backKept |= backLinear.getVisibility() == VISIBLE;
        backLinear.setOnClickListener(listener);
        return this;
    }

    public TitleActionBar onTitleLLClick(View.OnClickListener listener) {
        // Also set on the title, since a clickable title would otherwise take the click.
        titleLl.setOnClickListener(listener);
        title.setOnClickListener(listener);
        return this;
    }

    public TitleActionBar onMoreBtnClick(View.OnClickListener listener) {
        moreBtn.setOnClickListener(listener);
        return this;
    }

    public TitleActionBar onRight1BtnClick(View.OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
        return this;
    }

    public TitleActionBar onRight2BtnClick(View.OnClickListener listener) {
        rightBtn2.setOnClickListener(listener);
        return this;
    }

    public TitleActionBar onTvTitleRightBtnClick(View.OnClickListener listener) {
        tvTitleRight.setOnClickListener(listener);
        return this;
    }

    /**
     * An empty text hides the right text button.
     */
    public TitleActionBar setTvTitleRightText(String text) {
        tvTitleRight.setText(text);
        tvTitleRight.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        return this;
    }

    public TitleActionBar setRightBtnImageResource(int resId) {
        rightBtn.setImageResource(resId);
        // Setting an image always shows the button, whatever the view type chose.
        rightBtn.setVisibility(VISIBLE);
        return this;
    }

    public TitleActionBar setRightBtn2ImageResource(int resId) {
        rightBtn2.setImageResource(resId);
        rightBtn2.setVisibility(VISIBLE);
        return this;
    }

    public TitleActionBar setRightBtnVisible(int visibility) {
        rightBtn.setVisibility(visibility);
        return this;
    }

    public TitleActionBar setRightBtn2Visible(int visibility) {
        rightBtn2.setVisibility(visibility);
        return this;
    }

    public void setRedPointVisible(int visibility) {
        redPoint.setVisibility(visibility);
    }

    /** Badge on the "more" button; hidden at 0, "99+" above 99. */
    public void setNoticeNum(int num) {
        // Counts of 0 or below hide the badge, and above 99 the text is capped: 5 shows "5" and
        // 120 shows "99+".
        noticeNum.setVisibility(num > 0 ? VISIBLE : GONE);
        noticeNum.setText(num > 99 ? "99+" : String.valueOf(num));
    }

    /** Height of the status bar area the bar draws under; it is laid out below it, so 0. */
    public int statusBarHeight() {
        return 0;
    }

    public TitleActionBar onTitleExpandClick(View.OnClickListener listener) {
        // Replaces any title listener set by onTitleLLClick, so whichever of the two is called
        // last handles title clicks.
        title.setOnClickListener(listener);
        titleIcon.setOnClickListener(listener);
        return this;
    }

    /** Turns the bar into a search box; the listener gets the trimmed text on every change. */
    public TitleActionBar setOnTextChange(OnTextChangeListener listener) {
        // Swaps the title block for the search box.
        searchLl.setVisibility(VISIBLE);
        titleLl.setVisibility(GONE);
        // Each call adds another watcher, so calling this twice notifies both listeners.
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input trims to "" and hides the clear button.
                String text = s.toString().trim();
                clearBtn.setVisibility(text.isEmpty() ? GONE : VISIBLE);
                listener.onTextChange(text);
            }
        });
        return this;
    }

    /** The clear button empties the search box, then calls the listener. */
    public TitleActionBar onClearBtnClick(View.OnClickListener listener) {
        clearBtn.setOnClickListener(v -> {
            // Emptying the box fires the text watcher first, so a text listener gets "" before
            // this click listener runs.
            searchEt.setText("");
            listener.onClick(v);
        });
        return this;
    }

    public TitleActionBar setGoLastBtnVisible(int visibility) {
        goLastBtn.setVisibility(visibility);
        return this;
    }

    public boolean isGoLastBtnVisible() {
        return goLastBtn.getVisibility() == VISIBLE;
    }

    public TitleActionBar onGoLastClick(View.OnClickListener listener) {
        goLastBtn.setOnClickListener(listener);
        return this;
    }

    /** The keyboard's search/done action hands the trimmed search text to the listener. */
    public TitleActionBar onEditorAction(OnTextChangeListener listener) {
        searchEt.setOnEditorActionListener((v, actionId, event) -> {
            // Any editor action is consumed and sends the current trimmed text, not only a search
            // action.
            listener.onTextChange(searchEt.getText().toString().trim());
            return true;
        });
        return this;
    }

    /** The right text button ("保存" unless a text was set) runs the listener. */
    public TitleActionBar setRightBtnClick(View.OnClickListener listener) {
        // A text set earlier with setTvTitleRightText is kept.
        if (TextUtils.isEmpty(tvTitleRight.getText())) {
            tvTitleRight.setText("保存");
        }
        tvTitleRight.setVisibility(VISIBLE);
        tvTitleRight.setOnClickListener(listener);
        return this;
    }

    public TitleActionBar setRightBtnClickEnable(boolean enable) {
        tvTitleRight.setEnabled(enable);
        // A disabled button is dimmed to 40% opacity.
        tvTitleRight.setAlpha(enable ? 1f : 0.4f);
        return this;
    }
}
