/*
 * Base fragment that inflates the subclass layout once, keeps the root view, and resolves child
 * views from it through findViewById. In onViewCreated it registers with the event bus and then
 * calls setupViews, where subclasses usually call the lazy getters for the toolbar, RecyclerView
 * and SwipeRefreshLayout. Each getter looks up a fixed view id, configures the view on the first
 * successful lookup, and caches it in a field, so later calls return that view and ignore their
 * new arguments. mRefreshState records which kind of load ran last: 1 initial, 2 pull-down, 3
 * load-more. Lifecycle and visibility changes are forwarded to the analytics auto-track helper.
 */
package com.ixnevel.corelib.core.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.example.ui.widget.DividerItemDecoration;
import com.example.ui.widget.dialog.LoadingProgressDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.ixnevel.corelib.R;
import com.ixnevel.corelib.core.EventBusManager;
import com.singsound.library.adapter.base.BaseQuickAdapter;

/**
 * @description fragment 基类
 */
public abstract class BaseFragment extends Fragment implements
		BaseQuickAdapter.RequestLoadMoreListener, EventBusManager.SubscriberListener {
	/**
	 * Passed to setColorSchemeResources; with a single entry the refresh spinner uses one color.
	 */
	public static final int[] SWIPE_REFRESH_COLOR = { R.color.colorPrimary};

	private static final String TAG = "BaseFragment";
	protected Activity mActivity;
	protected Toolbar mToolbar;
	protected RecyclerView mRecyclerView;
	protected LinearLayoutManager mLinearLayoutManager;
	protected SwipeRefreshLayout mSwipeRefreshLayout;
	// 1: 初始刷新, 2: 下拉刷新, 3: 上拉加载
	protected int mRefreshState = 1;
	protected View mRootView;
    protected LoadingProgressDialog loadingProgressDialog;

	/**
	 * Layout resource that onCreateView inflates once and then reuses.
	 */
	protected abstract int getFragmentLayoutId();

	/**
	 * 获取标题栏控件
	 *
	 * @param isDisplayHomeAsUpEnabled 是否显示返回图标
	 */
	private Toolbar getToolbar(String title, int menuResId, boolean isDisplayHomeAsUpEnabled) {
		// If the layout has no R.id.toolbar, mToolbar stays null, the lookup repeats on every
		// call, and the result is null.
		if (mToolbar == null) {
			mToolbar = (Toolbar) findViewById(R.id.toolbar);

			if (mToolbar != null) {
				mToolbar.setTitle(title);
				if (isDisplayHomeAsUpEnabled) {
					mToolbar.setNavigationIcon(R.drawable.ic_svg_navigation_back);
				}

				// A menuResId of 0 or below skips both menu inflation and the click listener.
				if (menuResId > 0) {
					mToolbar.inflateMenu(menuResId);
					// Clicks go to onMenuItemClick, which returns false, so the toolbar reports
					// each item as not handled.
					mToolbar.setOnMenuItemClickListener(item -> {
						return onMenuItemClick(item);
					});

				}
			}
		}
		return mToolbar;
	}


	/**
	 * 获取标题栏控件
	 *
	 */
	protected Toolbar getToolbar(String title, int menuResId) {
		// This variant always passes false, so no back navigation icon is set.
		return this.getToolbar(title, menuResId, false);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast requires the host context to be an Activity; onDetach clears the field, so it
		// is only set between attach and detach.
		mActivity = (Activity) context;
	}

	/**
	 * Package-private and final, so subclasses cannot override it, and it always returns false.
	 */
	final boolean onMenuItemClick(MenuItem item) {

		return false;
	}

    protected RecyclerView getLinearLayoutRecyclerView(int orientation, boolean hasItemDecoration) {
        // Both recycler getters share mRecyclerView, so whichever runs first chooses the layout
        // manager; a later call to the other getter returns the view unchanged.
        if (mRecyclerView == null) {
            mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

            if (mRecyclerView != null) {
                // Kept in a field for subclasses; the grid getter does not set it.
                mLinearLayoutManager = new LinearLayoutManager(getActivity());
                mLinearLayoutManager.setOrientation(orientation);
                mRecyclerView.setLayoutManager(mLinearLayoutManager);

                if (hasItemDecoration) {
                    mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
                }
            }
        }

        return mRecyclerView;
    }

    protected RecyclerView getGridLayoutRecyclerView(int orientation, boolean hasItemDecoration) {
        if (mRecyclerView == null) {
            mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

            if (mRecyclerView != null) {
                // The grid is fixed at two spans.
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                layoutManager.setOrientation(orientation);
                mRecyclerView.setLayoutManager(layoutManager);

                if (hasItemDecoration) {
                    mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
                }
            }
        }
        return mRecyclerView;
    }

    protected SwipeRefreshLayout getSwipeRefreshLayout(boolean openSwipeRefreshLayout, boolean isOpenRefreshLayout) {
        if (mSwipeRefreshLayout == null) {
            // The layout must contain R.id.swipe_refresh_layout, because the result is used
            // immediately without a null check.
            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
            mSwipeRefreshLayout.setColorSchemeResources(SWIPE_REFRESH_COLOR);
            if (openSwipeRefreshLayout) {
                // post delays the initial load until the view's message queue runs it;
                // isOpenRefreshLayout only decides whether the spinner shows before onRefresh(1).
                mSwipeRefreshLayout.post(() -> {
                    if (isOpenRefreshLayout) {
                        openSwipeRefreshLayoutRefresh();
                    }
                    // onRefresh runs before mRefreshState is updated, so inside onRefresh the
                    // field still holds the previous state; use the argument instead.
                    onRefresh(1);
                    mRefreshState = 1;
                });
            }

            // A user pull-down calls onRefresh(2) and then records state 2.
            mSwipeRefreshLayout.setOnRefreshListener(() -> {
                onRefresh(2);
                mRefreshState = 2;

            });
        }

        return mSwipeRefreshLayout;
    }

    /**
     * Empty hook that receives 1 for the initial load and 2 for pull-down; load-more comes through
     * onLoadMoreRequested instead.
     */
    protected void onRefresh(int refreshState) {

    }

    /**
     * SwipeRefreshLayout 开启刷新动画
     */
    public SwipeRefreshLayout openSwipeRefreshLayoutRefresh() {

        return setSwipeRefreshLayoutRefreshState(true);
    }

    /**
     * SwipeRefreshLayout 关闭刷新动画
     */
    public SwipeRefreshLayout closeSwipeRefreshLayoutRefresh() {

        return setSwipeRefreshLayoutRefreshState(false);
    }

    /**
     * SwipeRefreshLayout 刷新动画
     *
     * @param isRefreshing true  显示刷新动画
     */
    public SwipeRefreshLayout setSwipeRefreshLayoutRefreshState(boolean isRefreshing) {
        // Before getSwipeRefreshLayout has run, this does nothing and returns null.
        if (mSwipeRefreshLayout != null){
            mSwipeRefreshLayout.setRefreshing(isRefreshing);
        }
        return mSwipeRefreshLayout;
    }
	


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The cached root is returned again when the view is recreated, so fields cached by the
		// getters keep pointing into the same hierarchy.
		if (mRootView == null) {
			mRootView = inflater.inflate(getFragmentLayoutId(), container, false);
		}
		return mRootView;
	}

	protected View findViewById(int resId) {

		// Only valid after onCreateView has set mRootView.
		return mRootView.findViewById(resId);
	}

	protected View getRootView() {

		return mRootView;
	}

	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registered here and unregistered in onDetach, so events arrive from view creation until
		// detach.
		EventBusManager.getInstance().register(this);
		// Runs after the root view exists, so subclasses can use the view getters here.
		setupViews();
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	protected abstract void setupViews();

	/**
	 * Default ignores every event; subclasses override it to react.
	 */
	@Override
	public void onEventHandler(EventBusManager.MessageEvent messageEvent) {

	}

	@Override
	public void onLoadMoreRequested() {

		// Only records state 3, so an override should call super to keep mRefreshState accurate.
		mRefreshState = 3;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBusManager.getInstance().unRegister(this);
		mActivity = null;
	}

	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Forwards hidden changes to the analytics auto-track helper.
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	@SensorsDataInstrumented
	public void onResume() {
		super.onResume();
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
	}

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}
}
