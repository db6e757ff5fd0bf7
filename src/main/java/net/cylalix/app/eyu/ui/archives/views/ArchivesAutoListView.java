/*
 * Extends ListView so that reaching the end of the list asks the host for more rows. onScroll
 * records the visible window. When scrolling comes to rest at the bottom, or the last row is
 * selected by key or trackball, the view checks hasMoreData on its ArchivesAutoLoadAdapter, shows
 * the loading footer and calls OnLoadMoreListener with the current item count. A retry footer
 * built from RetryView lets the user repeat that request. Footers are added and removed through
 * the show and hide methods, which key off getFooterViewsCount. Static helpers also parse size
 * strings such as "15sp" into TextView text sizes.
 */
package net.cylalix.app.eyu.ui.archives.views;

import android.content.Context;
import android.util.AttributeSet;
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
import net.cylalix.app.eyu.widget.ListViewStateListener;

/**
 * ListView 加载更多
 *
 */
public class ArchivesAutoListView extends ListView implements
        AbsListView.OnScrollListener, AdapterView.OnItemSelectedListener, ListViewStateListener {

    /**
     * ListView滚动的位置回调
     */
    public interface OnScrollPostionListener {
        void onScroolPost(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    /**
     * These hold the last values reported by onScroll. isScrollToBottom and the onLoadMore count
     * read them, so they stay at zero until the first scroll callback.
     */
    private int mFitstVisibleItem;
    private int mVisibleItemCount;
    private int mTotalItemCount;
    private View mLoadingView;
    private View mRetryView;
    /**
     * Set only when setAdapter gets an ArchivesAutoLoadAdapter; other adapters leave it unchanged,
     * and while it is null no load is triggered.
     */
    private ArchivesAutoLoadAdapter<?> mAdapter;
    /**
     * ListView滚动的位置回调
     */
    private OnScrollPostionListener mScrollPostionListener;
    private OnLoadMoreListener mLoadMoreListener;

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.mLoadMoreListener = loadMoreListener;
    }

    /**
     * 设置ListView滚动的位置回调
     *
     * @param scrollPostionListener
     */
    public void setOnScrollPostion(OnScrollPostionListener scrollPostionListener) {
        this.mScrollPostionListener = scrollPostionListener;
    }

    public ArchivesAutoListView(Context context) {
        this(context, null);
    }

    public ArchivesAutoListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArchivesAutoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The list registers itself as its own scroll and selection listener. An OnScrollListener or
     * OnItemSelectedListener set from outside would replace it and stop automatic loading.
     */
    private void init(Context context) {
        setOnScrollListener(this);
        setOnItemSelectedListener(this);
        setVerticalFadingEdgeEnabled(false);
        setVerticalScrollBarEnabled(true);
        // The loading footer comes from the load_more_footer layout and the retry footer from
        // RetryView. Neither is attached here; both are kept for the show methods.
        addLoadingView(R.layout.load_more_footer);
        RetryView retryView = new RetryView(context);
        addRetryView(retryView, retryView.getRetryBtnId());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ArchivesAutoLoadAdapter<?> adapter = mAdapter;

        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                break;
            case OnScrollListener.SCROLL_STATE_IDLE:
                // Loading is checked only when scrolling comes to rest, not on every onScroll
                // frame, so a request is made once per scroll that stops at the bottom.
                if (isScrollToBottom() && adapter != null) {
                    // 如果还有更多数据
                    if (adapter.hasMoreData()) {
                        // 显示正在加载
                        showLoadingView();

                        if (mLoadMoreListener != null) {
                            // mTotalItemCount is the onScroll total, which counts header and
                            // footer views as well as data rows.
                            mLoadMoreListener.onLoadMore(mTotalItemCount);
                        }
                    } else {
                        // 隐藏正在加载
                        hideLoadingView();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断是否滑到底部, 如果最后一个元素可见则说明已经滑到底部了
     *
     * @return 返回是否已经滑到底部
     */
    private boolean isScrollToBottom() {
        // getCount includes footers. Example: first visible 10, with 5 visible and 15 items in
        // total, gives 10 + 5 = 15, so the last item is on screen and this returns true.
        return mFitstVisibleItem + mVisibleItemCount == getCount();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mFitstVisibleItem = firstVisibleItem;
        mVisibleItemCount = visibleItemCount;
        mTotalItemCount = totalItemCount;

        // ListView滚动的位置回调
        if (mScrollPostionListener != null) {
            mScrollPostionListener.onScroolPost(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ArchivesAutoLoadAdapter<?> adapter = mAdapter;
        // Selecting the final position counts as reaching the end, including when that position is
        // a footer.
        int lastItemIndex = getCount() - 1;
        int selectedItemIndex = position;

        // 如果是最后一项, 请求加载更多
        if (selectedItemIndex == lastItemIndex && adapter != null && adapter.hasMoreData()) {
            showLoadingView();
            if (mLoadMoreListener != null) {
                mLoadMoreListener.onLoadMore(mTotalItemCount);
            }
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is rejected outright rather than clearing the list.
        if (adapter == null) {
            throw new IllegalArgumentException("Adapter must not be null");
        }

        if (adapter instanceof ArchivesAutoLoadAdapter) {
            ArchivesAutoLoadAdapter<?> autoLoadAdapter = (ArchivesAutoLoadAdapter<?>) adapter;

            // showRetryView attaches a footer before super.setAdapter, so ListView wraps the
            // adapter in a HeaderViewListAdapter that lets footers be added and removed later. The
            // footers are then taken off again so the list starts without them.
            showLoadingView();
            showRetryView();

            super.setAdapter(adapter);

            hideLoadingView();
            hideRetryView();

            mAdapter = autoLoadAdapter;
        } else {
            super.setAdapter(adapter);
        }
    }

    public void addLoadingView(int loadingId) {
        View view = LayoutInflater.from(getContext()).inflate(loadingId, null);
        addLoadingView(view);
    }

    public void addRetryView(int retryId, int retryBtnId) {
        View view = LayoutInflater.from(getContext()).inflate(retryId, null);
        addRetryView(view, retryBtnId);
    }

    public void addLoadingView(View loadingView) {
        mLoadingView = loadingView;
    }

    public void addRetryView(View retryView, int retryBtnId) {
        if (retryView != null) {
            View retryBtn = retryView.findViewById(retryBtnId);
            if (retryBtn != null) {
                retryBtn.setOnClickListener(mRetryOnClickListener);
            }
        }
        mRetryView = retryView;
    }

    @Override
    public void addFooterView(View v) {

    }

    @Override
    public void hideLoadingView() {
        if (mLoadingView != null && getFooterViewsCount() > 0) {
            removeFooterView(mLoadingView);
        }
    }

    @Override
    public void showLoadingView() {
        // Added only while exactly one footer is attached, which keeps repeated calls from
        // stacking copies of the loading view. It is made non-selectable and non-clickable, and
        // the list jumps to its last position so it is in view.
        if (mLoadingView != null && getFooterViewsCount() == 1) {
            addFooterView(mLoadingView, null, false);
            mLoadingView.setEnabled(false);
            mLoadingView.setClickable(false);
            setSelection(getCount() - 1);
        }
    }

    @Override
    public void hideRetryView() {
        if (mRetryView != null && getFooterViewsCount() > 0) {
            removeFooterView(mRetryView);
        }
    }

    @Override
    public void showRetryView() {
        // Added only when no footer is attached; then the list moves to its last position so the
        // retry row is visible.
        if (mRetryView != null && getFooterViewsCount() == 0) {
            addFooterView(mRetryView, null, false);
            setSelection(getCount() - 1);
        }
    }

    /**
     * Group 1 is an unsigned number such as 15, .5 or 2.25. Group 2 is an optional unit, which may
     * follow non-word characters such as a space.
     */
    public static final Pattern SIZED_VALUE = Pattern.compile("([0-9]*\\.?[0-9]+)\\W*(px|dp|dip|sp|sip|mm|pt|in)?");

    public static void styleText(TextView textView, String val) {
        // The unit and the number are parsed separately from the same string, e.g. "15sp" sets 15
        // scaled pixels.
        textView.setTextSize(getSizeUnits(val), getSize(val));
    }

    public static float getSize(String val) {
        // This fallback is used for null or unmatched input; a leading minus sign or any other
        // extra text makes the whole string fail to match.
        float size = 15;
        if (val != null) {
            Matcher matcher = SIZED_VALUE.matcher(val.trim());
            if (matcher.matches()) {
                size = Float.parseFloat(matcher.group(1));
            }
        }
        return size;
    }

    public static int getSizeUnits(String val) {
        // Defaults to pixels for null input, unmatched input or a bare number. Example: "12"
        // matches with group 2 null, so no branch applies and 12 is read as px, while "1.5in"
        // gives inches.
        int units = android.util.TypedValue.COMPLEX_UNIT_PX;
        if (val != null) {
            Matcher matcher = SIZED_VALUE.matcher(val.trim());
            if (matcher.matches() && matcher.groupCount()==2) {
                String sizeUnit = matcher.group(2);
                if ("px".equals(sizeUnit)) {
                    units = android.util.TypedValue.COMPLEX_UNIT_PX;
                } else if ("pt".equals(sizeUnit)) {
                    units = android.util.TypedValue.COMPLEX_UNIT_PT;
                } else if ("dp".equals(sizeUnit) || "dip".equals(sizeUnit)) {
                    units = android.util.TypedValue.COMPLEX_UNIT_DIP;
                } else if ("sp".equals(sizeUnit) || "sip".equals(sizeUnit)) {
                    units = android.util.TypedValue.COMPLEX_UNIT_SP;
                } else if ("pt".equals(sizeUnit)) {
                    units = android.util.TypedValue.COMPLEX_UNIT_PT;
                } else if ("mm".equals(sizeUnit)) {
                    units = android.util.TypedValue.COMPLEX_UNIT_MM;
                } else if ("in".equals(sizeUnit)) {
                    units = android.util.TypedValue.COMPLEX_UNIT_IN;
                }
            }
        }
        return units;
    }

    /**
     * Hides the retry footer and repeats the load request with the last scroll total; the host
     * decides what to fetch.
     */
    private final View.OnClickListener mRetryOnClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            hideRetryView();
            if (mLoadMoreListener != null) {
                mLoadMoreListener.onLoadMore(mTotalItemCount);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    /**
     * Retry footer made of a weighted failure label and a retry button at its end. getRetryBtnId
     * gives init the id that addRetryView looks up and wires to mRetryOnClickListener.
     */
    class RetryView extends LinearLayout {

        private Button retryBtn;

        public RetryView(Context context) {
            this(context, null);
        }

        public RetryView(Context context, AttributeSet attrs) {
            super(context, attrs);
            setOrientation(HORIZONTAL);

            TextView textView = new TextView(context);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // Weight 1 lets the label take the spare width, pushing the button to the end of the
            // row.
            layoutParams.weight = 1;
            textView.setLayoutParams(layoutParams);
            textView.setText("连接失败");
            textView.setTextColor(getResources().getColor(android.R.color.black));
            addView(textView);

            retryBtn = new Button(context);
            // A fixed resource id is set so addRetryView can find this button with findViewById.
            retryBtn.setId(R.id.archives_auto_list_retry_btn);
            retryBtn.setText("重试");
            retryBtn.setTextColor(getResources().getColor(android.R.color.black));
            addView(retryBtn);
        }

        public int getRetryBtnId() {
            return retryBtn.getId();
        }
    }

    class LoadingView extends LinearLayout {

        public LoadingView(Context context) {
            this(context, null);
        }

        public LoadingView(Context context, AttributeSet attrs) {
            super(context, attrs);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);

            ProgressBar progressBar = new ProgressBar(
                    context, null, android.R.attr.progressBarStyle);
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 20;
            layoutParams.rightMargin = 20;
            layoutParams.bottomMargin = 20;
            layoutParams.topMargin = 20;
            final int size = DisplayUtil.dip2px(context, 25);
            layoutParams.width = size;
            layoutParams.height = size;
            addView(progressBar, layoutParams);

            TextView textView = new TextView(context);
            ArchivesAutoListView.styleText(textView, "15sp");
            textView.setGravity(Gravity.CENTER);
            textView.setText("正在加载...");
            textView.setTextColor(getResources().getColor(android.R.color.black));
            addView(textView);
        }
    }


    /**
     * 加载更多数据回调接口
     *
     */
    public interface OnLoadMoreListener {
        /**
         * currentItemCount is the onScroll total, with footers included.
         */
        void onLoadMore(int currentItemCount);
    }
}
