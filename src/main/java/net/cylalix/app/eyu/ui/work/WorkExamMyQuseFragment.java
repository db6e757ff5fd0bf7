/*
 * Shows the user's own questions for the exam being built in WorkExamCreateAllActivity and lets
 * them pick up to MAX_ADD_QUESTION_NUM of them. Pages come from WorkExamMyQuesManager through
 * pull-to-refresh and the list's load-more. Rows, the adapter's click callbacks and EventBus
 * Bundles from other screens all update one shared selection kept in two index-aligned lists. The
 * bottom bar shows the selection count and opens the preview. onCreate must run before
 * onCreateView, because initData and every request read mActivity.
 */
package net.cylalix.app.eyu.ui.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.work.adapter.WorkExamMyQuestionAdapter;
import net.cylalix.app.eyu.ui.work.bean.WorkMyQuesResponse;
import net.cylalix.app.eyu.ui.work.manager.WorkExamMyQuesManager;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkExamMyQuseFragment extends Fragment implements View.OnClickListener {

	/** 最多可选的试题数目 */
	public static final int MAX_ADD_QUESTION_NUM = 100;

	private static final String FRAGMENT_TYPE = "fragment_type";

	/**
	 * Host activity cast in onCreate; its intdifficulty and questType filter every question
	 * request, and it supplies the intent extras read by initData.
	 */
	private WorkExamCreateAllActivity mActivity;

	private int mFragmentType;

	private ArchivesPullToRefreshAutoLoadListView mScrollView;
	private TextView mEmptyTv;
	private ArchivesAutoListView mListView;
	private TextView mBottomTv;

	private JyUser mJyUser;

	private WorkExamMyQuestionAdapter mQuestionAdapter;
	/**
	 * The same list object is handed to the adapter, so it is changed in place and the adapter is
	 * then notified; adapter row indexes point into it.
	 */
	private List<WorkMyQuesResponse.DataBean.ListBean> mQuestionList = new ArrayList<>();
	/**
	 * Parallel to mJoinQuestionIdList: entry i here is the bean whose id is entry i there, so
	 * every add or remove must touch both lists at the same index.
	 */
	private List<WorkMyQuesResponse.DataBean.ListBean> mJoinQuestionList = new ArrayList<>();
	private List<String> mJoinQuestionIdList = new ArrayList<>();

	private static final int FIRST_PAGE = 1;
	/**
	 * Last page number the server reported; load-more asks for this value plus one.
	 */
	private int mCurrPage = 1;

	/**
	 * Set while a request is in flight and cleared in both OnError and OnEnd, so only one page
	 * request runs at a time.
	 */
	private boolean isRequesting = false;

	private int mDegreeIndex;
	private int mPointIndex;
	private int mCateIndex;

	private String mPeriodId;
	private String mChapterId;
	private boolean isLeaf;
	/** 学科id */
	private String mSubjectId;
	private String mSubjectName;
	/** 章节名称 */
	private String mChapterName;
	private String mTextbookId;
	private String mTextbookName;
	private String mUserId;

	private List<String> mPointList = new ArrayList<>();

	public static WorkExamMyQuseFragment newInstance(int fragmentType) {
		WorkExamMyQuseFragment fragment = new WorkExamMyQuseFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(FRAGMENT_TYPE, fragmentType);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mFragmentType = getArguments().getInt(FRAGMENT_TYPE);
		}
		// Throws ClassCastException if the fragment is attached to any other activity.
		mActivity = (WorkExamCreateAllActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.work_exam_create_classic_fragment, container, false);
		initViews(view);
		initData();
		// Loads the stored user; mJyUser must be non-null before the first request, because
		// getQualityQuestion reads its person id.
		initParams();
		initViews(view);

		refreshData();
		// This registration is paired with the unregister in onDestroy, not onDestroyView. A
		// second onCreateView on the same instance finds it still registered and skips it.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/** 设置底部按钮显示还是隐藏 */
	private void setBottomVisible() {
		// With three selected questions the label reads 预览习题(已选3题); with none the bar is hidden.
		if (mJoinQuestionList.isEmpty()) {
			mBottomTv.setVisibility(View.GONE);
		} else {
			mBottomTv.setVisibility(View.VISIBLE);
			String countFormat = "预览习题(已选%s题)";
			mBottomTv.setText(String.format(countFormat, mJoinQuestionList.size()));
		}
	}

	/**
	 * 读取页面传入的参数
	 */
	private void initData() {
		// Extras that are absent stay null and are passed on as null to the question request and
		// to the preview screen.
		Intent intent = mActivity.getIntent();
		if (intent != null) {
			mPeriodId = intent.getStringExtra("PeriodId");
			mChapterId = intent.getStringExtra("ChapterId");
			isLeaf = intent.getBooleanExtra("IsLeaf", false);
			mChapterName = intent.getStringExtra("ChapterName");
			mSubjectId = intent.getStringExtra("SubjectId");
			mSubjectName = intent.getStringExtra("SubjectName");
			mTextbookId = intent.getStringExtra("TextbookId");
			mTextbookName = intent.getStringExtra("TextbookName");
		}
	}

	private void initParams() {
		mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		mUserId = mJyUser.getPersonid();
	}

	/**
	 * 初始化标题栏布局
	 */
	private void initTitleView(View view) {
		ImageButton backBtn = (ImageButton) view.findViewById(R.id.leftBtn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		TextView titleTv = (TextView) view.findViewById(R.id.title);
		titleTv.setText("题目选择");
	}

	/**
	 * 初始化控件信息
	 */
	private void initViews(View view) {
		mEmptyTv = (TextView) view.findViewById(R.id.tv_empty);
		mEmptyTv.setText("还没有习题");

		mScrollView = (ArchivesPullToRefreshAutoLoadListView) view.findViewById(R.id.listView);
		ILoadingLayout mILoadingLayout = mScrollView.getLoadingLayoutProxy(true, false);
		mILoadingLayout.setPullLabel("滑动加载更多练习");
		mILoadingLayout.setRefreshingLabel("正在载入...");
		mILoadingLayout.setReleaseLabel("放开刷新...");

		mListView = mScrollView.getRefreshableView();
		mListView.setOnLoadMoreListener(new ArchivesAutoListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore(int pageNum) {
				// Uses mCurrPage rather than pageNum; with isNextPage true the request goes to
				// mCurrPage + 1.
				getQualityQuestion(mCurrPage, true);
			}
		});
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ArchivesAutoListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ArchivesAutoListView> refreshView) {
				// Resetting to the first page makes the response handler clear the list before
				// adding rows.
				mCurrPage = FIRST_PAGE;
				getQualityQuestion(mCurrPage, false);
			}
		});

		// The adapter reports add and analysis taps back through MyAdapterClickedListener, by row
		// index into mQuestionList.
		mQuestionAdapter = new WorkExamMyQuestionAdapter(mActivity, mQuestionList, new MyAdapterClickedListener());
		mListView.setAdapter(mQuestionAdapter);
		mBottomTv = (TextView) view.findViewById(R.id.tv_bottom);
		mBottomTv.setOnClickListener(this);
		setBottomVisible();
	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		// The Handler is bound to the calling thread's looper; both callers (onCreateView and the
		// MAIN-mode event handler) run on the main thread, so setRefreshing runs there 500 ms
		// later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mScrollView.setRefreshing();
			}
		}, 500);
	}

	private void setEmptyViewVisible() {
		if (mQuestionList.isEmpty()) {
			mEmptyTv.setVisibility(View.VISIBLE);
		} else {
			mEmptyTv.setVisibility(View.GONE);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_bottom:
				// Hands the preview the selected beans in the order they were picked, together
				// with the textbook and chapter context from the intent.
				WorkExamPreviewActivity.launch(mActivity,
						mJoinQuestionList, mPeriodId, mChapterId,
						mChapterName, mSubjectId, mSubjectName, mTextbookId,
						mTextbookName);
				break;
			case R.id.leftBtn:
				mActivity.finish();
				break;
			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	/**
	 * 拉取我的习题
	 */
	private void getQualityQuestion(int currPage, boolean isNextPage) {
		// A call made while another request is pending is dropped, not queued; a pull-to-refresh
		// during a pending load-more does nothing.
		if (!isRequesting) {
			isRequesting = true;
			WorkExamMyQuesManager mQuesListManager = new WorkExamMyQuesManager();
			mQuesListManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkMyQuesResponse>() {
				@Override
				public void OnStart() {

				}

				@Override
				public void OnError(String error) {
					// A toast appears only for a non-empty message and a live activity, but the
					// in-flight flag is still reset so the next pull can retry.
					if (!TextUtils.isEmpty(error) && !mActivity.isFinishing()) {
						Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
					}
					if (!mActivity.isFinishing()) {
						mScrollView.onRefreshComplete();
					}
					isRequesting = false;
					setEmptyViewVisible();
				}

				@Override
				public void OnEnd(WorkMyQuesResponse mResult) {
					// View updates are skipped once the activity is finishing; the in-flight flag
					// is still cleared at the end.
					if (!mActivity.isFinishing()) {
						mListView.hideLoadingView();
						mScrollView.onRefreshComplete();
					}
					if (mResult != null && mResult.getResult() != null) {
						// Only this result code counts as success; any other code shows a failure
						// toast, and a null response or code changes only the empty view.
						if (mResult.getResult().equals("000000")) {
							int currPage = mResult.getData().getPageInfo().getCurrPage();
							int totalPage = mResult.getData().getPageInfo().getTotalPage();
							// For page 2 of 3 more data is flagged, and for 3 of 3 none is. If
							// currPage is above totalPage (page 1 of 0 for an empty result),
							// neither branch runs and the adapter keeps its previous flag.
							if (currPage == totalPage) {
								if (mQuestionAdapter != null) {
									mQuestionAdapter.setHasMoreData(false);
								}
							} else if (currPage < totalPage) {
								if (mQuestionAdapter != null) {
									mQuestionAdapter.setHasMoreData(true);
								}
							}
							mCurrPage = currPage;

							// The first page replaces the list; later pages are appended after it.
							if (currPage == FIRST_PAGE) {
								mQuestionList.clear();
							}

							List<WorkMyQuesResponse.DataBean.ListBean> newQuestionList = new ArrayList<>();
							for (int i = 0; i < mResult.getData().getList().size(); i++) {
								WorkMyQuesResponse.DataBean.ListBean myQuesBean = mResult.getData().getList().get(i);
								// Restores each row's join flag from the selected ids, so a
								// selection survives a refresh or reload.
								if (mJoinQuestionIdList.contains(myQuesBean.getId())) {
									myQuesBean.setIsJoin(1);
								} else {
									myQuesBean.setIsJoin(0);
								}
								newQuestionList.add(myQuesBean);
							}
							mQuestionList.addAll(newQuestionList);
							if (mQuestionAdapter != null) {
								mQuestionAdapter.notifyDataSetChanged();
							}
						} else {
							Toast.makeText(mActivity, "获取数据失败", Toast.LENGTH_SHORT).show();
						}
					}
					setEmptyViewVisible();
					isRequesting = false;
				}
			});
			// Example: with mCurrPage 2, load-more requests page 3 and refresh requests page 1;
			// each page holds 10 items.
			int mFinalCurrPage = isNextPage ? currPage + 1 : currPage;
			mQuesListManager.getMyQuestion(mChapterId, mJyUser.getPersonid(), 0,
					mActivity.intdifficulty, mActivity.questType, mFinalCurrPage, 10);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Bundle bundle) {
		// A work-created success message finishes the activity and skips everything else.
		// Otherwise the three flags are checked independently, so one Bundle can trigger both
		// refreshes and a selection change.
		if (bundle != null) {
			String done = bundle.getString("work_create_success");
			if (done != null && done.equals("success")) {
				mActivity.finish();
			} else {
				boolean isChangedQuestionFav = bundle.getBoolean("IsChangedQuestionFav", false);
				if (isChangedQuestionFav) {
					refreshData();
				}

				boolean hasSubjectSelectedCategory = bundle.getBoolean("sendQuestionTypeChangeMsg", false);
				if (hasSubjectSelectedCategory) {
					refreshData();
				}

				boolean isChangedQuestionChecked = bundle.getBoolean("IsChangedQuestionChecked", false);
				if (isChangedQuestionChecked) {
					boolean deleteAllQuestion = bundle.getBoolean("DeleteAllQuestion", false);
					if (!deleteAllQuestion) {
						boolean isAddQuestion = bundle.getBoolean("IsAddQuestion", false);
						String questionId = bundle.getString("QuestionId");
						WorkMyQuesResponse.DataBean.ListBean questionBean = null;
						// Looks up the question among the loaded rows by id; it may be absent if
						// its page has not been loaded.
						for (WorkMyQuesResponse.DataBean.ListBean listBean : mQuestionList) {
							if (listBean.getId().equals(questionId)) {
								questionBean = listBean;
								break;
							}
						}
						if (questionBean != null) {
							if (isAddQuestion) {
								questionBean.setIsJoin(1);
								mJoinQuestionIdList.add(questionId);
								mJoinQuestionList.add(questionBean);
							} else {
								questionBean.setIsJoin(0);
								// Removing at the same index from both lists keeps them aligned;
								// an id that was never selected leaves both untouched.
								int position = mJoinQuestionIdList.indexOf(questionId);
								if (position != -1) {
									mJoinQuestionIdList.remove(position);
									mJoinQuestionList.remove(position);
								}
							}
						} else {
							// With no loaded bean there is no row flag to update, so only removal
							// from the selection is handled here.
							int position = mJoinQuestionIdList.indexOf(questionId);
							if (position != -1) {
								mJoinQuestionIdList.remove(position);
								mJoinQuestionList.remove(position);
							}
						}
					} else {
						// Selected beans are the same objects held in mQuestionList, so clearing
						// their flags before emptying the lists also resets the visible rows.
						for (int i = 0; i < mJoinQuestionList.size(); i++) {
							mJoinQuestionList.get(i).setIsJoin(0);
						}
						mJoinQuestionList.clear();
						mJoinQuestionIdList.clear();
					}

					if (mQuestionAdapter != null) {
						mQuestionAdapter.notifyDataSetChanged();
					}
					setBottomVisible();
				}
			}
		}
	}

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
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	class MyAdapterClickedListener implements WorkExamMyQuestionAdapter.OnBtnClickedListener {

		@Override
		public void onAddOrDeleteBtnClicked(int index, String questId) {
			// index comes from the adapter row and addresses mQuestionList directly.
			WorkMyQuesResponse.DataBean.ListBean questBean = mQuestionList.get(index);
			// Toggle: a selected id is removed. Otherwise it is added while fewer than
			// MAX_ADD_QUESTION_NUM are selected, so with 100 selected the next add is refused with
			// a toast and the adapter gets false.
			if (mJoinQuestionIdList.contains(questId)) {
				questBean.setIsJoin(0);
				int position = mJoinQuestionIdList.indexOf(questId);
				// Both removals use the one position from the id list, so the parallel lists stay
				// aligned.
				mJoinQuestionList.remove(position);
				mJoinQuestionIdList.remove(position);
				mQuestionAdapter.setJsBtnChangeFlag(true);
			} else if (mJoinQuestionList.size() < MAX_ADD_QUESTION_NUM) {
				questBean.setIsJoin(1);
				mJoinQuestionList.add(questBean);
				mJoinQuestionIdList.add(questId);
				mQuestionAdapter.setJsBtnChangeFlag(true);
			} else {
				mQuestionAdapter.setJsBtnChangeFlag(false);
				Toast.makeText(mActivity, "检测中的习题数不能超过" + MAX_ADD_QUESTION_NUM + "个！", Toast.LENGTH_SHORT).show();
			}

			setBottomVisible();
		}

		@Override
		public void onAnalysisClicked(int index, String questId) {
			WorkMyQuesResponse.DataBean.ListBean questBean = mQuestionList.get(index);
			// Passes the row's bean, its index, the current selection size and the EXAM_MY_QUEST
			// source constant to the analysis screen.
			WorkExamAnalysisActivity.launch(mActivity, questBean, index, mJoinQuestionList.size(), WorkExamAnalysisActivity.EXAM_MY_QUEST);
		}
	}
}
