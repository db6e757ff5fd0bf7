/*
 * Pager fragment base that holds off loading data until its view exists and it is shown to the
 * user. onViewCreated and setUserVisibleHint both lead to onVisible once both conditions hold,
 * whichever comes second. onVisible runs initData only the first time. onDestroyView clears both
 * flags, so a recreated view loads its data again.
 */
package net.cylalix.edu.common.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment for pager pages that load lazily: initVariables gets the arguments, initViews builds
 * the view, and initData runs once, the first time the page is both created and visible to the
 * user. onVisible runs each time the page becomes visible.
 */
public abstract class BaseLazyFragment extends Fragment {

    private boolean viewCreated;
    private boolean dataLoaded;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initViews, so argument values are ready when the view is built.
        initVariables(getArguments());
    }

    /** Reads the fragment's arguments (null when none were set). */
    public void initVariables(Bundle bundle) {
    }

    protected abstract View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initData();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initViews(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // Covers a page marked visible before its view existed, when setUserVisibleHint skipped
        // onVisible.
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && viewCreated) {
            onVisible();
        }
    }

    /** The page became visible; the first time, its data is loaded. */
    protected void onVisible() {
        if (!dataLoaded) {
            dataLoaded = true;
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        // Cleared together with viewCreated, so the next view gets its data loaded instead of
        // being left empty.
        dataLoaded = false;
    }
}
