// Stand-in for SmartRefreshLayout 1.x RefreshState: what the refresh layout is doing.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    /**
     * Only three states here; SmartRefreshLayout's RefreshState also has pull and release states
     * such as PullDownToRefresh.
     */
    None, Refreshing, Loading
}
