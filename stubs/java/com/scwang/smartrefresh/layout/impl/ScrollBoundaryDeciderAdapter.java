// Stand-in for SmartRefreshLayout 1.x ScrollBoundaryDeciderAdapter: the content (or the scrolling view inside it)
// can refresh at its top and load more at its bottom.
package com.scwang.smartrefresh.layout.impl;

import android.support.v4.view.ScrollingView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;

public class ScrollBoundaryDeciderAdapter implements ScrollBoundaryDecider {
    @Override
    public boolean canRefresh(View content) {
        return !scrollable(content).canScrollVertically(-1);
    }

    @Override
    public boolean canLoadMore(View content) {
        return !scrollable(content).canScrollVertically(1);
    }

    /** The view that scrolls: the content itself or the first scrolling view inside it. */
    static View scrollable(View view) {
        // Takes the first scrolling view in child order, depth first. SmartRefreshLayout's adapter
        // instead finds the scrolling view under the touch point.
        if (isScrolling(view) || !(view instanceof ViewGroup)) return view;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = scrollable(group.getChildAt(i));
            if (isScrolling(found)) return found;
        }
        return view;
    }

    private static boolean isScrolling(View view) {
        return view instanceof AbsListView || view instanceof ScrollView || view instanceof ScrollingView;
    }
}
