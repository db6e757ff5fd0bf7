// Stand-in for SmartRefreshLayout 1.x ClassicsFooter: the footer text shown while loading more or when no more
// data is left.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Here a plain centred TextView. SmartRefreshLayout's ClassicsFooter is a RefreshFooter layout
 * with an arrow, a progress view and a title.
 */
public class ClassicsFooter extends TextView {
    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
        setVisibility(GONE);
    }

    /** Shows the footer while loading or after the last page, hides it otherwise. */
    public void show(boolean loading, boolean noMoreData) {
        setText(loading ? "正在加载..." : "没有更多数据了");
        setVisibility(loading || noMoreData ? VISIBLE : GONE);
    }
}
