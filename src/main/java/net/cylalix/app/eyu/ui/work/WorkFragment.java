package net.cylalix.app.eyu.ui.work;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.HomeworkMsgItem;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.JyUserPaserManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.message.MessageTopUtil;
import net.cylalix.app.eyu.ui.work.adapter.HomeWorkNewAdapter;
import net.cylalix.app.eyu.ui.work.bean.NewHomeWorkItem;
import net.cylalix.app.eyu.ui.work.bean.NewHomeworkList;
import net.cylalix.app.eyu.ui.work.bean.WorkClassInfoBean;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkManager;
import net.cylalix.app.eyu.ui.work.spoken.SpokenHWDetailActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.RefreshTimeUtils;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.CustomEmptyView;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

public class WorkFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	public static final String WORK_CREATE_SUCCESS = "work_create_success";
	public static final String WORK_DELETE_ALL = "work_delete_all";
	public static final String WORK_FAV_SUCCESS = "work_fav_success";//收藏
	public static final String WORK_DELETE_SUCCESS = "work_delete_success";
	private static final int FIRST_PAGE = 1;
	public static final int NOTIFY_ADD = 1;
	public static final int NOTIFY_DEL = 2;
	
	
	private LinearLayout mRootLayout;
	private ArchivesAutoListView mListView;
	private TextView mTitle;
	private LinearLayout mTeacher_layout;
	private TextView mAllWork, mNoAnswerWork;
	private TextView mEmptyViewTeacher;
	private CustomEmptyView mEmptyViewForStudent;
	private CustomEmptyView mWarnView;
	private HomeWorkNewAdapter mHomeWorkAdapter;
	
	private ArchivesPullToRefreshAutoLoadListView mScrollView;
	private List<NewHomeWorkItem> mWorkList = new ArrayList<NewHomeWorkItem>();
	
	private JyUser mJyUser;
	private String mUserId;
	private int mCurrentPage = 1;
	private boolean isRequesting = false;
	private boolean isFirstLoading = true;
	private String mSubmitHwId = "";
	private String userType;
	// 作业状态
	private String mWorkListStatus = "";
	
	private TextView mBackTextView; // 返回
	private ImageButton mLeftImageButton;
	private View mParent;
	
	private PopupWindow mFilterPopupWindow;
	private ListView mWorkTypeListView;
	private static final String TAG = WorkFragment.class.getSimpleName();
	boolean autoRefresh = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.work_fragment, null);
	}

	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mParent = this.getView();
		initParams();
		// Shown once per install unless the user picks "不再提示"; only for students who have turned
		// push notifications off.
		showCommonsettingDialog();
		initNewsLastTime();
		initUI();
		initRefreshScrollView();
		// Registration comes last so that no event arrives before the views and list used by the
		// handlers exist.
		EventBus.getDefault().register(this);
	}
	
	private void initParams() {
		mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		mUserId = mJyUser.getPersonid();
		userType = mJyUser.getUsertype();
		
		// A parent sees the selected child's work: the first child is the default, and the last
		// child flagged as selected wins. With no parsed children mUserId stays the parent's own
		// id.
		if (userType.equals(UserType.PARENT.toString())) {
			List<JyUser> list = JyUserPaserManager.parser(mJyUser.getChilds());
			if (list == null || list.size() == 0)
				return;
			JyUser jyUser = list.get(0);
			mUserId = jyUser.getPersonid();
			int count = list.size();
			for (int i = 0; i < count; i++) {
				if (list.get(i).isChildIsSelect()) {
					mUserId = list.get(i).getPersonid();
				}

			}
		}
	}
	
	private void showCommonsettingDialog() {
		boolean flag = EyuPreference.I().getBoolean("IS_SHOW_COMMONSETTING_DIALOG", false);
		if(!flag && userType.equals(UserType.STUDENT.toString()) && !EyuPreference.I().getBoolean("PushSetUp", true)) {
			final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
			dialogBuilder.withTitle("你现在无法接收到新消息通知，请到“设置” - “通用设置”中开启")
					.withMessage(null)
					.withDividerColor(null).withButtonLeftText("不再提示").withButtonRightText("确定")
					.setButtonLeftClick(new View.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(View v) {
							dialogBuilder.dismiss();
							EyuPreference.I().putBoolean("IS_SHOW_COMMONSETTING_DIALOG", true);
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					}).setButtonRightClick(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					dialogBuilder.dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			}).isCancelableOnTouchOutside(false).show();
		}
	}

	private void initUI() {
		mTitle = (TextView) mParent.findViewById(R.id.title);
		mTeacher_layout = (LinearLayout) mParent.findViewById(R.id.ll_work);

		mAllWork = (TextView) mParent.findViewById(R.id.all_work);
		mNoAnswerWork = (TextView) mParent.findViewById(R.id.no_answer_work);
		mBackTextView = (TextView) mParent.findViewById(R.id.back);
		// 监听按钮
		mAllWork.setOnClickListener(this);
		mNoAnswerWork.setOnClickListener(this);
		mBackTextView.setOnClickListener(this);
		
		mLeftImageButton = (ImageButton) mParent.findViewById(R.id.leftBtn);
		mLeftImageButton.setVisibility(View.VISIBLE);
		mLeftImageButton.setOnClickListener(this);

		mEmptyViewTeacher = (TextView) mParent.findViewById(R.id.empty_layout);
		mEmptyViewForStudent = (CustomEmptyView) mParent.findViewById(R.id.empty_layout_for_student);
		
		mRootLayout = (LinearLayout) mParent.findViewById(R.id.root_layout);
		mWarnView = (CustomEmptyView) mParent.findViewById(R.id.warn_layout);
		if (TextUtils.isEmpty(mJyUser.getClassid()) && TextUtils.isEmpty(mJyUser.getNewGroups())) {
			mEmptyViewTeacher.setVisibility(View.GONE);
			mEmptyViewForStudent.setVisibility(View.GONE);
			mWarnView.setVisibility(View.VISIBLE);
			// With no class and no groups the empty views are nulled so later code that shows them
			// (all guarded by null checks) leaves only the warning view on screen.
			mEmptyViewTeacher = null;
			mEmptyViewForStudent = null;
			if ((mJyUser.getUsertype()).equals(UserType.TEACHER.toString())) {
				mWarnView.setText("没有相关数据");
				mWarnView.setText2("");
			} else if ((mJyUser.getUsertype()).equals(UserType.PARENT.toString())) {
				mWarnView.setText(R.string.work_nopermission_teacher);
				mWarnView.setText2(R.string.work_nopermission_parent);
			} else if ((mJyUser.getUsertype()).equals(UserType.STUDENT.toString())) {
				mWarnView.setText(R.string.work_nopermission_teacher);
				mWarnView.setText2(R.string.work_nopermission_parent);
			}
		}
		changeAllWorkStatus();
	}
	
	//按钮状态改变
	private void changeAllWorkStatus() {
		mAllWork.setSelected(true);
		mAllWork.setTextColor(Color.WHITE);
		mNoAnswerWork.setSelected(false);
		mNoAnswerWork.setTextColor(Color.parseColor("#888888"));
	}
	private void changeNoAnswerStatus() {
		mNoAnswerWork.setSelected(true);
		mNoAnswerWork.setTextColor(Color.WHITE);
		mAllWork.setSelected(false);
		mAllWork.setTextColor(Color.parseColor("#888888"));
	}

	private void initRefreshScrollView() {
		mScrollView = (ArchivesPullToRefreshAutoLoadListView) mParent.findViewById(R.id.listView1);
		// 设置默认的下拉刷新文字
		ILoadingLayout mILoadingLayout = mScrollView.getLoadingLayoutProxy(true, false);
		mILoadingLayout.setPullLabel("滑动加载更多练习");
		mILoadingLayout.setRefreshingLabel("正在载入...");
		mILoadingLayout.setReleaseLabel("放开刷新...");
		mListView = mScrollView.getRefreshableView();
		mListView.setOnLoadMoreListener(new ArchivesAutoListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore(int visibleItemCount) {
				updateHomeWorkList(mCurrentPage);
			}
		});
		// 设置PullToRefreshListView刷新listener
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ArchivesAutoListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ArchivesAutoListView> refreshView) {
				updateHomeWorkList(FIRST_PAGE);
			}
		});

		List<NewHomeWorkItem> workList = readWorkList();
		if (workList != null && !workList.isEmpty()) {
			mWorkList = workList;
		}
		mHomeWorkAdapter = new HomeWorkNewAdapter(getActivity(), mWorkList, mJyUser.getUsertype());
		mListView.setAdapter(mHomeWorkAdapter);
		mListView.setOnItemClickListener(this);
		if (autoRefresh)
			refreshData();
	}

	@Override
	public void onPause() {
		super.onPause();
		RefreshTimeUtils.saveNow(this,mJyUser);
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	@SensorsDataInstrumented
	public void onResume() {
		super.onResume();
		if (mWorkList != null) {
			// On the first resume after creation the flag is just cleared; on later resumes with
			// an empty list a reload of the current page is started.
			if ((mWorkList.size() == 0) && !isFirstLoading) {
				// 添加加载更多
				updateHomeWorkList(mCurrentPage);
			} else {
				isFirstLoading = false;
			}
		}
		if (null != mHomeWorkAdapter) {
			mHomeWorkAdapter.notifyDataSetChanged();
		}
		new CountTask().execute();
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Bundle bundle) {
		if (null != bundle) {
			String broadcast =  bundle.getString("broadcast");//下拉刷新发送 的广播
			String operate = bundle.getString("operate");
			String table = bundle.getString("table");
			
			if (!TextUtils.isEmpty(operate) && !TextUtils.isEmpty(table) && "homework".equals(table)) {
				new CountTask().execute();
			}
			
			// 如果是发布作业，就刷新作业列表
			String result = bundle.getString(WORK_CREATE_SUCCESS);
			// After new work is published the teacher empty view is hidden before the delayed
			// refresh so the list can show the results.
			if ("success".equals(result)) {// 老师
				if ((mEmptyViewTeacher != null) && (mEmptyViewTeacher.getVisibility() == View.VISIBLE)) {
					mEmptyViewTeacher.setVisibility(View.GONE);
				}
				refreshData();
			}
			
			// 辅导发布成功，刷新数据
			if (bundle.getBoolean("CommitGuidanceExamSuccess", false)) {
				refreshData();
			}
			
			if (bundle.getBoolean("submitSuccess")) {
				upDateCommitNum(bundle.getInt("isAdd"), bundle.getString("hwId"), bundle.getString("classId"),
						bundle.getInt("hasSubmit"));
			}

			if (bundle.getBoolean("exam_submitSuccess")) {
				upDateExamCommitNum( bundle.getString("hwId"), bundle.getString("classId"),
						bundle.getInt("rightNum"), bundle.getInt("hasSubmit"));
			}

			String result_delete = bundle.getString(WORK_DELETE_ALL);
			if ("success".equals(result_delete)) {// 删除全部作业后提示没有练习
				if (mEmptyViewTeacher != null) {
					mEmptyViewTeacher.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				refreshTeacherWorkMessageEmpty();
			}

			String resultDelete = bundle.getString(WORK_DELETE_SUCCESS);
			if ("success".equals(resultDelete)) {// 删除单个作业
				if (mWorkList != null) {
					// Only the first 10 items are cached after a single delete. subList is a view
					// backed by mWorkList, so it is serialised right away, before the list
					// changes.
					if (mWorkList.size() > 10) {
						List<NewHomeWorkItem> tempList = mWorkList.subList(0, 10);
						writeWorkList(tempList);
					} else {
						writeWorkList(mWorkList);
					}
					refreshTeacherWorkMessage();
				}
			}
			
			// The list is refreshed only when the stored pending count for this user is positive;
			// updateHomeWorkList resets that count to 0.
			if (!TextUtils.isEmpty(broadcast) && broadcast.equals("net.cylalix.app.eyu.broadcast.WORKfRAGMENT")) {
				int count = EyuPreference.I().getInt(
						"net.cylalix.app.eyu.broadcast.WORKother" + mJyUser.getPersonid(), 0);
				if (count > 0) {
					// 发送广播刷新操作
					refreshData();
				}
			}
		}
	}
	
	private void writeWorkList(List<NewHomeWorkItem> list) {
		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<NewHomeWorkItem>>() {}.getType();  
		String listStr = gson.toJson(list, type);  

		// The cache key is prefixed with the logged-in person id, so each account on the device
		// keeps its own cached list.
		EyuPreference.I().putString(EyuPreference.I().getPersonId() + "_WorkListStr", listStr);
	}
	
	private List<NewHomeWorkItem> readWorkList() {
		String listStr = EyuPreference.I().getString(EyuPreference.I().getPersonId() + "_WorkListStr", "");
		if(!TextUtils.isEmpty(listStr)){
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<NewHomeWorkItem>>() {}.getType();  
			List<NewHomeWorkItem> list = gson.fromJson(listStr, type);  
			// An empty or unparsable cache yields null, and the caller keeps its own empty list.
			if (list != null && !list.isEmpty()) {
				return list;
			}else {
				return null;
			}
		}
		return null;
	}
	
	private void getHomeWorkList(int page, String status) {
		// Requests are serialised by isRequesting: a call made while one is in flight is dropped,
		// not queued. Both OnError and OnEnd clear the flag, so a request that never calls back
		// would block all later loads.
		if (!isRequesting) {
			isRequesting = true;
			mCurrentPage = page;
			final NewHomeWorkManager homeWorkManager = new NewHomeWorkManager();
			homeWorkManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<NewHomeworkList>() {
				@Override
				public void OnStart() {
				}

				@Override
				public void OnError(String error) {
					if (!TextUtils.isEmpty(error)) {
						if (getActivity() != null && !getActivity().isFinishing()) {
							Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
						}
					}
					// OnError does not hide the list's loading view, unlike OnEnd; only the
					// pull-to-refresh indicator is reset.
					mScrollView.onRefreshComplete();
					isRequesting = false;
				}

				@Override
				public void OnEnd(NewHomeworkList result) {
					mListView.hideLoadingView();
					mScrollView.onRefreshComplete();
					if ((result != null) && (result.getHomeWorkItems() != null) && (result.getHomeWorkItems().size() > 0)) {
						if (mEmptyViewTeacher != null) {
							mEmptyViewTeacher.setVisibility(View.GONE);
						}
						mListView.setVisibility(View.VISIBLE);
						List<NewHomeWorkItem> list = result.getHomeWorkItems();
						
						// Only later pages are merged into the current list, skipping duplicates;
						// page 1, or an empty current list, replaces the list outright so a
						// pull-to-refresh drops stale items.
						if (mWorkList != null && (mWorkList.size() > 0) && (mCurrentPage != FIRST_PAGE)) {
							for (NewHomeWorkItem item : list) {
								if (!isWorkContain(mWorkList, item)) {
									mWorkList.add(item);
								}
							}
						} else {
							mWorkList = list;
						}
						// Only page 1 is cached and pushed to the teacher's message summary, so
						// the cache and the summary always reflect the newest items rather than
						// whatever page was loaded last.
						if (mCurrentPage == FIRST_PAGE) {
							writeWorkList(mWorkList);
							refreshTeacherWorkMessage();
						}
						// mCurrentPage is set to the requested page before the call and advanced
						// only after a non-empty result, so the next load-more asks for the page
						// after the last one that returned data; an empty later page leaves it
						// unchanged.
						mCurrentPage += 1;
						mHomeWorkAdapter.setList(mWorkList);
					} else if ((mJyUser != null) && (mJyUser.getUsertype().equals(UserType.TEACHER.toString())) && (mCurrentPage == FIRST_PAGE)) {
						mScrollView.setVisibility(View.GONE);
						mListView.setVisibility(View.GONE);
						if (mEmptyViewTeacher != null) {
							mEmptyViewTeacher.setVisibility(View.VISIBLE);
						}
						if (mEmptyViewForStudent != null) {
							mEmptyViewForStudent.setVisibility(View.GONE);
						}
					} else {
						if (mCurrentPage == FIRST_PAGE) {
							mScrollView.setVisibility(View.GONE);
							mListView.setVisibility(View.GONE);
							if (mEmptyViewTeacher != null) {
								mEmptyViewTeacher.setVisibility(View.GONE);
							}
							if (mEmptyViewForStudent != null) {
								mEmptyViewForStudent.setVisibility(View.VISIBLE);
							}
						} else {
							ToastUtil.showToast(getActivity(), "已加载全部啦");
						}
					}
					isRequesting = false;
				}
			});

            // The child is resolved again here instead of reusing mUserId, and the request is sent
            // as a student; without children or a child id no request is made, and isRequesting
            // stays true.
            if (userType.equals(UserType.PARENT.toString())) {
                List<JyUser> list = JyUserPaserManager.parser(mJyUser.getChilds());
                if (list != null && list.size() != 0) {
                    JyUser jyUser = list.get(0);

                    String userid = jyUser.getPersonid();
                    if (list != null && list.size() != 0) {
                        int count = list.size();
                        for (int i = 0; i < count; i++) {
                            if (list.get(i).isChildIsSelect()) {
                                userid = list.get(i).getPersonid();
                            }

                        }
                    }

                    if (!TextUtils.isEmpty(userid)) {
                        homeWorkManager.homeWork(mCurrentPage, userid, UserType.STUDENT.toString(), status);
                    } else {// 家长没有班级的作业角色
                        ToastUtil.showToast(getActivity(), "这是一个无班级账号");
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "这是一个无班级账号");
                }
            } else {
                homeWorkManager.homeWork(mCurrentPage, mJyUser.getPersonid(), userType, status);
            }
        }
    }
	
	private void refreshTeacherWorkMessage() {
		// Only teachers push a summary, built from the first item of the current list; an empty
		// list leaves the summary as it was.
		if ((userType.equals(UserType.TEACHER.toString())) && !mWorkList.isEmpty()) {
			String content = mWorkList.get(0).getContent();
			String createTime = mWorkList.get(0).getCreateTime();
			// The pattern uses "hh", a 12-hour field, so a 13:00 creation time parses differently
			// from a 24-hour value.
			long dateTime = WorkDateUtil.formatDateToLong(createTime, "yyyy-MM-dd hh:mm:ss");
			MessageTopUtil.updateTeacherWorkMessage(0, dateTime, content);
		}
	}
	
	private void refreshTeacherWorkMessageEmpty() {
		if (userType.equals(UserType.TEACHER.toString())) {
			String content = "查看练习";
			long dateTime = System.currentTimeMillis();
			MessageTopUtil.updateTeacherWorkMessage(0, dateTime, content);
			
			// The list is cleared only for teachers; other users keep their items in memory.
			mWorkList.clear();
		}
	}

	private boolean isWorkContain(List<NewHomeWorkItem> list, NewHomeWorkItem item) {
		boolean isContain = false;
		for (NewHomeWorkItem itemTarget : list) {
			// The first item whose hgid matches (or any item when the new hgid is empty) decides
			// the result, and the loop stops there; gid is then compared only against that one
			// item, so a later item with the same hgid but a matching gid is never checked.
			if (TextUtils.isEmpty(item.getHgid()) || item.getHgid().equals(itemTarget.getHgid())) {
				if (TextUtils.isEmpty(item.getGid()) || item.getGid().equals(itemTarget.getGid())) {
					isContain = true;
				}
				break;
			}
		}
		return isContain;
	}
	
	private void filterGuidanceByTearcher(List<NewHomeWorkItem> list) {
		if (userType.equals(UserType.TEACHER.toString())) {
			List<NewHomeWorkItem> removeItems = new ArrayList<>();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					NewHomeWorkItem item = list.get(i);
					if ("1".equals(item.getFromType())) { // 辅导
						removeItems.add(item);
					}
				}
				if (removeItems.size() > 0) {
					list.removeAll(removeItems);
					removeItems.clear();
				}
			}
		}
	}

	//　点击事件
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
			// Back
			case R.id.back:
			case R.id.leftBtn:{
				getActivity().finish();
				break;
			}
			case R.id.all_work: {
				changeAllWorkStatus();
				mWorkListStatus = "";
				updateHomeWorkList(FIRST_PAGE);
				break;
			}
			case R.id.no_answer_work: {
				changeNoAnswerStatus();
				// "0" filters the request to unanswered work; the empty string requests all work.
				// Both restart from page 1.
				mWorkListStatus = "0";
				updateHomeWorkList(FIRST_PAGE);
				break;
			}
			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	public void notifyMainDisplayShadow() {
		Bundle bundle = new Bundle();
		bundle.putString("broadcast", "display_shadow");
		EventBus.getDefault().post(bundle);
	}

	public void notifyMainDismissShadow() {
		Bundle bundle = new Bundle();
		bundle.putString("broadcast", "dismiss_shadow");
		EventBus.getDefault().post(bundle);
	}
	
	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		if (mWorkList != null) {
			BaseActivity.addAction("MESSAGE-JXB005-2");
			// 列表头占一个位置
			int itemIndex = position - 1;
			if (itemIndex >= 0) {
				// 判断是作业还是通知
				NewHomeWorkItem item = mWorkList.get(itemIndex);
				String fromType = item.getFromType();
				// fromType is dereferenced without a null check, so an item without it throws
				// here.
				if (fromType.equals("1")) {// 辅导
					WorkGuidanceDetailActivity.launch(getActivity(), item);
					umWorkEvent("work_guidance");
				} else if (fromType.equals("2")) {
					String type = item.getHwType();
					if (type.equals("t") || type.equals("t1") || type.equals("t2") || type.equals("t3")) {// 作业
						WorkDetailActivity.launch(getActivity(), item.getHgid(), item);
						umWorkEvent("work_homework");
					} else if (type.equals("t4")) {
						WorkNotificationDetailActivity.launch(getActivity(), item.getHgid(), item);
						umWorkEvent("work_notification");
					} else if (type.equals("t6")) {// 口语作业列表
						// Students and parents who have not submitted (hasSubmit == 1) get the
						// student spoken-work view; everyone else gets the general detail view.
						if ((userType.equals(UserType.STUDENT.toString()) || userType.equals(UserType.PARENT.toString()))
								&& item.getHasSubmit() == 1)// 学生口语详情
						{
							SpokenHWDetailActivity.launchFromStudent((BaseActivity) getActivity(), mJyUser, item.getHgid(), item);
						} else {
							SpokenHWDetailActivity.launch(getActivity(), item.getHgid(), item);
						}
					} else {
						WorkNotificationDetailActivity.launch(getActivity(), item.getHgid(), item);
						umWorkEvent("work_notification");
					}
				} else if (fromType.equals("3")) {// 考试
					if (userType.equals(UserType.TEACHER.toString())) {
						Intent intent = new Intent(getActivity(), ExamDetailTeacherActivity.class);
						intent.putExtra("PaperId", item.getHgid());
						startActivity(intent);
						umWorkEvent("work_exam_teacher_detail");
					} else if (userType.equals(UserType.STUDENT.toString()) || userType.equals(UserType.PARENT.toString())) {
						int hasSubmit = item.getHasSubmit();
						// For exams, hasSubmit 1 opens the answer screen and 2 the analysis
						// screen; any other value does nothing.
						if (hasSubmit == 1) {// 未提交 去作答
							Intent intent = new Intent(getActivity(), ExamAnswerQuestionActivity.class);
							intent.putExtra("PaperId", item.getHgid());
							startActivity(intent);
							umWorkEvent("work_exam_student_do_detail");
						} else if (hasSubmit == 2) {// 完成 去分析
							Intent intent = new Intent(getActivity(), ExamAnalyzeDetailStudentActivity.class);
							// The analysis is opened for mUserId, which for a parent is the
							// selected child.
							intent.putExtra("StudentId", mUserId);
							intent.putExtra("PaperId", item.getHgid());
							startActivity(intent);
							umWorkEvent("work_exam_student_detail");
						}
					}
				} else if (fromType.equals("4")) {
					if (userType.equals(UserType.TEACHER.toString())) {
						StringBuilder sAnswerSheetUrl = new StringBuilder(HttpActions.HOST_WORK_EXAM);
						sAnswerSheetUrl.append("exam/web/mobileAnswerCard/turnPage?page=publishedDetail&platformCode=");
						sAnswerSheetUrl.append(mJyUser.getPlatformCode()).append("&loginPlatformCode=");
						sAnswerSheetUrl.append(mJyUser.getLoginPlatformCode()).append("&userId=");
						sAnswerSheetUrl.append(mJyUser.getPersonid()).append("&userName=");
						sAnswerSheetUrl.append(mJyUser.getName()).append("&publishedId=");
						sAnswerSheetUrl.append(item.getHgid());
						
						Intent intent = new Intent(getContext(), X5BrowserActivity.class);
						intent.putExtra("url", sAnswerSheetUrl.toString());
						intent.putExtra("showTitle", false);
						startActivity(intent);
					} else if (userType.equals(UserType.STUDENT.toString()) || userType.equals(UserType.PARENT.toString())) {
						item.getHasSubmit();
					}
				}
			}
		}
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}
	
	private void umWorkEvent(String type) {
		HashMap<String, String> map = new HashMap<>();
		map.put("type", type);
		UmengEvent.addEvent(getActivity(), "action_job", map);
	}

	public void updateHomeWorkList(int page) {
		// The pending-refresh counter is cleared and a "work" event is posted before loading, so
		// listeners can update their badge at once.
		EyuPreference.I().putInt("net.cylalix.app.eyu.broadcast.WORKother" + mJyUser.getPersonid(), 0);
		Bundle bundle = new Bundle();
		bundle.putString("work", "net.cylalix.app.eyu.broadcast.WORK");
		EventBus.getDefault().post(bundle);
		if (mScrollView != null)
			if (mScrollView.getVisibility() == View.GONE)
				mScrollView.setVisibility(View.VISIBLE);
		if (mListView != null)
			if (mListView.getVisibility() == View.GONE)
				mListView.setVisibility(View.VISIBLE);
		getHomeWorkList(page, mWorkListStatus);
		// Every list load marks all type-91 messages whose category is "3" as read, on the main
		// thread.
		setHomeWorkRead();
	}

	public void setHomeWorkRead() {
		MessageDao msgDao = EyuApplication.I.getDaoSession().getMessageDao();
		QueryBuilder<Message> qb = msgDao.queryBuilder();
		qb.where(MessageDao.Properties.Type.eq(91));
		List<Message> list = qb.list();
		Gson mg = new Gson();
		for (Message msg : list) {
			// Each message body is parsed as JSON; a null result from Gson would throw on the next
			// line.
			HomeworkMsgItem item = mg.fromJson(msg.getContent(), HomeworkMsgItem.class);
			if ("3".equals(item.getCatagoryid())) {
				msg.setReadTime(System.currentTimeMillis());
				msgDao.insertOrReplace(msg);
			}

		}
	}

	// 自动下拉刷新
	private void refreshData() {
		// The 500 ms delay gives the pull-to-refresh view time to lay out before it is put into
		// refreshing, which in turn fires onRefresh and loads page 1.
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				mScrollView.setRefreshing();
			}
		};
		handler.postDelayed(runnable, 500);

	}
	
	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}

	private void upDateExamCommitNum(String hwId, String classId, int rightNum,
			int hasSubmit) {
		if (TextUtils.isEmpty(hwId) || TextUtils.isEmpty(classId)) {
			return;
		}
		if (mWorkList != null && mWorkList.size() > 0) {
			for (int i = 0; i < mWorkList.size(); i++) {
				NewHomeWorkItem newHomeWorkItem = mWorkList.get(i);
				// Only the first item with a matching hgid is updated; rightNum is set only when
				// the class id matches one of its classes, but hasSubmit is set either way.
				if (newHomeWorkItem.getHgid().equals(hwId)) {
					List<WorkClassInfoBean> classInfoBeans = newHomeWorkItem
							.getClassInfoBeans();
					if (classInfoBeans != null && !classInfoBeans.isEmpty()) {
						for (int j = 0; j < classInfoBeans.size(); j++) {
							WorkClassInfoBean classInfoBean = classInfoBeans
									.get(j);
							String cid = classInfoBean.getCid();
							if (classId.equals(cid)) {
								newHomeWorkItem.setRightNum(rightNum);
								break;
							}
						}
					}
					newHomeWorkItem.setHasSubmit(hasSubmit);
					if (mHomeWorkAdapter != null) {
						mHomeWorkAdapter.setList(mWorkList);
					}
					break;
				}
			}
		}
	}

	private void upDateCommitNum(int isAdd, String hwId, String classId,
			int hasSubmit) {
		if (TextUtils.isEmpty(hwId) || TextUtils.isEmpty(classId)) {
			return;
		}
		if (mWorkList != null && mWorkList.size() > 0) {
			for (int i = 0; i < mWorkList.size(); i++) {
				NewHomeWorkItem newHomeWorkItem = mWorkList.get(i);
				if (newHomeWorkItem.getHgid().equals(hwId)) {
					List<WorkClassInfoBean> classInfoBeans = newHomeWorkItem
							.getClassInfoBeans();
					if (classInfoBeans != null && !classInfoBeans.isEmpty()) {
						for (int j = 0; j < classInfoBeans.size(); j++) {
							WorkClassInfoBean classInfoBean = classInfoBeans
									.get(j);
							String cid = classInfoBean.getCid();
							if (classId.equals(cid)) {
								// compeletNum is stored as a string; a non-numeric value throws
								// NumberFormatException here.
								int compeletNum = Integer.parseInt(classInfoBean
										.getCompeletNum());
								if (NOTIFY_ADD == isAdd) {
									// 未完成状态 点击完成
									if (newHomeWorkItem.getHasSubmit() == 1) {
										classInfoBean
												.setCompeletNum((compeletNum + 1)
														+ "");
									}
									break;
								} else {
									// The completion count is clamped at 0 when removing a
									// submission, so a repeated delete event cannot make it
									// negative.
									if ((compeletNum - 1) < 0) {
										classInfoBean.setCompeletNum("0");
										break;
									} else {
										classInfoBean
												.setCompeletNum((compeletNum - 1)
														+ "");
										break;
									}
								}
							}
						}
					}
					// hasSubmit is applied after the count update because the add branch reads the
					// old value to decide whether to increment.
					newHomeWorkItem.setHasSubmit(hasSubmit);
					if (mHomeWorkAdapter != null) {
						mHomeWorkAdapter.setList(mWorkList);
					}
					break;
				}
			}
		}
	}
	
	public void initNewsLastTime() {
		autoRefresh = RefreshTimeUtils.autoRefresh(this,mJyUser);
	}

	/**
	 * Marks every unread type-91 message as read in one transaction; unread means a readTime of 0
	 * or null.
	 */
	private class ReadTask extends AsyncTask<Void, Void, Void> {
		public ReadTask() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			DaoSession daoSession = EyuApplication.I.getDaoSession();
			MessageDao messageDao = daoSession.getMessageDao();
			QueryBuilder<net.cylalix.app.eyu.db.Message> qb = messageDao.queryBuilder();
			qb.where(MessageDao.Properties.Type.eq(91));
			qb.where(qb.or(MessageDao.Properties.ReadTime.eq(0L), MessageDao.Properties.ReadTime.isNull()));
			List<net.cylalix.app.eyu.db.Message> lst = qb.list();
			if (lst != null && lst.size() > 0) {
				for (net.cylalix.app.eyu.db.Message msg : lst) {
					msg.setReadTime(System.currentTimeMillis());
				}
				messageDao.updateInTx(lst);
			}
			return null;
		}
	}

	/**
	 * Counts unread type-91 messages outside categories "3" and "4" and stores the count per user
	 * when it is positive; a zero count leaves the stored value unchanged. The "work" event is
	 * posted either way.
	 */
	private class CountTask extends AsyncTask<Void, Void, Integer> {
		public CountTask() {
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int count = 0;
			DaoSession daoSession = EyuApplication.I.getDaoSession();
			MessageDao messageDao = daoSession.getMessageDao();
			QueryBuilder<net.cylalix.app.eyu.db.Message> qb = messageDao.queryBuilder();
			qb.where(MessageDao.Properties.Type.eq(91));
			qb.where(qb.or(MessageDao.Properties.ReadTime.eq(0L), MessageDao.Properties.ReadTime.isNull()));
			List<net.cylalix.app.eyu.db.Message> lst = qb.list();
			if (lst != null && lst.size() > 0) {
				Gson gson = new Gson();
				Type type = new TypeToken<HomeworkMsgItem>() {
				}.getType();
				HomeworkMsgItem item = null;
				for (net.cylalix.app.eyu.db.Message msg : lst) {
					item = gson.fromJson(msg.getContent(), type);
					if (item == null) {
						continue;
					}
					item.setRealname(msg.getFromName());
					item.setMsgid(msg.getMsgId());
					if (!"3".equals(item.getCatagoryid()) && !"4".equals(item.getCatagoryid())) {
						count++;
					}
				}
			}
			return count;
		}

		@Override
		protected void onPostExecute(Integer res) {
			// res is a boxed Integer, so it is unboxed here; doInBackground always returns a
			// value.
			if (res > 0) {
				EyuPreference.I().putInt("net.cylalix.app.eyu.broadcast.WORK" + mJyUser.getPersonid(), res);
			}
			Bundle bundle = new Bundle();
			bundle.putString("work", "net.cylalix.app.eyu.broadcast.WORK");
			EventBus.getDefault().post(bundle);
			super.onPostExecute(res);
		}
	}
}
