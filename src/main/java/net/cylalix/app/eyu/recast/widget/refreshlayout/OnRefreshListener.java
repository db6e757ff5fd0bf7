/*
 * Callback a SwipeRefreshLayout invokes when the user triggers a refresh.
 */
package net.cylalix.app.eyu.recast.widget.refreshlayout;

public interface OnRefreshListener {

    void onRefresh(SwipeRefreshLayout frame);

}
