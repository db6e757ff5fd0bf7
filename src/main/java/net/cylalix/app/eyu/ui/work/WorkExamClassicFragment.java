/*
 * Shows a paged list of quality questions inside WorkExamCreateAllActivity, fetched through
 * WorkExamManager. The period, subject and chapter come from the activity's intent, and the type
 * and difficulty filters are read from the activity's fields. Loading starts when the fragment
 * first becomes visible or when a type-change Bundle arrives on EventBus; both paths go through
 * refreshData. Pulling down fetches page one, and scrolling to the end fetches the next page. The
 * isRequesting flag lets only one list request run at a time. Each row's collect button sends a
 * favourite request, updates that row's WebView through JavaScript and posts a Bundle on EventBus.
 */
package net.cylalix.app.eyu.ui.work;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.work.adapter.WorkExamQuestionAdapter;
import net.cylalix.app.eyu.ui.work.bean.WorkQualityQuestionBean;
import net.cylalix.app.eyu.ui.work.bean.WorkQuatilyQuestionPointBean;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.ui.work.manager.WorkExamManager;
import net.cylalix.app.eyu.utils.Base64;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.SimpleBaseAdapter;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述：精品
 */
public class WorkExamClassicFragment extends Fragment implements View.OnClickListener {
	/**
	 * Argument key under which newInstance stores the section number.
	 */
	private static final String FRAGMENT_TYPE = "fragment_type";
	public static final int MAX_ADD_QUESTION_NUM = 100;// 最大添加题数量
	private static final int FIRST_PAGE = 1;
	private ArchivesPullToRefreshAutoLoadListView mScrollView;
	private ArchivesAutoListView mListView;
	private WorkExamQuestionAdapter mQuestionAdapter;
	private WorkExamCreateAllActivity mActivity;
	/**
	 * Rows backing the adapter; a first-page response replaces them and later pages append to
	 * them.
	 */
	private List<WorkQualityQuestionBean> mQuestionList = new ArrayList<WorkQualityQuestionBean>();
	private List<WorkQualityQuestionBean> mJoinQuestionList = new ArrayList<WorkQualityQuestionBean>();
	private List<WorkQuatilyQuestionPointBean> mQuestionPointList = new ArrayList<WorkQuatilyQuestionPointBean>();
	/**
	 * Each parsed question whose id is in this list is marked joined (1), and every other question
	 * is marked 0.
	 */
	private List<String> mJoinQuestionIdList = new ArrayList<String>();// 已选择的试题id列表
	/**
	 * Last page number reported by the server; load-more requests this value plus one.
	 */
	private int mCurrPage = FIRST_PAGE;
	private String mPeriodId;
	private String mSubjectId;
	private String mChapterId;
	private boolean isLeaf;
	private TextView mEmptyTv;
	/**
	 * Set when a list request starts and cleared in both OnError and OnEnd, so a pull and a
	 * load-more cannot overlap; a call made while it is set is dropped, not queued.
	 */
	private boolean isRequesting = false;
	private boolean firstLoad = true;//是否第一次加载
	private String mSubjectName;
	private String mChapterName;
	private JyUser mJyUser;
	private String mUserId;
	private String mTextbookId;
	private String mTextbookName;

