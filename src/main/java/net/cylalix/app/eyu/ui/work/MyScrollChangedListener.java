/*
 * A single no-argument callback fired whenever the content scrolls.
 */
package net.cylalix.app.eyu.ui.work;

/**
 * Told each time a PullToRefreshScrollView's content scrolls.
 */
public interface MyScrollChangedListener {
    void onScrollChanged();
}
