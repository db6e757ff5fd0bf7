/*
 * Shows a paged, pull-to-refresh list of the signed-in user's guidance items for one chapter, and
 * lets the user publish an item to classes. onCreate reads the stored user, then the chapter
 * extras, sets up the title and list, and schedules a refresh 200 ms later. Pulling reloads page 1
 * and reaching the list end loads the next page, both through getMyGuidanceData, which
 * isRequesting keeps to one request at a time. A row's push button leads to showSelectClassDialog,
 * which fills the shared mClassBeans list either directly (exactly one class) or through a
 * checkbox picker. publishGuidance then sends that list; success posts an EventBus bundle, adds
 * points and opens the teacher work list, and failure records an error entry.
 */
package net.cylalix.app.eyu.ui.work;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.work.adapter.WorkMyGuidanceAdapter;
import net.cylalix.app.eyu.ui.work.bean.WorkClassBean;
import net.cylalix.app.eyu.ui.work.bean.WorkMyGuidanceBean;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceManager;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkMyGuidanceActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Filled from the stored user in initParams and sent as the owner id of every list request.
	 */
	private String mUserId;
	private String mUserName;

	/**
	 * Read from the launch extras, so they are null when the activity is started without them;
	 * mChapterId goes unchanged into each list request.
	 */
	private String mChapterId;
	private String mChapterName;

	/**
	 * The adapter is built on this same list instance, so it is mutated in place (cleared on page
	 * 1, appended otherwise) and then notifyDataSetChanged is called.
	 */
	private List<WorkMyGuidanceBean> mGuidanceList = new ArrayList<WorkMyGuidanceBean>();

	private View emptyView;
	private ArchivesPullToRefreshAutoLoadListView mScrollView;
	private ArchivesAutoListView mListView;
	private WorkMyGuidanceAdapter mAdapter;
	private JyUser mJyUser;

	/**
	 * The extra keys written here must match the ones read back in initData.
	 */
	public static void launch(Context context, String chapterId,
			String chapterName) {
		Intent intent = new Intent(context, WorkMyGuidanceActivity.class);
		intent.putExtra("ChapterId", chapterId);
		intent.putExtra("ChapterName", chapterName);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_my_guidance_activity);
		// Order matters: initData must fill mChapterName before initTitleViews uses it, and
		// initViews must create mScrollView before refreshData posts a call on it.
		initParams();
		initData();
		initTitleViews();
		initViews();
		refreshData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initParams() {
		// Expects a user object to have been stored under "eyu.user"; its fields are read
		// immediately, and mJyUser is reused later for class parsing and error logging.
		mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		mUserId = mJyUser.getPersonid();
		mUserName = mJyUser.getName();
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			mChapterId = intent.getStringExtra("ChapterId");
			mChapterName = intent.getStringExtra("ChapterName");
		}
	}

	private void initTitleViews() {
		TextView titleTv = (TextView) findViewById(R.id.title);
		// A null or empty chapter name leaves the title text defined by the layout.
		if (!TextUtils.isEmpty(mChapterName)) {
			titleTv.setText(mChapterName);
		}

		ImageButton leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		leftBtn.setVisibility(View.VISIBLE);
	}

	private void initViews() {
		emptyView = (View) findViewById(R.id.emptyLayout);

		mScrollView = (ArchivesPullToRefreshAutoLoadListView) findViewById(R.id.listView);
		ILoadingLayout mILoadingLayout = mScrollView.getLoadingLayoutProxy(true,
				false);
		mILoadingLayout.setPullLabel("滑动加载更多练习");
		mILoadingLayout.setRefreshingLabel("正在载入...");
		mILoadingLayout.setReleaseLabel("放开刷新...");

		mListView = mScrollView.getRefreshableView();
		mListView
				.setOnLoadMoreListener(new ArchivesAutoListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore(int page) {
						// The page argument is ignored; the request is built from mCurrPage with
						// isNextPage set, so if page 2 was the last one loaded, page 3 is asked
						// for.
						getMyGuidanceData(mCurrPage, true);
					}
				});

		mScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ArchivesAutoListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ArchivesAutoListView> refreshView) {
						// A pull always restarts from page 1 and requests it as is, without the
						// next-page increment.
						mCurrPage = FIRST_PAGE;
						getMyGuidanceData(mCurrPage, false);
					}
				});

		MyAdapterClickedListener myAdapterClickedListener = new MyAdapterClickedListener();
		mAdapter = new WorkMyGuidanceAdapter(this, mGuidanceList,
				myAdapterClickedListener);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	private void refreshData() {
		// The Handler is created on the UI thread, so setRefreshing runs there about 200 ms after
		// onCreate.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mScrollView.setRefreshing();
			}
		}, 200);
	}

	class MyAdapterClickedListener implements
			WorkMyGuidanceAdapter.OnBtnClickedListener {
		@Override
		public void onPushBtnClicked(WorkMyGuidanceBean guidanceBean) {
			showSelectClassDialog(guidanceBean.getGuidanceId());
		}
	};

	private void showSelectClassDialog(final String guidanceId) {
		// classEntitys is a JSON array of objects with classId and className; a parse failure is
		// only printed and leaves this list empty. Duplicates are skipped through contains, which
		// relies on WorkClassBean's equality.
		final List<WorkClassBean> tempTeacheClassList = new ArrayList<WorkClassBean>();
		String classEntitys = mJyUser.getClassEntitys();
		if (!TextUtils.isEmpty(classEntitys)) {
			JSONObject classObject = null;
			WorkClassBean classVo = null;
			try {
				JSONArray classArray = new JSONArray(classEntitys);
				for (int i = 0; i < classArray.length(); i++) {
					classObject = classArray.optJSONObject(i);
					String classId = classObject.optString("classId");
					String className = classObject.optString("className");
					classVo = new WorkClassBean();
					classVo.setClassId(classId);
					classVo.setClassName(className);
					if (!tempTeacheClassList.contains(classVo)) {
						tempTeacheClassList.add(classVo);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		final int size = tempTeacheClassList.size();
		// Only a teacher with exactly one class skips the picker and goes straight to the
		// confirmation dialog; zero or several classes open the picker.
		if (size == 1) {
			// mClassBeans is a field shared with the picker's checkboxes and with publishGuidance.
			// Both this path and the picker path reset it, so no earlier selection stays in it.
			mClassBeans.clear();
			mClassBeans.add(tempTeacheClassList.get(0));
			showSendDialog(guidanceId);
		} else {
			mClassBeans.clear();
			final Dialog dlg = new Dialog(this, R.style.ActionSheet);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.dialog_publish_work_select_class, null);
			// The large minimum width makes the sheet stretch to the window width instead of
			// wrapping its content.
			layout.setMinimumWidth(10000);

			ListView listView = (ListView) layout.findViewById(R.id.listView);
			ClassAdapter classAdapter = new ClassAdapter(tempTeacheClassList);
			listView.setAdapter(classAdapter);
			Button btnPublish = (Button) layout.findViewById(R.id.btn_confirm);
			ImageView closeImg = (ImageView) layout.findViewById(R.id.iv_close);

			WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
			lp.x = 0;
			final int cMakeBottom = -1000;
			lp.y = cMakeBottom;
			// Bottom gravity anchors the sheet at the bottom edge of the window, like an action
			// sheet.
			lp.gravity = Gravity.BOTTOM;
			dlg.onWindowAttributesChanged(lp);
			dlg.setCanceledOnTouchOutside(true);
			dlg.setContentView(layout);

			btnPublish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// At least one class must be checked; otherwise a toast is shown and the sheet
					// stays open so the choice can be made.
					if (!(mClassBeans != null && mClassBeans.size() > 0)) {
						Toast.makeText(WorkMyGuidanceActivity.this, "请至少选择一个班级",
								Toast.LENGTH_SHORT).show();
					} else {
						dlg.dismiss();
						publishGuidance(guidanceId);
					}
				}
			});

			closeImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});

			dlg.show();
		}
	}

	private void showSendDialog(final String guidanceId) {
		// Used only on the single-class path, where mClassBeans already holds that class; the
		// right button publishes and the left one just closes.
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(this);
		dialogBuilder.withTitle("立即发布").withMessage(null)
				.withDividerColor(null).withButtonLeftText("取消")
				.withButtonRightText("确认")
				.setButtonLeftClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				}).setButtonRightClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						publishGuidance(guidanceId);
					}
				}).show();
	}

	/**
	 * Subscribers on the default EventBus receive this Bundle and can recognise it by the
	 * "work_create_success" key.
	 */
	private void sendSuccessWorkMsg() {
		Bundle mbBundle = new Bundle();
		mbBundle.putString("work_create_success", "success");
		EventBus.getDefault().post(mbBundle);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the pull-to-refresh header
		int index = position - 1;
		// A click on the header gives index -1, is logged and ignored.
		if (index < 0) {
			Log.e("devlog",
					"WorkMyGuidanceActivity---> onItemClick, clicked index < 0");
			return;
		}
		WorkMyGuidanceBean guidanceBean = mGuidanceList.get(index);
		// Opens the edit screen for the guidance at that row rather than publishing it.
		WorkCreateGuidanceActivity.launchEditGuidance(this,
				guidanceBean.getGuidanceId());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		}
	}

	/**
	 * Holds the last page number reported by the server, so the next load-more request asks for
	 * the page after it.
	 */
	private int mCurrPage = FIRST_PAGE;
	private static final int FIRST_PAGE = 1;
	/**
	 * Set before a list request and cleared in both OnError and OnEnd; while it is true, pull and
	 * load-more requests are dropped, not queued.
	 */
	private boolean isRequesting = false;

	private void getMyGuidanceData(int currPage, boolean isNextPage) {
		if (isRequesting) {
			return;
		}
		isRequesting = true;
		WorkGuidanceManager guidanceManager = new WorkGuidanceManager();
		guidanceManager
				.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
					@Override
					public void OnStart() {
					}

					@Override
					public void OnError(String msg) {
						isRequesting = false;
						mScrollView.onRefreshComplete();
					}

					@Override
					public void OnEnd(WorkResponse result) {
						isRequesting = false;
						mListView.hideLoadingView();
						mScrollView.onRefreshComplete();
						// Only the result code "000000" is handled; any other code just ends the
						// refresh, leaving the list as it was.
						if (result != null
								&& result.getResult().equals("000000")) {
							String dataStr = result.getData();
							try {
								JSONObject jsonObject = new JSONObject(dataStr);
								JSONArray array = jsonObject
										.optJSONArray("list");
								JSONObject pageInfo = jsonObject
										.optJSONObject("pageInfo");
								int currPage = pageInfo.optInt("currPage");
								int totalPage = pageInfo.optInt("totalPage");
								// Example: totalPage 3 with currPage 2 enables more data, while
								// currPage 3 disables it; a currPage above totalPage leaves the
								// flag unchanged.
								if (currPage == totalPage) {
									if (mAdapter != null) {
										mAdapter.setHasMoreData(false);
									}
								} else if (currPage < totalPage) {
									if (mAdapter != null) {
										mAdapter.setHasMoreData(true);
									}
								}
								mCurrPage = currPage;
								// Page 1 replaces the list instead of appending; the empty view is
								// attached on the first page-1 load if none is set yet.
								if (currPage == FIRST_PAGE) {
									mGuidanceList.clear();
									if (mListView.getEmptyView() == null) {
										mScrollView.setEmptyView(emptyView);
									}
								}
								mGuidanceList.addAll(WorkMyGuidanceBean
										.paserList(array));
								if (mAdapter != null) {
									mAdapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

		// The next page is computed from the value passed in: a call with currPage 2 and
		// isNextPage true requests page 3.
		int page = currPage;
		if (isNextPage) {
			page++;
		}
		guidanceManager.myGuidance(mUserId, mChapterId, page);
	}

	/**
	 * Shows the parsed classes as checkboxes whose checked state is read from and written to
	 * mClassBeans, so the picker and the publish button share one selection.
	 */
	public class ClassAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<WorkClassBean> classList;

		public ClassAdapter(List<WorkClassBean> classList) {
			this.classList = classList;
			mInflater = LayoutInflater.from(WorkMyGuidanceActivity.this);
		}

		@Override
		public int getCount() {
			return classList.size();
		}

		@Override
		public Object getItem(int position) {
			return classList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final WorkClassBean clazz = classList.get(position);
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_archives_range_class, null);
			}
			final CheckBox cb = (CheckBox) convertView
					.findViewById(R.id.cb_class);
			cb.setText(clazz.getClassName());
			// The old listener is removed before setChecked so a recycled row does not fire the
			// previous row's listener and add or remove the wrong class.
			cb.setOnCheckedChangeListener(null);
			cb.setChecked(mClassBeans.contains(clazz));
			// A tap anywhere on the row toggles the checkbox, which goes through the same change
			// listener below.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cb.setChecked(!cb.isChecked());
				}
			});
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						// The contains check keeps each class in the selection at most once even
						// if the listener fires twice.
						if (!mClassBeans.contains(clazz)) {
							mClassBeans.add(clazz);
						}
					} else {
						mClassBeans.remove(clazz);
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Cleared each time showSelectClassDialog opens and sent unchanged by publishGuidance.
	 */
	private List<WorkClassBean> mClassBeans = new ArrayList<WorkClassBean>();

	private void publishGuidance(final String guidanceId) {
		WorkGuidanceManager manager = new WorkGuidanceManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
			@Override
			public void OnStart() {
				// The progress dialog opened here is closed in both OnError and OnEnd.
				showDialog("请稍候");
			}

			@Override
			public void OnError(String msg) {
				// The progress dialog is dismissed on error; a toast is shown only when a message
				// is present.
				if (!isFinishing()) {
					dismissdialog();
				}
				if (!TextUtils.isEmpty(msg) && !isFinishing()) {
					Toast.makeText(WorkMyGuidanceActivity.this, msg,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void OnEnd(WorkResponse result) {
				// Dialog calls are skipped while the activity is finishing so no window is touched
				// after it starts closing.
				if (!isFinishing()) {
					dismissdialog();
				}
				if (result != null) {
					// Success needs a non-empty "000000" code; the user is read again from storage
					// to award points for publishing.
					if (!TextUtils.isEmpty(result.getResult())
							&& "000000".equals(result
									.getResult())) {
						sendSuccessWorkMsg();

						// 增加积分
						JyUser user = (JyUser) EyuApplication.I
								.readObject("eyu.user");
						addpoint(user.getPersonid(), "JF000356",
								user.getLoginPlatformCode(), "发练习");
						Toast.makeText(WorkMyGuidanceActivity.this,
								R.string.app_hw_create_success,
								Toast.LENGTH_SHORT).show();
						// The teacher work list is opened on top; this activity is not finished.
						Intent intent = new Intent(
								WorkMyGuidanceActivity.this,
								WorkListTeacherActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(WorkMyGuidanceActivity.this,
								R.string.app_hw_create_fail, Toast.LENGTH_SHORT)
								.show();
						// On failure, the publish URL and the guidance id, user id and user name
						// are gathered for the error record.
						String url = HttpActions.WORK_PUBLISH_GUIDANCEL;
						String guidanceIdTemp = "guidanceId=" + guidanceId
								+ ",";
						String userId = "userId=" + mJyUser.getPersonid() + ",";
						String userName = "userName=" + mJyUser.getName();
						// A result code that is empty or not a number is not logged. The request
						// parameters are joined with commas for the error log.
						try {
							addHttpErrAction(Integer.parseInt(result.getResult()),
									url, guidanceIdTemp + userId + userName,
									"hw-error-" + result.getResult(),
									result.getData());
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		// Sends whatever mClassBeans holds at call time: either the single class or the classes
		// checked in the picker.
		manager.publishGuidance(guidanceId, mClassBeans);
	}
}
