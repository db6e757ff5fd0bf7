/*
 * Builds the footer row of a BaseQuickAdapter list in code rather than from a layout resource.
 * Three children share one 44dp FrameLayout: a spinner with a label, a failure text and an end
 * text. Each instance generates its own view ids, and the id getters return those same ids, so the
 * base class can find the three children and show the one that fits the current load state while
 * the others stay hidden.
 */
package net.cylalix.app.eyu.recast.widget.refreshlayout;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * The app's "load more" row under a list: a spinner while loading, a retry text after a failure
 * and a note at the end of the data.
 */
public class JxbLoadMoreView extends LoadMoreView {

    /**
     * These ids are created once per instance, so createView and the id getters must be called on
     * the same object for the lookups to match.
     */
    private final int loadingId = View.generateViewId();
    private final int failId = View.generateViewId();
    private final int endId = View.generateViewId();

    @Override
    public View createView(ViewGroup parent) {
        FrameLayout root = new FrameLayout(parent.getContext());
        // 44dp turned into pixels, for example 132 px at density 3.0.
        int height = (int) (44 * parent.getResources().getDisplayMetrics().density);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        LinearLayout loading = new LinearLayout(parent.getContext());
        loading.setId(loadingId);
        loading.setGravity(Gravity.CENTER);
        // All three states start hidden; the base class makes one of them visible.
        loading.setVisibility(View.GONE);
        loading.addView(new ProgressBar(parent.getContext(), null, android.R.attr.progressBarStyleSmall));
        // View.NO_ID marks this label as part of the loading row: it keeps its default visibility
        // and wrap-content size inside the LinearLayout. The leading spaces separate it from the
        // spinner.
        loading.addView(text(parent, View.NO_ID, "  正在加载..."));
        root.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(text(parent, failId, "加载失败，点击重试"));
        root.addView(text(parent, endId, "没有更多了"));
        return root;
    }

    private static TextView text(ViewGroup parent, int id, String label) {
        TextView view = new TextView(parent.getContext());
        view.setId(id);
        view.setText(label);
        view.setTextColor(0xFF999999);
        view.setGravity(Gravity.CENTER);
        // Only the state views, which have real ids, are hidden and stretched to fill the whole
        // footer, so each one centres its text in the full row.
        if (id != View.NO_ID) {
            view.setVisibility(View.GONE);
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    @Override
    public int getLayoutId() {
        // There is no layout resource for this row; 0 stands for none, because the views come from
        // createView.
        return 0;
    }

    @Override
    protected int getLoadingViewId() {
        return loadingId;
    }

    @Override
    protected int getLoadFailViewId() {
        return failId;
    }

    @Override
    protected int getLoadEndViewId() {
        return endId;
    }
}
