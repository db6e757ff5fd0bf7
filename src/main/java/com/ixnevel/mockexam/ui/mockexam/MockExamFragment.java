/*
 * Shows a paged list of mock exams that can be filtered by area, grade, category and status, with
 * a toolbar that opens score records and can show a back view. setupViews binds the filter bar and
 * calls initUI. Only when the network is connected does initUI build the swipe-refresh list and
 * adapter, hook up refresh and load-more, and ask FilterConditionCache for conditions before
 * showing the filter bar. Every list request goes through getFilterList, which combines the cached
 * filter params with the token, mPager and a VIP flag. mPager and the inherited mRefreshState are
 * shared by the refresh, load-more and event paths.
 */
package com.ixnevel.mockexam.ui.mockexam;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.example.ui.utils.statusbar.StatusBarWrapperView;
import com.example.ui.widget.toolbar.SToolBar;
import com.ixnevel.corelib.core.AppConfigHelper;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.analytics.AnalyticsEventAgent;
import com.ixnevel.corelib.core.base.BaseFragment;
import com.ixnevel.corelib.core.network.RetrofitRequestManager;
import com.ixnevel.corelib.core.network.observer.ObserverCallback;
import com.ixnevel.corelib.core.network.observer.XSObserver;
import com.ixnevel.corelib.core.network.service.mockexam.entity.mockfilter.MockFilterEntity;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.corelib.utils.XSResourceUtil;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.adapter.MockExamHomeAdapter;
import com.ixnevel.mockexam.core.MoldTestSPUtilsManager;
import com.ixnevel.mockexam.core.network.MoldTestRSManager;
import com.ixnevel.mockexam.entity.v0.MockExamItemEntity;
import com.ixnevel.mockexam.entity.v0.MockExamItemPagerEntity;
import com.ixnevel.mockexam.ui.mockexam.filter.FilterConditionCache;
import com.ixnevel.mockexam.ui.mockexam.filter.FilterPopUpWindow;
import com.ixnevel.mockexam.ui.mockexam.records.MockExamRecordsActivity;
import com.singsound.mrouter.CoreRouter;
import com.singsound.mrouter.callback.IRefreshCallback;
import com.singsound.mrouter.callback.RouterNavCallback;
import com.singsound.mrouter.core.BuildConfigs;
import com.singsound.mrouter.core.ConfigProxy;
import com.singsound.mrouter.core.UserInfoConfigs;
import com.xs.utils.NetWorkUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 模考大赛首页
 * 网络异常时显示错误页
 */
public class MockExamFragment extends BaseFragment implements IRefreshCallback {
  /**
   * Used only by the Log.w call in onSuccess.
   */
  private static final String TAG = "MockExamHomeFragment";
  /**
   * Argument key for whether the toolbar's left view is shown. initUI treats missing arguments as
   * false.
   */
  protected static final String BUNDLE_DISPLAY_HOME = "isDisplayHomeAsUpEnabled";

  private SToolBar mSToolBar;
  private MockExamHomeAdapter mAdapter;
  private RecyclerView mRecyclerView;
  private RelativeLayout mNoNetworkView;
  /**
   * 1-based page sent as "page". Refresh paths set it back to 1 and load-more raises it. A failure
   * lowers it again, but never below 1.
   */
  private int mPager = 1;
  private LinearLayout mFilterLayout;
  /**
   * Filter bar labels. Their texts come from FilterConditionCache through updateFilterTxt.
   */
  private TextView mViewArea, mViewCategory, mViewGrade, mViewStatus;

  /**
   * 新建实例
   *
   * @return MockExamFragment
   */
  public static MockExamFragment newInstance() {
    // The no-argument form keeps the toolbar's left view hidden.
    return newInstance(false);
  }

  /**
   * The flag goes into the fragment's arguments Bundle rather than a field, and initUI reads it
   * back from there.
   */
  public static MockExamFragment newInstance(boolean isDisplayHomeAsUpEnabled) {
    MockExamFragment mmHomeFragment = new MockExamFragment();
    Bundle bundle = new Bundle();
    bundle.putBoolean(BUNDLE_DISPLAY_HOME, isDisplayHomeAsUpEnabled);
    mmHomeFragment.setArguments(bundle);
    return mmHomeFragment;
  }

