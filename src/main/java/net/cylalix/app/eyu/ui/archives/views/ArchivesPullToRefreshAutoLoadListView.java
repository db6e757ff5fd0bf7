/*
 * Plugs an ArchivesAutoListView into PullToRefreshBase. The base asks createRefreshableView for
 * the list and asks isReadyForPullStart before a pull may begin. setEmptyView puts an empty view
 * into the base's wrapper around the list.
 */
package net.cylalix.app.eyu.ui.archives.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;

/**
 * Pull-to-refresh around an ArchivesAutoListView (which loads more pages at its end). An empty
 * view given here is shown in place of the list while it has no rows.
 */
public class ArchivesPullToRefreshAutoLoadListView extends PullToRefreshBase<ArchivesAutoListView> {

    public ArchivesPullToRefreshAutoLoadListView(Context context) {
        super(context);
    }

    public ArchivesPullToRefreshAutoLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ArchivesAutoListView createRefreshableView(Context context, AttributeSet attrs) {
        ArchivesAutoListView listView = new ArchivesAutoListView(context);
        listView.setId(android.R.id.list);
        // Row 0 is the pull header's place, as the callers count their rows (position - 1).
        listView.addHeaderView(new View(context), null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ArchivesAutoListView list = getRefreshableView();
        // With no rows, or no row views drawn, nothing is scrolled, so a pull may start.
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        // Otherwise a pull starts only when the first row is visible and its top is not above the
        // top padding, that is, the list is at its very top.
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    public void setEmptyView(View emptyView) {
        // Detaching first keeps addView from throwing when the view already has a parent.
        if (emptyView.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        mRefreshableViewWrapper.addView(emptyView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        getRefreshableView().setEmptyView(emptyView);
    }
}
