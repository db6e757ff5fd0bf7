/*
 * Callbacks a list implements so that loading code can show and hide its loading-more and retry
 * footers.
 */
package net.cylalix.app.eyu.widget;

/**
 * A list that can show a "loading more" footer and a "retry" footer.
 */
public interface ListViewStateListener {

    void showLoadingView();

    void hideLoadingView();

    void showRetryView();

    void hideRetryView();
}