  @Override @Nullable
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Wraps the base layout in a status bar wrapper, so the returned root is the wrapper, not the
    // inflated layout.
    View view = super.onCreateView(inflater, container, savedInstanceState);
    return StatusBarWrapperView.getWrapperView(getContext(), view);
  }

  @Override protected int getFragmentLayoutId() {
    return R.layout.fragment_mock_exam;
  }

  @Override protected void setupViews() {

    mSToolBar = (SToolBar) findViewById(R.id.id_mock_exam_tool_bar);
    mNoNetworkView = (RelativeLayout) findViewById(R.id.rv_no_network);
    TextView mTextFreshView = (TextView) findViewById(R.id.text_fresh_homework);
    mFilterLayout = (LinearLayout) findViewById(R.id.id_filter_root);
    initFilterItem();
    // The refresh text on the no-network page re-runs initUI, so the list, adapter and listeners
    // are set up only once a connected check passes.
    mTextFreshView.setOnClickListener(v -> initUI());
    initUI();
  }

  private void initFilterItem() {
    // Only the area and status labels get tinted drawables here. The grade and category labels
    // keep whatever the layout gives them.
    mViewArea = (TextView) mFilterLayout.findViewById(R.id.id_filter_area);
    mViewCategory = (TextView) mFilterLayout.findViewById(R.id.id_filter_category);
    mViewGrade = (TextView) mFilterLayout.findViewById(R.id.id_filter_grade);
    mViewStatus = (TextView) mFilterLayout.findViewById(R.id.id_filter_status);
    //drawable area
    Drawable drawable1 = XSResourceUtil.getDrawableCompat(R.drawable.ic_filter_area);
    XSResourceUtil.setDrawablesTint(drawable1, R.color.colorPrimary);
    XSResourceUtil.setTvDrawables(mViewArea, new Drawable[]{drawable1});
    //status area
    Drawable drawableDown = XSResourceUtil.getDrawableCompat(R.drawable.ic_filter_arrow_down);
    XSResourceUtil.setDrawablesTint(drawableDown, R.color.colorPrimary);
    XSResourceUtil.setTvDrawables(mViewStatus, new Drawable[]{drawableDown});
    // The condition indices are area 0, grade 1 and category 2. This is not the field order, and
    // the values must match what FilterPopUpWindow expects.
    mViewArea.setOnClickListener(v -> performViewCategoryClick(0));
    mViewGrade.setOnClickListener(v -> performViewCategoryClick(1));
    mViewCategory.setOnClickListener(v -> performViewCategoryClick(2));
    mViewStatus.setOnClickListener(v -> performViewStatusClick());
  }

  private void performViewCategoryClick(int selectCondition) {
    showViewFilterPopUpWindow(selectCondition);
  }

  private void showViewFilterPopUpWindow(int selectCondition) {
    // Both popups are anchored to the filter bar, and the current activity is passed as returned.
    FilterPopUpWindow.showFilterCategoryPop(getActivity(), mFilterLayout, selectCondition);
  }

  private void performViewStatusClick() {
    FilterPopUpWindow.showFilterStatusPop(getActivity(), mFilterLayout);
  }

  private void updateArea(String text) {
    updateText(mViewArea, text);
  }

  private void updateCategory(String text) {
    updateText(mViewCategory, text);
  }

  private void updateGrade(String text) {
    updateText(mViewGrade, text);
  }

  private void updateStatus(String text) {
    updateText(mViewStatus, text);
  }

  private void updateText(TextView tv, String text) {
    tv.setText(text);
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    AnalyticsEventAgent.getInstance().ScreenLabelMock();
  }

  /**
   * 根据网络状态初始化页面
   */
  private void initUI() {
    // When offline, only visibility changes here, so mAdapter and mRecyclerView stay unset until a
    // later call finds a connection.
    if (NetWorkUtil.getInstance().isConnected(mActivity)) {
      mNoNetworkView.setVisibility(View.GONE);
      mSToolBar.getRightView().setVisibility(View.VISIBLE);
      boolean isDisplayHomeAsUpEnabled = false;
      //获取inputdata
      Bundle bundle = getArguments();
      if (bundle != null) {
        isDisplayHomeAsUpEnabled = bundle.getBoolean(BUNDLE_DISPLAY_HOME);
      }
      // Registers this fragment as a refresh callback, so the no-argument onRefresh below can be
      // triggered from outside.
      ConfigProxy.getInstance().addRefreshCallback(this);
      mSToolBar.getLeftView().setVisibility(isDisplayHomeAsUpEnabled ? View.VISIBLE : View.INVISIBLE);
      //controller
      getSwipeRefreshLayout(true, false);
      //RecycleView
      mRecyclerView = getLinearLayoutRecyclerView(1, false);
      //Adapter
      mAdapter = new MockExamHomeAdapter(getActivity(), null);
      // The adapter starts without data, and initUI itself sends no list request; rows arrive only
      // through getFilterList.
      mAdapter.setOnLoadMoreListener(this);
      mAdapter.openLoadMore(true);
      mRecyclerView.setAdapter(mAdapter);
      setListener();
      //初始化筛选缓存条件
      FilterConditionCache.getSingleInstance().getConditionData(
          new XSObserver<MockFilterEntity>() {

        @Override public void onSubscribe(Disposable d) {

        }

        // The filter bar stays hidden until the cache delivers conditions. Its labels are then
        // filled from the cache.
        @Override public void onNext(MockFilterEntity filterEntity) {
          mFilterLayout.setVisibility(View.VISIBLE);
          updateFilterTxt();
        }

        @Override public void onComplete() {
        }
      });

    } else {
      mNoNetworkView.setVisibility(View.VISIBLE);
      mSToolBar.getLeftView().setVisibility(View.INVISIBLE);
      mSToolBar.getRightView().setVisibility(View.INVISIBLE);
    }
  }

  private void setListener() {
    mSToolBar.getLeftView().setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
          activity.finish();
        }
      }
    });
    //右键点击事件 点击后 跳转【成绩记录】
    mSToolBar.setRightClickListener(view -> {
      MockExamRecordsActivity.startActivity(getActivity());
    });
    // The item is read again from the adapter's current data at the tapped position when the tap
    // happens.
    mAdapter.setOnRecyclerViewItemClickListener((view, position) -> {
      List<MockExamItemEntity> mockExamItemEntities = mAdapter.getData();
      MockExamItemEntity mockExamItemEntity = mockExamItemEntities.get(position);
      // Worked cases: an item with isVip 0, for a user who is not a VIP, with free 0 and a
      // connection, leads to the VIP center. The same item with free 1 opens the exam. A non-zero
      // isVip, copied from the page in onSuccess, opens the exam directly.
      if (mockExamItemEntity.isVip == 0) {
        if (UserInfoConfigs.getInstance().getIsVip() == 1) {
          AnswerHomeActivity.startActivity(getActivity(), mAdapter.getData().get(position).id);
        } else {
          if (mockExamItemEntity.free == 1) {
            AnswerHomeActivity.startActivity(getActivity(), mAdapter.getData().get(position).id);
          } else {
            if (NetWorkUtil.getInstance().isConnected(mActivity)) {
              payActivityVipCenter();
            } else {
              ToastUtils.showShort("网络连接不可用，请检查网络");
            }
          }
        }
      } else {
        AnswerHomeActivity.startActivity(getActivity(), mAdapter.getData().get(position).id);
      }
    });
  }

  /**
   * 跳转会员中心，找不到页面时交给支付回调处理或提示
   */
  private void payActivityVipCenter() {
    // onLost handles the case where the VIP center route cannot be found. It uses the app's pay
    // callback if one is set, and otherwise shows a toast.
    CoreRouter.getInstance().payActivityVipCenter(getActivity(), new RouterNavCallback() {
      @Override public void onLost(Postcard postcard) {
        super.onLost(postcard);
        if (BuildConfigs.getInstance().getPayActivityCallback() != null) {
          BuildConfigs.getInstance().getPayActivityCallback().payActivityCallback();
        } else {
          ToastUtils.showShort("未添加支付页面");
        }
      }
    });
  }

  /**
   * Sets the toolbar title to the city name stored in preferences.
   */
  private void updateCity() {
    mSToolBar.setCenterTxt(
        MoldTestSPUtilsManager.getInstance(getActivity()).readCurrentCityName());
  }

  /**
   * 构建参数列表
   */
  private Map<String, String> getFilterMockExamParams(Map<String, String> map) {
    // Adds entries to the map passed in and returns that same map. Example: with mPager 3 and VIP
    // mode on, the map gets page "3" and is_vip "1".
    map.put("access-token", BuildConfigs.getInstance().getAccessToken());
    map.put("page", String.valueOf(mPager));
    map.put("is_vip", BuildConfigs.getInstance().isMockExamVip() ? "1" : "0");
    return map;
  }

  /**
   * 获取筛选列表
   */
  private void getFilterList() {
    //获取筛选条件
    Map<String, String> map = getFilterMockExamParams(
        FilterConditionCache.getSingleInstance().getFilterParams());

    RetrofitRequestManager<MockExamItemPagerEntity> request =
        new RetrofitRequestManager<>(getActivity());
    request.setSourceObservable(MoldTestRSManager.getInstance().getFilterList(map));
    request.setObserverCallback(new ObserverCallback<MockExamItemPagerEntity>() {
      @Override public void onSuccess(MockExamItemPagerEntity data) {
        // A null paper list is replaced with an empty one, so the loop and the adapter always
        // receive a list.
        if (data.paper == null) {
          data.paper = new ArrayList<>();
        }
        for (int i = 0; i < data.paper.size(); i++) {
          // Each item gets the page-level isVip, which the item click listener later checks.
          data.paper.get(i).isVip = data.isVip;
          Log.w(TAG, "onSuccess: " + data.paper.get(i).id);
        }

        // The current mRefreshState is passed so the adapter can treat this page according to how
        // the request was started.
        mAdapter.refreshUIAccordingToTheCorrectState(mRefreshState, data.paper, mRecyclerView);
        closeSwipeRefreshLayoutRefresh();
      }

      @Override
      public void onFailure(String code, String message, boolean isHttpError) {
        // Undoes the load-more increment so a retry asks for the same page. Example: a load-more
        // moves from page 2 to 3, and a failure sets it back to 2. Page 1 is never lowered.
        if (mPager > 1) {
          mPager--;
        }
        mAdapter.refreshUIAccordingToTheErrorState(mRefreshState);
        closeSwipeRefreshLayoutRefresh();
      }
    });
    request.subscribe();
  }

  /**
   * 刷新筛选数据
   */
  private void refreshFilter() {
    // Unlike onRefresh, this path keeps the in-memory conditions, which were just changed, and
    // does not reload them from disk before requesting page 1.
    mPager = 1;
    setSwipeRefreshLayoutRefreshState(true);
    getFilterList();
  }

  /**
   * 刷新
   */
  @Override protected void onRefresh(int refreshState) {
    super.onRefresh(refreshState);
    // The request waits until makeSureUserInfoExist calls back. The disk conditions are reloaded
    // before getFilterList so the params reflect saved filters. When offline, the adapter is put
    // into its error state and the spinner is closed.
    AppConfigHelper.instance().makeSureUserInfoExist(type -> {
      if (NetWorkUtil.getInstance().isConnected(mActivity)) {
        mPager = 1;
        FilterConditionCache.getSingleInstance().loadDiskCondition();
        getFilterList();
      } else {
        mAdapter.refreshUIAccordingToTheErrorState(mRefreshState);
        closeSwipeRefreshLayoutRefresh();
      }
    });
  }

  /**
   * 刷新筛选文本
   */
  public void updateFilterTxt() {
    // All four labels are read from the cache together, so the bar matches the params used by the
    // next request.
    updateArea(FilterConditionCache.getSingleInstance().getFilterAreaText());
    updateCategory(FilterConditionCache.getSingleInstance().getFilterTypeText());
    updateGrade(FilterConditionCache.getSingleInstance().getFilterGradeText());
    updateStatus(FilterConditionCache.getSingleInstance().getFilterStatusText());
  }

  @Override public void onRefresh() {
    // Refresh state 1 is passed for refreshes triggered from outside through IRefreshCallback.
    onRefresh(1);
  }

  @Override public void onLoadMoreRequested() {
    super.onLoadMoreRequested();
    if (NetWorkUtil.getInstance().isConnected(mActivity)) {
      // mPager is raised before the request, so the next page is asked for. Example: after page 1
      // loads, a load-more asks for page 2. A failed request lowers it again.
      mPager++;
      getFilterList();
    } else {
      mAdapter.refreshUIAccordingToTheErrorState(mRefreshState);
      closeSwipeRefreshLayoutRefresh();
    }
  }

  @Override public void onEventHandler(EventBusManager.MessageEvent event) {
    switch (event.eventType) {
      // For event 1, the labels are updated before the list is reloaded from page 1. Event 50100
      // takes the full onRefresh path. Both set mRefreshState to 2 first, and any other event type
      // is ignored.
      case 1:
        mRefreshState = 2;
        updateFilterTxt();
        refreshFilter();
        break;
      case 50100:
        mRefreshState = 2;
        onRefresh(mRefreshState);
        break;
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // The shared filter cache is reset each time the view is destroyed, after the superclass
    // cleanup.
    FilterConditionCache.resetCache();
  }
}
