/*
 * Shows a paged, pull-to-refresh list of shared exam questions inside WorkExamCreateAllActivity,
 * and lets the user favourite a question or open its analysis. Chapter and textbook details come
 * from the activity's intent, the current user from the application's stored object, and the
 * question-type, area and difficulty filters are read from the activity's fields on every request.
 * getMyQuestion is the single path that fetches a page and merges it into mQuestionList, which the
 * adapter renders. A Bundle posted on EventBus with a type-change flag triggers a fresh load from
 * page one.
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
import android.view.View.OnClickListener;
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
import net.cylalix.app.eyu.manager.AbstractWebLoadManager.OnWebLoadListener;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.work.adapter.WorkExamShareQuestionAdapter;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.ui.work.bean.WorkShareQuesResponse;
import net.cylalix.app.eyu.ui.work.bean.WorkShareQuesResponse.DataBean.ListBean;
import net.cylalix.app.eyu.ui.work.manager.WorkExamManager;
import net.cylalix.app.eyu.ui.work.manager.WorkExamShareQuesManager;
import net.cylalix.app.eyu.utils.Base64;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkExamShareQuseFragment extends Fragment implements
		OnClickListener {
	private WorkExamCreateAllActivity mActivity;

	private TextView mEmptyTv;
	private ArchivesPullToRefreshAutoLoadListView mScrollView;
	private ArchivesAutoListView mListView;
	private WorkExamShareQuestionAdapter mQuestionAdapter;
	/**
	 * Backing list shared with the adapter by reference, so it is cleared or appended in place and
	 * then the adapter is notified, never replaced.
	 */
	private List<ListBean> mQuestionList = new ArrayList<ListBean>();
	private List<ListBean> mJoinQuestionList = new ArrayList<ListBean>();
	private static final int FIRST_PAGE = 1;
	private static final String FRAGMENT_TYPE = "fragment_type";

	/**
	 * Last page number the server reported as loaded; a load-more request asks for the page after
	 * it.
	 */
	private int mCurrPage = FIRST_PAGE;
	/**
	 * Guards getMyQuestion against overlapping requests; both OnError and OnEnd reset it, so a
	 * request that never calls back would block later loads.
	 */
	private boolean isRequesting = false;
	private int mFragmentType;
	private JyUser mJyUser;
	private String mUserId;
	public static final int MAX_ADD_QUESTION_NUM = 100;
	private List<String> mCateList = new ArrayList<String>();
	private List<String> mDegreeList = new ArrayList<String>();
	private List<String> mPointList = new ArrayList<String>();
	private int mCateIndex;
	private int mDegreeIndex;
	private int mPointIndex;

	private String mPeriodId;
	private String mChapterId;
	private boolean isLeaf;
	private String mChapterName;
	private String mSubjectId;
	private String mSubjectName;
	private String mTextbookId;
	private String mTextbookName;

	/**
	 * The type is only stored in the arguments Bundle here and read back in onCreate.
	 */
	public static WorkExamShareQuseFragment newInstance(int type) {
		WorkExamShareQuseFragment fragment = new WorkExamShareQuseFragment();
		Bundle args = new Bundle();
		args.putInt(FRAGMENT_TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}

	public WorkExamShareQuseFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mFragmentType = getArguments().getInt(FRAGMENT_TYPE);
		}
		// The cast requires this fragment to be hosted by WorkExamCreateAllActivity; any other
		// host throws ClassCastException here.
		mActivity = (WorkExamCreateAllActivity) this.getActivity();
		// Registration is paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.work_exam_create_classic_fragment,
				container, false);
		initViews(view);
		initData();
		initParams();
		initViews(view);
		return view;
	}

	/**
	 * Makes the automatic first load happen only the first time the fragment becomes visible to
	 * the user.
	 */
	private boolean firstLoad = true;

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Later visibility changes do not reload; after the first load, refreshes come from
		// pulling the list or from a type-change event.
		if (firstLoad && isVisibleToUser) {
			// 处理数据
			firstLoad = false;
			refreshData();
		}
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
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
		// Unregistering before super keeps EventBus from delivering events to a destroyed
		// fragment.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Extras missing from the intent leave the strings null and isLeaf false; only mChapterId is
	 * sent with page requests.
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
	 * A user object must already be stored under this key, otherwise getPersonid is called on null
	 * and throws.
	 */
	private void initParams() {
		mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		mUserId = mJyUser.getPersonid();
	}

	private void initViews(View groupView) {
		mEmptyTv = (TextView) groupView
				.findViewById(R.id.tv_empty);
		
		mEmptyTv.setText("未找到所需的习题");
		mScrollView = (ArchivesPullToRefreshAutoLoadListView) groupView.findViewById(R.id.listView);

		// The proxy is taken for the start side only, so these labels apply to the pull-down
		// indicator.
		ILoadingLayout mILoadingLayout = mScrollView.getLoadingLayoutProxy(true,
				false);
		mILoadingLayout.setPullLabel("滑动加载更多练习");
		mILoadingLayout.setRefreshingLabel("正在载入...");
		mILoadingLayout.setReleaseLabel("放开刷新...");
		mListView = mScrollView.getRefreshableView();
		// The page argument passed by the list is ignored; paging is driven by mCurrPage instead.
		mListView
				.setOnLoadMoreListener(new ArchivesAutoListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore(int currentPage) {
						getMyQuestion(mCurrPage, true);
					}
				});
		mScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ArchivesAutoListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ArchivesAutoListView> refreshView) {
						// A pull-down always restarts from page one, and OnEnd clears the old
						// items when page one arrives.
						mCurrPage = FIRST_PAGE;
						getMyQuestion(mCurrPage, false);
					}
				});

		mQuestionAdapter = new WorkExamShareQuestionAdapter(mActivity, mQuestionList,
				new MyAdapterClickedListener());
		mListView.setAdapter(mQuestionAdapter);
	}

	private void refreshData() {
		// The Handler is created on the calling thread, the main thread for lifecycle and EventBus
		// MAIN callbacks, and the list is put into its refreshing state half a second later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mScrollView.setRefreshing();
			}
		}, 500);
	}

	/**
	 * 设置emptyView的显示情况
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.leftBtn:
			mActivity.finish();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	private void getMyQuestion(int currPage, final boolean nextPage) {
		// A second call while a request is in flight is dropped, not queued.
		if (isRequesting) {
			return;
		}
		isRequesting = true;

		WorkExamShareQuesManager wb = new WorkExamShareQuesManager();
		wb.setOnWebLoadListener(new OnWebLoadListener<WorkShareQuesResponse>() {
			@Override
			public void OnStart() {
			}

			@Override
			public void OnError(String error) {
				// The toast and the refresh-complete call are skipped once the activity is
				// finishing, so nothing is shown on a closing screen.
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
			public void OnEnd(WorkShareQuesResponse result) {
				if (!mActivity.isFinishing()) {
					mListView.hideLoadingView();
					mScrollView.onRefreshComplete();
				}
				// A null response or result code changes neither the list nor the flags below, but
				// the empty view and isRequesting are still updated.
				if (result != null && result.getResult() != null) {
					if (result.getResult().equals("000000")) {
						int currPage = result.getData().getPageInfo()
								.getCurrPage();
						int totalPage = result.getData().getPageInfo()
								.getTotalPage();
						// Example: currPage 3 of totalPage 3 turns load-more off, 2 of 3 keeps it
						// on; if currPage exceeds totalPage, the flag keeps its previous value.
						if (totalPage == currPage) {
							if (mQuestionAdapter != null) {
								mQuestionAdapter.setHasMoreData(false);
							}
						} else if (currPage < totalPage) {
							if (mQuestionAdapter != null) {
								mQuestionAdapter.setHasMoreData(true);
							}
						}
						// Taking the page number from the server keeps the next load-more in step
						// with what was actually returned.
						mCurrPage = currPage;
						// Only page one replaces the list; every other page is appended after the
						// existing items.
						if (currPage == FIRST_PAGE) {
							mQuestionList.clear();
						}
						mQuestionList.addAll(result.getData().getList());
						if(mQuestionAdapter!=null){
							mQuestionAdapter.notifyDataSetChanged();
						}
					} else {
						// Any result code other than "000000" only shows this toast and leaves the
						// list unchanged.
						Toast.makeText(mActivity, "获取数据失败", Toast.LENGTH_SHORT)
								.show();
					}
				}
				setEmptyViewVisible();
				isRequesting = false;
			}
		});
		// Example: with mCurrPage at 2, a load-more requests page 3, while a refresh passes 1 and
		// false and requests page 1.
		if (nextPage) {
			currPage = ++currPage;
		}
		// The filters are read from the activity at call time, and pages are fixed at 10
		// questions.
		wb.getShareQuestion(mChapterId, mJyUser.getPersonid(), "0", mActivity.questType,"0", mActivity.intArea, mActivity.intdifficulty, mJyUser.getOrgid(), currPage, 10);
	}

	/**
	 * Receives every Bundle posted on EventBus, including this fragment's own favourite messages,
	 * which lack the type-change key, read as false and are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Bundle arg) {
		if (arg != null) {
			boolean isTypeChanged = arg.getBoolean("sendQuestionTypeChangeMsg",
					false);
			if (isTypeChanged) {
				refreshData();
			}
		}
	}

	/**
	 * Handles the adapter's per-item buttons; the index it passes is used directly against
	 * mQuestionList.
	 */
	class MyAdapterClickedListener implements
			WorkExamShareQuestionAdapter.OnBtnClickedListener {
		@Override
		public void onAddOrDeleteBtnClicked(final WebView webView,
				final int questionIndex, final String questionId) {
			final ListBean bean = mQuestionList.get(questionIndex);
			// A one-element array, because the anonymous listener below cannot assign a local
			// variable, but can change an array element.
			final int[] resfavNum = {0};

			WorkExamManager wb = new WorkExamManager();
			wb.setOnWebLoadListener(new OnWebLoadListener<WorkResponse>() {
				@Override
				public void OnStart() {
					mActivity.showDialog("请稍候...");
				}

				@Override
				public void OnError(String error) {
					// On failure the wait dialog is only dismissed; no message is shown.
					if (mActivity.isDialogShowing()) {
						mActivity.dismissdialog();
					}
				}

				@Override
				public void OnEnd(WorkResponse result) {
					if (mActivity.isDialogShowing()) {
						mActivity.dismissdialog();
					}
					if (result != null && result.getResult() != null) {
						if (result.getResult().equals("000000")) {
							Toast.makeText(mActivity, "收藏成功",
									Toast.LENGTH_SHORT).show();
							String data = result.getData();
							try {
                                JSONObject dataObject = new JSONObject(data);
                                // optInt yields 0 when favNum is absent or not a number, so the
                                // label then shows a zero count.
                                resfavNum[0] = dataObject.optInt("favNum");
                                try{
                                    // 拼接API，通知JS是否已经收藏
                                    JSONObject jo = new JSONObject();
                                    // Example: favNum 5 gives the JSON {"StrFav":"收藏(5)"}, which
                                    // is then UTF-8 encoded and Base64 encoded with the app's own
                                    // Base64 utility.
                                    jo.put("StrFav", "收藏(" + resfavNum[0] + ")");
                                    String api = jo.toString();
                                    byte[] buf = null;
                                    buf = api.getBytes("UTF-8");
                                    api = Base64.encodeToString(buf, 2);
                                    // Passes the encoded label to the page's
                                    // handleOCCanFavoriteAction script function so the web view
                                    // shows the new favourite count.
                                    webView.loadUrl("javascript:handleOCCanFavoriteAction('" + api + "');");
                                    // Other EventBus subscribers are told a favourite changed; a
                                    // JSONException from parsing the response data skips both the
                                    // script call and this event.
                                    sendQuestionFavMsg("");
                                }catch (UnsupportedEncodingException e) {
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
			});
			wb.questionFav(questionId, mJyUser.getPersonid(), mJyUser.getName(), mJyUser.getOrgid(), mJyUser.getOrganame(), mJyUser.getAreaCode(),"4","1");

		}

		@Override
		public void onAnalysisClicked(int index, String questionId) {
			ListBean questionBean = mQuestionList.get(index);
			// Opens the analysis screen in share-question mode with the tapped bean, its position
			// and the current size of mJoinQuestionList.
			WorkExamAnalysisActivity.launch(mActivity, questionBean, index, mJoinQuestionList.size(),WorkExamAnalysisActivity.EXAM_SHARE_QUEST);
		}
	}

	/**
	 * Posts a plain Bundle rather than a dedicated event type, so subscribers tell messages apart
	 * by their keys.
	 */
	private void sendQuestionFavMsg(String questionId) {
		Bundle arg = new Bundle();
		arg.putBoolean("IsChangedQuestionFav", true);
		arg.putString("QuestionId", questionId);
		EventBus.getDefault().post(arg);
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
		// Each Sensors-annotated override forwards its lifecycle event to the analytics auto-track
		// helper after calling super.
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

}
