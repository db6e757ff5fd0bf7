/*
 * Lighter fragment base than the list-oriented one: it inflates the subclass layout once and
 * returns the cached root on later onCreateView calls. It registers with the event bus when the
 * view is created and unregisters on detach. Hidden, resume and visibility changes are forwarded
 * to the analytics auto-track helper.
 */
package com.ixnevel.corelib.core.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.ixnevel.corelib.core.EventBusManager;

/**
 * @description fragment 通用基类
 */

public abstract class CommonFragment extends Fragment implements EventBusManager.SubscriberListener {
	private static final String TAG = CommonFragment.class.getSimpleName();
	private View mRootView;

	public CommonFragment() {
	}


	/**
	 * Default no-op; subclasses override it to handle bus events.
	 */
	@Override
	public void onEventHandler(EventBusManager.MessageEvent messageEvent) {

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(getFragmentLayoutId(), container, false);
			// A clickable root consumes touches so they do not reach views beneath this fragment,
			// for example a fragment stacked under it.
			mRootView.setClickable(true);
		}
		return mRootView;
	}

	/**
	 * 获取根布局
	 *
	 * @return View
	 */
	protected View getRootView() {

		return mRootView;
	}


	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Paired with the unregister call in onDetach.
		EventBusManager.getInstance().register(this);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}


	@Override
	public void onDetach() {
		super.onDetach();
		EventBusManager.getInstance().unRegister(this);

	}

	/**
	 * The resource returned here is inflated only on the first onCreateView.
	 */
	@LayoutRes
	protected abstract int getFragmentLayoutId();

	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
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