	/**
	 * Stores the section number in the fragment arguments under FRAGMENT_TYPE.
	 */
	public static WorkExamClassicFragment newInstance(int sectionNumber) {
		WorkExamClassicFragment fragment = new WorkExamClassicFragment();
		Bundle args = new Bundle();
		args.putInt(FRAGMENT_TYPE, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be WorkExamCreateAllActivity, or this cast throws ClassCastException;
		// later code reads that activity's intent, questType and intdifficulty.
		mActivity = (WorkExamCreateAllActivity) getActivity();
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.work_exam_create_classic_fragment, container,
				false);
		initViews(view);
		// initData must run before any request, since the ids it reads are sent with every list
		// and favourite call.
		initData();
		initParams();
		initViews(view);
		// The fragment registers in onCreateView but unregisters in onDestroy. If the view is
		// created again without the fragment being destroyed, it is still registered and is not
		// registered a second time.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		return view;
	}

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Only the first visible hint loads data; firstLoad then stays false, so switching back to
		// this page does not reload it.
		if (firstLoad && isVisibleToUser) {
			firstLoad = false;
			refreshData();
		}
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		// Unregistering here rather than when the view is destroyed keeps the subscriber active
		// while only the view is gone.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Defers setRefreshing by 500 ms on a Handler bound to the calling thread's looper;
	 * mScrollView must already have been set by initViews when the runnable fires.
	 */
	private void refreshData() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable(){

			@Override
			public void run() {
				// 下拉刷新
				mScrollView.setRefreshing();
			}

		}, 500);
	}

	/**
	 * Copies the filter ids and names from the host activity's intent; a missing extra stays null,
	 * and IsLeaf defaults to false.
	 */
	private void initData() {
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

	/**
	 * getPersonid is called without a null check, so a JyUser must already be stored under
	 * "eyu.user".
	 */
	private void initParams() {
		mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		mUserId = mJyUser.getPersonid();
	}

	private void initViews(View view) {
		mEmptyTv = (TextView) view.findViewById(R.id.tv_empty);
		mScrollView = (ArchivesPullToRefreshAutoLoadListView) view
				.findViewById(R.id.listView);
		ILoadingLayout mILoadingLayout = mScrollView.getLoadingLayoutProxy(
				true, false);
		mILoadingLayout.setPullLabel("滑动加载更多练习");
		mILoadingLayout.setRefreshingLabel("正在载入...");
		mILoadingLayout.setReleaseLabel("放开刷新...");
		mListView = mScrollView.getRefreshableView();
		// Load-more passes the last loaded page with isLoadMore true, and getQualityQuestion adds
		// one, so after page 2 the request asks for page 3.
		mListView.setOnLoadMoreListener(new ArchivesAutoListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore(int unViewedCount) {
				getQualityQuestion(mCurrPage, true);
			}

		});
		mScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ArchivesAutoListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ArchivesAutoListView> refreshView) {
						// A pull resets to page one; a response with pageNum 1 then clears the old
						// rows before the new ones are added.
						mCurrPage = FIRST_PAGE;
						getQualityQuestion(mCurrPage, false);
					}
				});
		mQuestionAdapter = new WorkExamQuestionAdapter(mActivity,
				mQuestionList, new MyAdapterClickedListener());
		mListView.setAdapter(mQuestionAdapter);
	}

	/**
	 * Called after every response, whether it succeeded or failed, so the empty text tracks the
	 * current row count.
	 */
	private void setEmptyViewVisible() {
		if (mQuestionList.isEmpty()) {
			mEmptyTv.setVisibility(View.VISIBLE);
		} else {
			mEmptyTv.setVisibility(View.GONE);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			mActivity.finish();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void collectQualityQuestion(WebView webView, String quesId) {
	}

	/**
	 * Builds and sends one list request; while a request is in flight, further calls return at
	 * once, and the listener below clears the flag in whichever callback ends the request.
	 */
	private void getQualityQuestion(int page, boolean isLoadMore) {
		if (!isRequesting) {
			isRequesting = true;
				WorkExamManager manager = new WorkExamManager();
				manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {

							@Override
							public void OnStart() {

							}

							@Override
							public void OnError(String error) {
								// UI work is skipped once the activity is finishing, but the flag
								// is still reset so later requests are not blocked.
								if (!TextUtils.isEmpty(error) && !mActivity.isFinishing()) {
									Toast.makeText(mActivity, error,
											Toast.LENGTH_SHORT).show();
								}
								if (!mActivity.isFinishing()) {
									mScrollView.onRefreshComplete();
								}
								isRequesting = false;
								setEmptyViewVisible();
							}

							@Override
							public void OnEnd(WorkResponse response) {
								if (!mActivity.isFinishing()) {
									mListView.hideLoadingView();
									mScrollView.onRefreshComplete();
								}
								if (response != null
										&& response.getResult() != null) {
									if (response.getResult()
											.equals("000000")) {
										String result = response.getData();
										try {
											JSONObject jsonObject = new JSONObject(
													result);
											JSONArray jsonArray = jsonObject
													.optJSONArray("list");
											int currentPage = jsonObject
													.optInt("pageNum");
											int totalPage = jsonObject
													.optInt("pages");
											// Example: pageNum 2 of pages 3 keeps load-more on,
											// and 3 of 3 turns it off. If pageNum exceeds pages,
											// as with pageNum 1 and pages 0, neither branch runs
											// and the previous setting stays.
											if (currentPage == totalPage) {
												if (mQuestionAdapter != null) {
													mQuestionAdapter
															.setHasMoreData(false);
												}
											} else if (currentPage < totalPage) {
												if (mQuestionAdapter != null) {
													mQuestionAdapter
															.setHasMoreData(true);
												}
											}
											mCurrPage = currentPage;
											// Clearing only on page one lets a pull-to-refresh
											// replace the rows while later pages append to them.
											if (currentPage == FIRST_PAGE) {
												mQuestionList.clear();
											}
											List<WorkQualityQuestionBean> newQuestionList = WorkQualityQuestionBean
													.paserList(jsonArray);
											// Marks each new row joined or not by looking up its
											// id in mJoinQuestionIdList, so the adapter can show
											// the matching state.
											for (int i = 0; i < newQuestionList
													.size(); i++) {
												WorkQualityQuestionBean bean = newQuestionList
														.get(i);
												if (mJoinQuestionIdList
														.contains(bean
																.getQuesId())) {
													bean.setIsJoin(1);
												} else {
													bean.setIsJoin(0);
												}
											}
											mQuestionList
													.addAll(newQuestionList);
											// With question type "2", the list is emptied after
											// every response, so no rows are shown and the empty
											// text appears.
											if(mActivity.questType.equals("2")){
												mQuestionList.clear();
											}
											if (mQuestionAdapter != null) {
												mQuestionAdapter
														.notifyDataSetChanged();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										Toast.makeText(mActivity, "获取数据失败",
												Toast.LENGTH_SHORT).show();
									}
								}
								setEmptyViewVisible();
								isRequesting = false;
							}
						});
				String courseFlag = "2";
				if (isLoadMore) {
					page = page + 1;
				}
				String pageNum = String.valueOf(page);
				// Maps the activity's questType to request codes: "0,1,2" and any unmatched value
				// send "t0,t1", "0" sends "t0", "1" sends "t1" and "2" sends "t2".
				String questype = "t0,t1";
				if(mActivity.questType.equals("0,1,2")){
					questype = "t0,t1";
				}else if(mActivity.questType.equals("0")){
					questype = "t0";
				}else if(mActivity.questType.equals("1")){
					questype = "t1";
				}else if(mActivity.questType.equals("2")){
					questype = "t2";
				}
				String minDegree = null;
				String maxDegree = null;
				// A value of 100 means all difficulties and sends null bounds. Any other level d
				// selects a band of width 0.2 counted down from 1: d = 0 gives 0.8 to 1.0, and d =
				// 2 gives 0.4 to 0.6, with the float cast rounding 0.39999… to 0.4.
				if (mActivity.intdifficulty==100) {//全部
					minDegree = null;
					maxDegree = null;
				}else{
					minDegree = String.valueOf((float) (1 - (mActivity.intdifficulty + 1) * 0.2));
					maxDegree = String.valueOf((float) (1 - mActivity.intdifficulty * 0.2));
				}
				String exampointId = null;
				manager.getQualityQuestion(
						pageNum, mPeriodId, mSubjectId, courseFlag,
						mChapterId, exampointId, questype, minDegree,
						maxDegree);
		}
	}

	/**
	 * Receives the per-row button callbacks from WorkExamQuestionAdapter.
	 */
	class MyAdapterClickedListener implements WorkExamQuestionAdapter.OnBtnClickedListener {

		@Override
		public void onAddOrDeleteBtnClicked(final WebView webView, final int position,
				final String quesId) {
			// A one-element array serves as a mutable holder, because the anonymous listener can
			// only capture effectively final locals.
			final int[] resfavNum = {0};
			WorkExamManager manager = new WorkExamManager();
			manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {

				@Override
				public void OnStart() {
					mActivity.showDialog("请稍候...");

				}

				@Override
				public void OnError(String error) {
					if (mActivity.isDialogShowing()) {
						mActivity.dismissdialog();
					}
					if (!TextUtils.isEmpty(error) && !mActivity.isFinishing()) {
						Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void OnEnd(WorkResponse result) {
					// Closes the progress dialog opened in OnStart; OnError closes it the same
					// way.
					if (mActivity.isDialogShowing()) {
						mActivity.dismissdialog();
					}
					if (result != null) {
						if (result.getResult() != null) {
							if (result.getResult().equals("000000")) {
								Toast.makeText(mActivity, "收藏成功", Toast.LENGTH_SHORT)
										.show();
								String data = result.getData();
								try {
									JSONObject obj=new JSONObject(data);
									resfavNum[0] = obj.optInt("favNum");
									try {
										// The label JSON is Base64-encoded without line breaks so
										// it can sit inside the single-quoted JavaScript literal.
										// For example, when favNum is 5, handleOCCanFavoriteAction
										// receives the encoding of {"StrFav":"收藏(5)"}.
										JSONObject strFavJson = new JSONObject();
											strFavJson.put("StrFav", "收藏("+resfavNum[0]+")");
											String strFavBase64 = Base64.encodeToString(strFavJson.toString().getBytes("UTF-8"), Base64.NO_WRAP);
											webView.loadUrl("javascript:handleOCCanFavoriteAction('"+strFavBase64+"');");
											// Notifies other subscribers that a favourite changed;
											// this fragment also receives the Bundle but ignores
											// it, because it lacks sendQuestionTypeChangeMsg.
											sendQuestionFavMsg("");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								ToastUtil.showToast("当前网络异常，请稍后再试");
							}
						}
					}
				}
			});
			// Sends the question id together with the user's identity and organisation and the
			// current chapter, subject, textbook and period.
			manager.excellentQuesFav(
					quesId, mJyUser.getPersonid(),
					mJyUser.getName(), mJyUser.getOrgid(),
					mJyUser.getOrganame(), mJyUser.getAreaCode(),
					3.0, mChapterId, mChapterName,
					mSubjectId, mSubjectName, mTextbookId, mTextbookName,
					mPeriodId);
		}

		@Override
		public void onAnalysisClicked(int position, String quesId) {
			// position indexes mQuestionList directly, so it must be a row index from the adapter
			// built on that same list.
			WorkQualityQuestionBean questionBean = mQuestionList.get(position);
			WorkExamAnalysisActivity.launch(mActivity, questionBean,
					position, mJoinQuestionList.size(),
					WorkExamAnalysisActivity.EXAM_QULITY_QUEST, mPeriodId,
					mChapterId, mChapterName, mSubjectId, mSubjectName,
					mTextbookId, mTextbookName);
		}

	}

	/**
	 * Filter row adapter that draws the item at index in blue (#4991E1) and all other items in
	 * dark grey (#212121).
	 */
	class MyFilterAdapter extends SimpleBaseAdapter<String> {
		private int index;

		public MyFilterAdapter(Context context, List<String> data, int index) {
			super(context, data);
			this.index = index;
		}

		@Override
		public int getItemResource() {
			return R.layout.work_exam_create_filter_item;
		}

		@Override
		public View getItemView(int position, View convertView,
				ViewHolder holder) {
			TextView tv = (TextView) holder.getView(R.id.tv);
			tv.setText(data.get(position));
			if (position == index) {
				tv.setTextColor(Color.parseColor("#4991E1"));
			} else {
				tv.setTextColor(Color.parseColor("#212121"));
			}
			return convertView;
		}

	}


	/**
	 * Runs on the main thread for every Bundle posted on EventBus; only a Bundle carrying
	 * sendQuestionTypeChangeMsg set to true triggers a reload.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Bundle bundle) {
		if (bundle != null) {
			boolean isTypeChanged = bundle.getBoolean("sendQuestionTypeChangeMsg", false);
			if(isTypeChanged){
				refreshData();
			}
		}
	}

	/**
	 * Posts a Bundle with IsChangedQuestionFav set to true to every EventBus subscriber.
	 */
	private void sendQuestionFavMsg(String quesId) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsChangedQuestionFav", true);
		EventBus.getDefault().post(bundle);
	}

	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reports the hidden-state change to the Sensors Data SDK after the framework has handled
		// it.
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	@SensorsDataInstrumented
	public void onResume() {
		super.onResume();
		// Reports the resume to the Sensors Data SDK once the fragment is active.
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		// Passes the newly created view to the Sensors Data SDK for view tracking.
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, bundle);
	}


}
