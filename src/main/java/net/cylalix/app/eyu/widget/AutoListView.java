/*
 * A ListView that asks a listener for more rows when the user reaches the end, and shows a loading
 * or retry footer at the bottom. onScroll records the visible range. When scrolling stops at the
 * bottom, or the last row is selected, the loading footer is shown and onLoadMore is called. The
 * loading and retry footers share one footer slot: each is added only when no footer exists, so at
 * most one is shown at a time. Tapping the retry button removes that footer and asks for more
 * again, and static helpers turn size strings such as "15sp" into a text unit and value.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.utils.DisplayUtil;

public class AutoListView extends ListView implements AbsListView.OnScrollListener,
        AdapterView.OnItemSelectedListener, ListViewStateListener, NetworkStateWatcher {

    /**
     * Last values reported by onScroll; isScrollToBottom and the load-more calls read them.
     */
    private int mFitstVisibleItem;
    private int mVisibleItemCount;
    private int mTotalItemCount;

    private View mRetryView;
    private View mLoadingView;

    /**
     * Group 1 is the number and group 2 the optional unit, and non-word characters such as spaces
     * may sit between them. For example, "12.5 dp" gives 12.5 and dp.
     */
    public static final Pattern SIZED_VALUE = Pattern
            .compile("([0-9]*\\.?[0-9]+)\\W*(px|dp|dip|sp|sip|mm|pt|in)?");

    private OnLoadMoreListener mLoadMoreListener;
    private NetworkStateWatcher mNetworkStateWatcher;

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mLoadMoreListener = onLoadMoreListener;
    }

    public AutoListView(Context context) {
        this(context, null);
    }

    public AutoListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Sets the default footers: a built-in loading view, and a retry view whose button is found by
     * its id and given the retry click listener.
     */
    private void init(Context context) {
        setOnScrollListener(this);
        setOnItemSelectedListener(this);
        setVerticalFadingEdgeEnabled(false);
        setVerticalScrollBarEnabled(true);
        addLoadingView(new LoadingView(context));
        RetryView retryView = new RetryView(context);
        addRetryView(retryView, retryView.getRetryBtnId());
        this.setNetworkStateWatcher(this);
    }

    public void setNetworkStateWatcher(NetworkStateWatcher networkStateWatcher) {
        mNetworkStateWatcher = networkStateWatcher;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_FLING:
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
            case OnScrollListener.SCROLL_STATE_IDLE:
                // Only the idle state triggers loading. Each stop at the bottom calls onLoadMore
                // again, even while the loading footer is already shown, because showLoadingView
                // does nothing in that case.
                if (isScrollToBottom()) {
                    showLoadingView();
                    if (mLoadMoreListener != null)
                        mLoadMoreListener.onLoadMore(mTotalItemCount);
                }
                break;
        }
    }

    private boolean isScrollToBottom() {
        // True when the last visible row is the last row, footers included; for example, first
        // visible 10 plus 5 visible equals a count of 15.
        return mFitstVisibleItem + mVisibleItemCount == getCount();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.mFitstVisibleItem = firstVisibleItem;
        this.mVisibleItemCount = visibleItemCount;
        this.mTotalItemCount = totalItemCount;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Selecting the last row also shows the loading footer and asks for more, passing the
        // total count from the last onScroll.
        if (position == getCount() - 1) {
            showLoadingView();
            if (mLoadMoreListener != null)
                mLoadMoreListener.onLoadMore(mTotalItemCount);
        }
        SensorsDataAutoTrackHelper.trackListView(parent,view,position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter == null) {
            throw new IllegalArgumentException("Adapter must not be null");
        }

        // Traced with both footers set: loading is added (footer count 1), and retry is skipped
        // because a footer exists. The adapter is then set while a footer is present, which makes
        // ListView wrap it in a footer-aware adapter. Finally loading is removed and retry is
        // skipped because the count is 0 again, leaving no footer.
        showLoadingView();
        showRetryView();
        super.setAdapter(adapter);
        hideLoadingView();
        hideRetryView();

    }

    public void addLoadingView(int viewId) {
        View loadingView = LayoutInflater.from(getContext()).inflate(viewId,
                null);

        addLoadingView(loadingView);

    }

    public void addRetryView(int viewId, int onClickId) {
        View retryView = LayoutInflater.from(getContext()).inflate(viewId, null);

        addRetryView(retryView, onClickId);
    }

    /**
     * Replaces the stored loading view without removing one already shown; a null view turns
     * showing and hiding the loading footer into no-ops.
     */
    public void addLoadingView(View loadingView) {
        this.mLoadingView = loadingView;
    }

    /**
     * The click listener is attached only if a view with that id is found. The retry view is
     * stored either way, and a null view makes showing and hiding the retry footer no-ops.
     */
    public void addRetryView(View retryView, int onClickViewId) {
        if (retryView != null) {
            View onClickView = retryView.findViewById(onClickViewId);
            if (onClickView != null) {
                onClickView.setOnClickListener(mRetryOnClickListener);
            }
        }
        this.mRetryView = retryView;
    }

    @Override
    public void addFooterView(View v) {

    }

    @Override
    public void hideLoadingView() {
        // This also runs when the present footer is the retry view; removeFooterView then finds no
        // match and the retry view stays.
        if (mLoadingView != null && getFooterViewsCount() > 0)
            removeFooterView(mLoadingView);
    }

    @Override
    public void showLoadingView() {
        // The loading footer is added only when no footer is present. It is made
        // unclickable so it cannot be selected as a row.
        if (mLoadingView != null && getFooterViewsCount() == 0) {
            addFooterView(mLoadingView, null, false);

            mLoadingView.setEnabled(false);
            mLoadingView.setClickable(false);
            setSelection(getCount() - 1);// 移动到底部并显示加载布局
        }
    }

    @Override
    public void hideRetryView() {
        if (mRetryView != null && getFooterViewsCount() > 0)
            removeFooterView(mRetryView);
    }

    @Override
    public void showRetryView() {
        // Does nothing while the loading footer is shown, so loading must be hidden first for
        // retry to appear.
        if (mRetryView != null && getFooterViewsCount() == 0) {
            addFooterView(mRetryView, null, false);
            setSelection(getCount() - 1);// 移动到底部并显示重试布局
        }
    }

    @Override
    public void onNetworkStateChange(boolean isAvailable) {
        if (mNetworkStateWatcher != null) {
        }
    }

    public static void styleText(TextView tv, String fontSize) {
        // Size and unit come from the same string; for example, "15sp" gives 15 in sp.
        tv.setTextSize(getSizeUnits(fontSize), getSize(fontSize));
    }

    public static float getSize(String size) {

        // Fallback used when size is null or does not match the pattern; for example, "large"
        // gives 15.
        float value = 15;
        if (size != null) {
            Matcher m = SIZED_VALUE.matcher(size.trim());
            if (m.matches()) {
                value = Float.parseFloat(m.group(1));
            }
        }
        return value;
    }

    public static int getSizeUnits(String size) {

        // Input that does not match, and a number with no unit such as "15", gives pixels.
        int units = TypedValue.COMPLEX_UNIT_PX;
        if (size != null) {
            Matcher m = SIZED_VALUE.matcher(size.trim());
            // groupCount counts the groups in the pattern, which is always 2 here, so the test
            // rests on matches. A missing unit makes group 2 null, and then no branch is taken.
            if (m.matches() && m.groupCount() == 2) {
                String unit = m.group(2);
                if ("px".equals(unit)) {
                    units = TypedValue.COMPLEX_UNIT_PX;
                } else if ("pt".equals(unit)) {
                    units = TypedValue.COMPLEX_UNIT_PT;
                } else if ("dp".equals(unit) || "dip".equals(unit)) {
                    units = TypedValue.COMPLEX_UNIT_DIP;
                } else if ("sp".equals(unit) || "sip".equals(unit)) {
                    units = TypedValue.COMPLEX_UNIT_SP;
                } else if ("pt".equals(unit)) {
                    units = TypedValue.COMPLEX_UNIT_PT;
                } else if ("mm".equals(unit)) {
                    units = TypedValue.COMPLEX_UNIT_MM;
                } else if ("in".equals(unit)) {
                    units = TypedValue.COMPLEX_UNIT_IN;
                }
            }
        }

        return units;
    }

    /**
     * Default loading footer: a 25dp spinner with 20px margins beside black, centered text, laid
     * out in a row.
     */
    class LoadingView extends LinearLayout {

        public LoadingView(Context context) {
            this(context, null);
        }

        public LoadingView(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.setOrientation(LinearLayout.HORIZONTAL);
            this.setGravity(Gravity.CENTER);
            final ProgressBar progressBar = new ProgressBar(context, null,
                    android.R.attr.progressBarStyle);
            LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = 20;
            params.rightMargin = 20;
            params.bottomMargin = 20;
            params.topMargin = 20;
            params.width = DisplayUtil.dip2px(context, 25);
            params.height = DisplayUtil.dip2px(context, 25);

            this.addView(progressBar, params);

            TextView textView = new TextView(context);
            styleText(textView, "15sp");
            textView.setGravity(Gravity.CENTER);
            textView.setText("正在加载...");
            textView.setTextColor(getResources().getColor(
                    android.R.color.black));

            this.addView(textView);
        }

    }

    /**
     * Default retry footer: a message that takes the spare width through weight 1, followed by a
     * retry button.
     */
    class RetryView extends LinearLayout {

        private Button retryBtn;

        public RetryView(Context context) {
            this(context, null);
        }

        public RetryView(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.setOrientation(LinearLayout.HORIZONTAL);
            TextView textView = new TextView(context);
            LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            textView.setLayoutParams(params);
            textView.setText("连接失败");
            textView.setTextColor(getResources()
                    .getColor(android.R.color.black));
            this.addView(textView);

            retryBtn = new Button(context);
            // A fixed id lets addRetryView find this button and attach mRetryOnClickListener.
            retryBtn.setId(R.id.archives_auto_list_retry_btn);
            retryBtn.setText("重试");
            retryBtn.setTextColor(getResources().getColor(
                    android.R.color.black));
            this.addView(retryBtn);

        }

        public int getRetryBtnId() {
            return retryBtn.getId();
        }

    }

    /**
     * Although declared last, this field is set before init runs, because instance initializers
     * run right after the super constructor and before the rest of the constructor body.
     */
    private final OnClickListener mRetryOnClickListener = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // Frees the single footer slot before asking for more rows; the loading footer is not
            // shown here.
            hideRetryView();
            if (mLoadMoreListener != null)
                mLoadMoreListener.onLoadMore(mTotalItemCount);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    /**
     * onLoadMore receives the item count last reported by onScroll, which includes footers.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int totalItem);
    }
}
