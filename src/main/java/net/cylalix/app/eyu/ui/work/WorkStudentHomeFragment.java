/*
 * Shows the homework list for a student, or for a parent's selected child, with pull-to-refresh
 * and paging, or shows a no-class prompt when the user has no class. The signed-in user is read
 * from application storage. For a parent, the selected child's id replaces the user id used in
 * requests. The list starts from a copy cached in preferences. A delayed call then puts the view
 * into its refreshing state, and the refresh listener loads page 1; load-more fetches later pages,
 * and only items whose submit state is 1 are kept. EventBus events reporting a successful
 * submission refresh the list, and onPause writes up to ten items back to the cache.
 */
package net.cylalix.app.eyu.ui.work;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.JyUserPaserManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.classmanagement.manager.JoinClassViewManager;
import net.cylalix.app.eyu.ui.work.adapter.WorkStudentHomeListAdapter;
import net.cylalix.app.eyu.ui.work.bean.NewHomeWorkItem;
import net.cylalix.app.eyu.ui.work.bean.NewHomeworkList;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkManager;
import net.cylalix.app.eyu.ui.work.spoken.SpokenHWDetailActivity;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the entry buttons and the item-click listener for the homework
 * list.
 */
public class WorkStudentHomeFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Set in onActivityCreated, so it is null before that callback runs.
	 */
	private BaseActivity mActivity;
	private LinearLayout mHasClassLayout;
	private LinearLayout mNoClassLayout;
	private View parentView;
	private TextView mNoClassTv;

	/**
	 * Assigned only in initRefreshScrollView, which runs only when the user has a class; otherwise
	 * it stays null, hence the null checks in childChange and refreshData.
	 */
	private ArchivesPullToRefreshAutoLoadListView mScrollView;
	private ArchivesAutoListView mListView;
	private WorkStudentHomeListAdapter mHomeWorkAdapter;
	private Button mJoinBtn;
	private JyUser mJyUser;
	private String mUserId;
	/**
	 * Compared with UserType names to choose parent or student behaviour.
	 */
	private String mUserType;
	private TextView emptyView;

	/**
	 * Blocks overlapping page requests; it is cleared in both OnError and OnEnd, so a request that
	 * reports neither leaves it set.
	 */
	private boolean isRequesting = false;// 正在请求数据

	/**
	 * Shared list: the adapter displays it, onItemClick indexes into it, and readWorkList and
	 * writeWorkList move it to and from the preference cache.
	 */
	private List<NewHomeWorkItem> mWorkList = new ArrayList<NewHomeWorkItem>();
	/**
	 * Page index starting at 1; a refresh resets it to 1 and each load-more increments it before
	 * requesting.
	 */
	private int currPaper = 1;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null root means the layout's root layout parameters are not taken from
		// the container.
		return inflater.inflate(R.layout.work_student_home_fragment, null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = (BaseActivity) getActivity();
		parentView = getView();
		// Order matters: initParams sets mUserType and mJyUser, which initViews and
		// setClassViewVisible both read.
		initParams();
		initViews();
		setClassViewVisible();
		// Paired with the unregister in onDestroyView.
		EventBus.getDefault().register(this);
	
		HashMap<String, String> map = new HashMap<String, String>();
    	map.put("type", "work_student_home");
		map.put("type", "STATISTICS-JOB001");
    	UmengEvent.addEvent(getActivity(), "action_job", map);

		BaseActivity.addAction("STATISTICS-JOB001");
	}

	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		// Only on becoming visible is the selected child re-checked, because a parent may have
		// switched children while the fragment was hidden.
		if (!hidden) {
			childChange();
		}
		super.onHiddenChanged(hidden);
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	private void childChange() {
		// Stays empty for non-parent users, so the check below makes this method do nothing for
		// them.
		String childId = "";
		mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		// Re-reads the stored user each time, so a child selection made elsewhere is picked up.
		if (mUserType.equals(UserType.PARENT.toString())) {
			List<JyUser> jyUsers = JyUserPaserManager.parser(mJyUser
					.getChilds());

			if (jyUsers == null || jyUsers.size() == 0) {
				return;
			}
			int cnt = jyUsers.size();
			JyUser childJyUser = jyUsers.get(0);
			childId = childJyUser.getPersonid();
			// No break, so the last selected child wins; e.g. with children A, B (selected) and C
			// (selected), childId ends as C, and with none selected it stays A.
			for (int i = 0; i < cnt; i++) {
				if (jyUsers.get(i).isChildIsSelect()) {
					childId = jyUsers.get(i).getPersonid();
				}
			}
		}
		if (!TextUtils.isEmpty(childId)) {

			// Forces a refresh only when the chosen child differs from the one currently loaded,
			// so re-showing the fragment with the same child costs no request.
			if (!mUserId.equals(childId)) {
				mUserId = childId;
				if (mScrollView != null) {
					mScrollView.forceRefresh(true);
				}
			}

		}

	}

	private void initParams() {
		mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		// For a parent with no parsable children, the early return leaves the parent's own id as
		// the request id.
		mUserId = mJyUser.getPersonid();
		mUserType = mJyUser.getUsertype();
		if (mUserType.equals(UserType.PARENT.toString())) {
			List<JyUser> jyUsers = JyUserPaserManager.parser(mJyUser
					.getChilds());

			if (jyUsers == null || jyUsers.size() == 0) {
				return;
			}
			int cnt = jyUsers.size();
			JyUser childJyUser = jyUsers.get(0);
			mUserId = childJyUser.getPersonid();
			for (int i = 0; i < cnt; i++) {
				if (jyUsers.get(i).isChildIsSelect()) {
					mUserId = jyUsers.get(i).getPersonid();
				}
			}
		}
	}

	private void setClassViewVisible() {
		// The user counts as having no class only when both the class id and the group list are
		// empty; either one being set shows the list.
		if (TextUtils.isEmpty(mJyUser.getClassid())
				&& TextUtils.isEmpty(mJyUser.getNewGroups())) {
			mNoClassLayout.setVisibility(View.VISIBLE);
			mHasClassLayout.setVisibility(View.GONE);

			HashMap<String, String> map = new HashMap<String, String>();
	    	map.put("type", "action_student_join_class_show_noclass_tip");
	    	UmengEvent.addEvent(getActivity(), "action_student_join_class", map);	

		} else {
			mNoClassLayout.setVisibility(View.GONE);
			mHasClassLayout.setVisibility(View.VISIBLE);
			// Sets up the list and its refresh only in this branch, so mScrollView exists only for
			// users with a class.
			initRefreshScrollView();
		}
	}

	private void initViews() {
		mNoClassLayout = (LinearLayout) parentView
				.findViewById(R.id.no_class);
		mHasClassLayout = (LinearLayout) parentView.findViewById(R.id.has_class);
		emptyView = (TextView) parentView.findViewById(R.id.emptyView);
		mNoClassTv = (TextView) parentView.findViewById(R.id.no_class_text);
		mJoinBtn = (Button) parentView.findViewById(R.id.btn_join);

		parentView.findViewById(R.id.layout_worklist).setOnClickListener(this);
		parentView.findViewById(R.id.layout_wrongwork).setOnClickListener(this);
		mJoinBtn.setOnClickListener(this);
		// Only students get the join button; other users are told to contact the school
		// administrator instead.
		if (mUserType.equals(UserType.STUDENT.toString())) {
			mJoinBtn.setVisibility(View.VISIBLE);
			mNoClassTv.setText("您还没有加入班级");
		} else {
			mJoinBtn.setVisibility(View.GONE);
			mNoClassTv.setText("您还没有加入班级\n赶紧联系学校管理员加入");
		}
	}

	private void initRefreshScrollView() {
		// Fills mWorkList from the cache before the adapter is created, so cached items show
		// before the first network response.
		readWorkList();
		mHomeWorkAdapter = new WorkStudentHomeListAdapter(getActivity(),
				mWorkList);
		mScrollView = (ArchivesPullToRefreshAutoLoadListView) parentView
				.findViewById(R.id.listView);
		ILoadingLayout mILoadingLayout = mScrollView.getLoadingLayoutProxy(
				true, false);
		mILoadingLayout.setPullLabel("下拉刷新");
		mILoadingLayout.setRefreshingLabel("正在载入...");
		mILoadingLayout.setReleaseLabel("放开刷新...");
		mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView = mScrollView.getRefreshableView();
		// Starts with the load-more footer hidden and no more data until a response reports the
		// total page count.
		mListView.hideLoadingView();
		
		mHomeWorkAdapter.setHasMoreData(false);
		mListView = mScrollView.getRefreshableView();
		mListView.setOnLoadMoreListener(new ArchivesAutoListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore(int start) {
				// The page counter advances even if getHomeWorkList skips the call because a
				// request is in flight.
				currPaper += 1;
				getHomeWorkList(currPaper);
			}
		});
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ArchivesAutoListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ArchivesAutoListView> refreshView) {
				// 重置作业提醒计数
				EyuPreference.I().putInt("net.cylalix.app.eyu.broadcast.WORKother" + mJyUser.getPersonid(), 0);
				// Posts a Bundle without any of the success flags that onEventMainThread checks,
				// so this fragment's own post does not trigger another refresh.
				Bundle bundle = new Bundle();
				bundle.putString("work", "net.cylalix.app.eyu.broadcast.WORK");
				EventBus.getDefault().post(bundle);
				// Resetting to page 1 makes OnEnd clear the list before adding the new results.
				currPaper = 1;
				getHomeWorkList(currPaper);
			}
		});
		mListView.setAdapter(mHomeWorkAdapter);
		mListView.setOnItemClickListener(this);
		// Runs after the listeners are attached, so the refreshing state set later reaches the
		// refresh listener installed above.
		refreshData();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves the current list so the next readWorkList can show it immediately.
		writeWorkList();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistered when the view is destroyed because the handler touches views that no longer
		// exist after this point.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Every branch also records an analytics event, and the two list entries log an action
		// code before starting their activity.
		switch (v.getId()) {
		case R.id.btn_join:
			joinClass();
			break;
		case R.id.layout_worklist:

			HashMap<String, String> map = new HashMap<String, String>();
	    	map.put("type", "work_student_list");
	    	UmengEvent.addEvent(getActivity(), "action_job", map);	
	    	
			Intent intent = new Intent(mActivity, WorkListStudentActivity.class);			 
			startActivity(intent);

			BaseActivity.addAction("LEARN-JXB002");
			break;
		case R.id.layout_wrongwork:
			map = new HashMap<String, String>();
	    	map.put("type", "work_error_note_home");
	    	UmengEvent.addEvent(getActivity(), "action_job", map);	
		
			Intent intent3 = new Intent(mActivity,
					ErrorNoteActivity.class);
			startActivity(intent3);

			BaseActivity.addAction("LEARN-JXB003");
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void joinClass() {
		final JoinClassViewManager joinClassView = new JoinClassViewManager(
				mActivity, new JoinClassViewManager.JoinClassListener() {
					@Override
					public void onJoinSuccess() {
						// After a successful join, the user is re-read and the layout is
						// re-evaluated, which sets up the list if the user now has a class.
						initParams();
						setClassViewVisible();
					}
				});
		joinClassView.showEditClassCodeDialog();
		
		HashMap<String, String> map = new HashMap<String, String>();
    	map.put("type", "action_student_join_class_show_input_classnumber");
    	UmengEvent.addEvent(getActivity(), "action_student_join_class", map);	
	}

	private void getHomeWorkList(int pageIndex) {
		if (!isRequesting) {
			isRequesting = true;
			// Builds a new manager per request; the listener below reads currPaper, not pageIndex,
			// when deciding whether to clear the list and whether more pages exist.
			NewHomeWorkManager homeWorkManager = new NewHomeWorkManager();
			homeWorkManager
					.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<NewHomeworkList>() {
						@Override
						public void OnStart() {
						}

						@Override
						public void OnError(String error) {
							// Shows the server's message when one is given, skipping it if the
							// activity is finishing; otherwise shows a generic failure toast.
							if (!TextUtils.isEmpty(error)) {
								if (!mActivity.isFinishing()) {
									Toast.makeText(mActivity, error,
											Toast.LENGTH_SHORT).show();
								}
							} else {
								ToastUtil.showLongToast(mActivity, "获取练习列表失败");
							}
							mListView.hideLoadingView();
							mScrollView.onRefreshComplete();
							isRequesting = false;
						}

						@Override
						public void OnEnd(NewHomeworkList result) {
							mListView.hideLoadingView();
							mScrollView.onRefreshComplete();
							// Attaches the empty view only once, on the first completed response.
							if (mListView.getEmptyView() == null) {
								mScrollView.setEmptyView(emptyView);
							}
							if (result != null
									&& result.getHomeWorkItems() != null) {
								List<NewHomeWorkItem> items = result
										.getHomeWorkItems();
								if (currPaper == 1) {
									mWorkList.clear();
								}
								if (items != null && !items.isEmpty()) {
									for (NewHomeWorkItem item : items) {
										// Keeps only items with a submit state of 1, the same
										// filter readWorkList applies to cached items.
										if (item.getHasSubmit() == 1) {
											mWorkList.add(item);
										}
									}
								}
								mHomeWorkAdapter.setList(mWorkList);
								// For example, with 3 total pages, page 2 enables load-more and
								// page 3 disables it.
								if (result.getTotalPage() <= currPaper) {
									mHomeWorkAdapter.setHasMoreData(false);
								} else {
									mHomeWorkAdapter.setHasMoreData(true);
								}
							}
							isRequesting = false;
						}
					});
			homeWorkManager.unSubmitHomeWork(pageIndex, mUserId, "0");
		}
	}

	private void refreshData() {
		// Waits 500 ms before entering the refreshing state; the null check skips this for users
		// without a class.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mScrollView != null) {
					mScrollView.setRefreshing();
				}
			}
		}, 500);
	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mWorkList != null) {
			// 列表首项为下拉刷新头部，数据下标需减一
			if (position - 1 >= 0) {
				// Position 0 is the header, so position 1 maps to mWorkList index 0.
				NewHomeWorkItem item = mWorkList.get(position - 1);
				String fromType = item.getFromType();

				BaseActivity.addAction("LEARN-JXB004");

				// Source type 1 opens guidance detail; type 2 dispatches further on homework type,
				// and type 3 opens an exam screen chosen by submit state; other values do nothing.
				if (fromType.equals("1")) {
					WorkGuidanceDetailActivity.launch(mActivity, item);
				} else if (fromType.equals("2")) {
					String type = item.getHwType();
					if (type.equals("t") || type.equals("t1")
							|| type.equals("t2") || type.equals("t3")) {
						WorkDetailActivity.launch(mActivity, item.getHgid(), item);
					} else if (type.equals("t4")) {
						WorkNotificationDetailActivity.launch(mActivity, item.getHgid(), item);
					} else if (type.equals("t6")) {
						SpokenHWDetailActivity.launchFromStudent(mActivity, mJyUser, item.getHgid(), item);
					}
				} else if (fromType.equals("3")) {
					int hasSubmit = item.getHasSubmit();
					if (hasSubmit == 1) {
						Intent intent = new Intent(getActivity(), ExamAnswerQuestionActivity.class);
						intent.putExtra("PaperId", item.getHgid());
						startActivity(intent);
						umWorkEvent("work_exam_student_do_detail");
					} else if (hasSubmit == 2) {
						Intent intent = new Intent(getActivity(), ExamAnalyzeDetailStudentActivity.class);
						intent.putExtra("StudentId", mUserId);
						intent.putExtra("PaperId", item.getHgid());
						startActivity(intent);
						umWorkEvent("work_exam_student_detail");
					}
				}
			}
		}
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Bundle bundle) {
		if (bundle != null) {
			// Bundle.getBoolean returns false for a missing key, so a bundle without these keys
			// never triggers a refresh.
			boolean commitHomeworkSuccess = bundle.getBoolean("CommitHomeworkSuccess");
			boolean commitGuidanceSuccess = bundle.getBoolean("CommitGuidanceSuccess");
			boolean examSuccess = bundle.getBoolean("exam_submitSuccess");
			boolean guidanceExamSuccess = bundle.getBoolean("CommitGuidanceExamSuccess", false);
			boolean sumbitSuccess = bundle.getBoolean("submitSuccess");
			if (commitHomeworkSuccess || commitGuidanceSuccess || examSuccess || guidanceExamSuccess || sumbitSuccess) {
				refreshData();
			}
		}
	}
	
	/**
	 * Logs an action_job analytics event with the given type.
	 */
	private void umWorkEvent(String type) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		UmengEvent.addEvent(getActivity(), "action_job", map);
	}

	private void readWorkList() {
		// The key uses the person id from preferences, which for a parent may not be the child
		// whose list is shown.
		String workListStr = EyuPreference.I().getString(
				EyuPreference.I().getPersonId() + "_WorkStudentFragmentStr", "");
		if (!TextUtils.isEmpty(workListStr)) {
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<NewHomeWorkItem>>() {
			}.getType();
			// Keeps only items whose submit state is 1, matching the live-response filter.
			List<NewHomeWorkItem> list = gson.fromJson(workListStr, type);
			if (list != null && !list.isEmpty()) {
				for (NewHomeWorkItem item : list) {
					if (item.getHasSubmit() == 1) {
						mWorkList.add(item);
					}
				}
			}
		}
	}

	private void writeWorkList() {
		if (mWorkList != null) {
			List<NewHomeWorkItem> tempList;
			// Caps the cache at the first 10 items; subList is a view of mWorkList that is
			// serialised straight away.
			if (mWorkList.size() > 10) {
				tempList = mWorkList.subList(0, 10);
			} else {
				tempList = mWorkList;
			}
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<NewHomeWorkItem>>() {
			}.getType();
			String workListStr = gson.toJson(tempList, type);
			EyuPreference.I().putString(
					EyuPreference.I().getPersonId()
							+ "_WorkStudentFragmentStr", workListStr);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onResume() {
		super.onResume();
		// The remaining lifecycle overrides only forward to the analytics helper after calling the
		// superclass.
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}

}
