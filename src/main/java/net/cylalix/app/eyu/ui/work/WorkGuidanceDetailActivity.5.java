package net.cylalix.app.eyu.ui.work;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.List;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.work.adapter.WorkGuidanceAdapter;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceBean;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceUserAnswerBean;
import net.cylalix.app.eyu.ui.work.bean.WorkExtraBean;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

/**
 * Detail screen for one guidance work item. A list with a header, plus two pairs of tab bars
 * (teacher and student). Each pair has one bar inside the list header and one floating copy that
 * is shown once the header bar scrolls out of view.
 */
public class WorkGuidanceDetailActivity extends SwipeBackActivity implements View.OnClickListener {

	private JyUser mJyUser;
	private String mChildId, mChildName;
	private String mUserId;
	private String mUserName;
	private String mUserType;

	private ArchivesAutoListView mListView;
	private ArchivesPullToRefreshAutoLoadListView mScrollView;
	private WorkGuidanceAdapter mGuidanceAdapter;

	private LayoutInflater mInflater;
	private View mHeaderLayout;
	private View mHeaderTabTeacherBar, mHeaderTabStudentBar;

	private View mTabTeacherBar, mTabStudentBar;
	private NewWorkGuidanceBean mWorkGuidanceBean;

	private List<NewWorkGuidanceUserAnswerBean> mUserAnswerList = new ArrayList<NewWorkGuidanceUserAnswerBean>();
	private List<NewWorkGuidanceUserAnswerBean> mReadOverSubmitList = new ArrayList<NewWorkGuidanceUserAnswerBean>();
	private List<NewWorkGuidanceUserAnswerBean> mUnReadOverSubmitList = new ArrayList<NewWorkGuidanceUserAnswerBean>();

	private boolean isUnCommitView = false;

	/**
	 * Holds the value "0" until a detail bean is loaded. "0" selects the no-answer list types.
	 */
	String needAnswer = "0";
	/**
	 * Builds one courseware tile for the header. Tapping it opens the preview URL in the in-app
	 * browser, or shows a toast when no preview URL exists.
	 */
	private View createHeaderExtraCoursewareView(final WorkExtraBean extraBean, int gridWidthImg,
			int gridHeightImg) {
		View headerExtraVideoItem = mInflater.inflate(R.layout.work_detail_extra_office_item, null);
		ImageView iv_logo = (ImageView) headerExtraVideoItem.findViewById(R.id.iv_logo);
		TextView tv_name = (TextView) headerExtraVideoItem.findViewById(R.id.tv_name);

		String fileName = extraBean.getResourceOldName();
		String name = WorkExtraUtil.getCoursewareName(fileName);
		tv_name.setText(name);

		iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv_logo.setLayoutParams(new FrameLayout.LayoutParams(gridWidthImg, gridHeightImg));
		iv_logo.setImageResource(R.drawable.icon_work_extra_square_courseware);

		headerExtraVideoItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = extraBean.getFileUrl2();
				if (TextUtils.isEmpty(url)) {
					Toast.makeText(WorkGuidanceDetailActivity.this, "找不到预览地址", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				String userId = mUserId;
				String userName = mUserName;
				// Parents open the courseware as their child, so the child's id and name replace
				// the user's own in the preview query.
				if (mUserType.equals(UserType.PARENT.toString())) {
					userId = mChildId;
					userName = mChildName;
				}
				// Parameters are appended with "&", so this assumes the file URL already has a
				// query string. The values are not URL-encoded.
				url = url + "&userId=" + userId + "&userName=" + userName + "&platformCode="
						+ mJyUser.getPlatformCode();
				Log.e("peng", "url = " + url);

				String fileName = extraBean.getResourceOldName();
				String name = WorkExtraUtil.getCoursewareName(fileName);

				Intent intent = new Intent(WorkGuidanceDetailActivity.this,
						X5BrowserActivity.class);
				// NEW_TASK is set even though an Activity context is used.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", url);
				intent.putExtra("title", name);
				intent.putExtra("isChangelessTitle", true);
				intent.putExtra("showTitle", true);
				intent.putExtra("isSupportZoom", true);
				intent.putExtra("isBuiltInZoomControls", true);
				intent.putExtra("isLoadWithOverviewMode", true);
				intent.putExtra("isCanbeAutoLandscape", true);
				startActivity(intent);
			}
		});

		return headerExtraVideoItem;
	}
	/**
	 * Copies the resource fields into a GuidanceExtraBean. The preview uses fileUrl4 and the
	 * download uses fileUrl1.
	 */
	private GuidanceExtraBean convertGuidanceBean(WorkExtraBean bean) {
		GuidanceExtraBean guidanceExtraBean = new GuidanceExtraBean();
		guidanceExtraBean.setResourceId(bean.getResourceId());
		guidanceExtraBean.setResourceName(bean.getResourceOldName());
		guidanceExtraBean.setResourceSize(bean.getResourceSize());
		guidanceExtraBean.setResourceExt(bean.getResourceExt());
		guidanceExtraBean.setFileUrl(bean.getFileUrl4());
		String downUrl = bean.getFileUrl1();
		guidanceExtraBean.setDownloadUrl(downUrl);
		return guidanceExtraBean;
	}

	private void initListView() {

		mScrollView = (ArchivesPullToRefreshAutoLoadListView) findViewById(R.id.listView);

		ILoadingLayout mILoadingLayout = mScrollView.getLoadingLayoutProxy(true, false);
		mILoadingLayout.setPullLabel("滑动加载更多练习");
		mILoadingLayout.setRefreshingLabel("正在载入...");
		mILoadingLayout.setReleaseLabel("放开刷新...");

		mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView = mScrollView.getRefreshableView();
		mListView.setOnLoadMoreListener(new ArchivesAutoListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore(int ScrollState) {
			}
		});

		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ArchivesAutoListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ArchivesAutoListView> refreshView) {
				requestDetailData();
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

				// Pull-to-refresh is only allowed while the first row is visible; otherwise only
				// programmatic refreshes run.
				if (mListView.getFirstVisiblePosition() == 0) {
					mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mScrollView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
				}

				if (mUserType.equals(UserType.TEACHER.toString())) {
					// A top of 0 is treated as "not laid out yet", so the floating bar stays
					// hidden until the header bar has a real position.
					if (mHeaderTabTeacherBar.getTop() != 0
							&& mHeaderTabTeacherBar.getTop() <= getScrollY()) {
						mTabTeacherBar.setVisibility(View.VISIBLE);
					} else {
						mTabTeacherBar.setVisibility(View.GONE);
					}
				} else {
					if (mHeaderTabStudentBar.getTop() != 0
							&& mHeaderTabStudentBar.getTop() <= getScrollY()) {
						mTabStudentBar.setVisibility(View.VISIBLE);
					} else {
						mTabStudentBar.setVisibility(View.GONE);
					}
				}
			}
		});

		// The adapter must exist before setAdapter, and the header must be added before setAdapter
		// so it is included in the list.
		initAdapter();
		mListView.addHeaderView(mHeaderLayout);
		mListView.setAdapter(mGuidanceAdapter);
		setListViewAdapter();

		mListView.setOnItemClickListener(mOnItemClickListener);

		// The detail bean is still null here, so setListViewAdapter above sets curType to 0 until
		// data arrives.
		delayRefreshDetailData();
	}
	/**
	 * Parents see their child's answers, so the adapter is keyed by the child id instead of the
	 * user's own id.
	 */
	private void initAdapter() {
		if (mUserType.equals(UserType.PARENT.toString())) {
			mGuidanceAdapter = new WorkGuidanceAdapter(this, mChildId, mUserType, mUserAnswerList,
					mReadOverSubmitList, mUnReadOverSubmitList, mGuidanceAdapterListener);
		} else {
			mGuidanceAdapter = new WorkGuidanceAdapter(this, mUserId, mUserType, mUserAnswerList,
					mReadOverSubmitList, mUnReadOverSubmitList, mGuidanceAdapterListener);
		}

		mGuidanceAdapter.setHasMoreData(false);
	}

	/**
	 * Maps the checked tab, user type and needAnswer onto the adapter's curType, then redraws.
	 * With no detail bean loaded yet, curType is forced to 0. Some tab combinations leave curType
	 * unchanged from its previous value, so the order of tab switches matters.
	 */
	private void setListViewAdapter() {
		if (mWorkGuidanceBean == null) {
			mGuidanceAdapter.setCurType(0);
		} else {
			mGuidanceAdapter.setWorkType(mWorkGuidanceBean.getAnswerType());
			// needAnswer is compared with equals, so a null from the bean would throw here.
			needAnswer = mWorkGuidanceBean.getNeedAnswer();
			if (mUserType.equals(UserType.TEACHER.toString())) {
				if (((RadioGroup) mTabTeacherBar.findViewById(R.id.mtab_group))
						.getCheckedRadioButtonId() == R.id.rb_tab_1) {
					if (isTeacherQuestionView()){
						mGuidanceAdapter.setCurType(4);
					}else {
						if (needAnswer.equals("0")) {
							mGuidanceAdapter.setCurType(3);
						} else {
							mGuidanceAdapter.setCurType(1);
						}
					}
				} else if (((RadioGroup) mTabTeacherBar.findViewById(R.id.mtab_group))
						.getCheckedRadioButtonId() == R.id.rb_tab_2) {
					if (isTeacherQuestionView()){
						mGuidanceAdapter.setCurType(2);
					}else{
						if(needAnswer.equals("0")){
							mGuidanceAdapter.setCurType(2);
						} else {
							mGuidanceAdapter.setCurType(5);
						}
					}
				} else {
					// Teacher third tab: curType is only set for non-question works that need an
					// answer. In other cases the previous type is kept.
					if (!isTeacherQuestionView() && !needAnswer.equals("0")) {
						mGuidanceAdapter.setCurType(2);
					}
				}
			} else {
				if (((RadioGroup) mTabStudentBar.findViewById(R.id.mtab_group))
						.getCheckedRadioButtonId() == R.id.rb_tab_1) {
					if (!isStudentQuestionGuidance()) {
						if (needAnswer.equals("0")){
							mGuidanceAdapter.setCurType(3);
						}else{
							mGuidanceAdapter.setCurType(1);
						}
					}
				}
			}
			mGuidanceAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Vertical offset of the list content, used only to decide when the floating tab bar appears.
	 * Once the first visible position is past 1, it returns 10000 so any header bar top compares
	 * as scrolled past. Otherwise it is minus the first child's top, for example a top of -120
	 * gives 120. It returns 0 when the list has no children.
	 */
	private int getScrollY() {
		int scrollY = 0;
		View c = mListView.getChildAt(0);
		if (c != null) {
			if (mListView.getFirstVisiblePosition() > 1) {
				scrollY = 10000;
			} else {
				int top = c.getTop();
				scrollY = -top;
			}
		}
		return scrollY;
	}

	/**
	 * For parents and students, the first student tab is unchecked and disabled in both bars,
	 * leaving only the second tab selectable.
	 */
	private void setTabEnble() {
		if (mUserType.equals(UserType.PARENT.toString())
				|| mUserType.equals(UserType.STUDENT.toString())) {
			((RadioButton) mHeaderTabStudentBar.findViewById(R.id.rb_tab_1)).setChecked(false);
			((RadioButton) mTabStudentBar.findViewById(R.id.rb_tab_1)).setChecked(false);
			((RadioButton) mHeaderTabStudentBar.findViewById(R.id.rb_tab_1)).setEnabled(false);
			((RadioButton) mTabStudentBar.findViewById(R.id.rb_tab_1)).setEnabled(false);
		}
	}
	/**
	 * Keeps the header and floating student tab bars in sync. The header listener only mirrors its
	 * choice onto the floating bar, and the floating listener mirrors back and then refreshes the
	 * adapter, bottom view and empty layout. The isChecked guard on the header side stops the two
	 * listeners from bouncing forever.
	 */
	private void setTabStudentChangeListener() {
		((RadioGroup) mHeaderTabStudentBar.findViewById(R.id.mtab_group))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_tab_1:
							isUnCommitView = false;
							RadioButton rb_tab_unconfirm = (RadioButton) mTabStudentBar
									.findViewById(R.id.rb_tab_1);
							if (!rb_tab_unconfirm.isChecked()) {
								rb_tab_unconfirm.setChecked(true);
							}
							break;
						case R.id.rb_tab_2:
							isUnCommitView = true;
							RadioButton rb_tab_confirm = (RadioButton) mTabStudentBar
									.findViewById(R.id.rb_tab_2);
							if (!rb_tab_confirm.isChecked()) {
								rb_tab_confirm.setChecked(true);
							}
							break;
						default:
							break;
						}
					}
				});

		((RadioGroup) mTabStudentBar.findViewById(R.id.mtab_group))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_tab_1:
							isUnCommitView = false;
							RadioButton rb_tab_unconfirm = (RadioButton) mHeaderTabStudentBar
									.findViewById(R.id.rb_tab_1);
							rb_tab_unconfirm.setChecked(true);
							break;
						case R.id.rb_tab_2:
							isUnCommitView = true;
							RadioButton rb_tab_confirm = (RadioButton) mHeaderTabStudentBar
									.findViewById(R.id.rb_tab_2);
							rb_tab_confirm.setChecked(true);
							break;
						default:
							break;
						}
						// These run after isUnCommitView is set, because they read it.
						setListViewAdapter();
						setBottomViewVisible();
						setEmptyLayoutVisible();
					}
				});
	}

	/**
	 * Same mirroring scheme as the student tabs, with three tabs. Only the third tab sets
	 * isUnCommitView to true.
	 */
	private void setTabTeacherChangeListener() {
		((RadioGroup) mHeaderTabTeacherBar.findViewById(R.id.mtab_group))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_tab_1: // 未确定
							isUnCommitView = false;
							RadioButton rb_tab_1 = (RadioButton) mTabTeacherBar
									.findViewById(R.id.rb_tab_1);
							if (!rb_tab_1.isChecked()) {
								rb_tab_1.setChecked(true);
							}
							break;
						case R.id.rb_tab_2: // 已确定
							isUnCommitView = false;
							RadioButton rb_tab_2 = (RadioButton) mTabTeacherBar
									.findViewById(R.id.rb_tab_2);
							if (!rb_tab_2.isChecked()) {
								rb_tab_2.setChecked(true);
							}
							break;
						case R.id.rb_tab_3: // 未提交
							isUnCommitView = true;
							RadioButton rb_tab_3 = (RadioButton) mTabTeacherBar
									.findViewById(R.id.rb_tab_3);
							if (!rb_tab_3.isChecked()) {
								rb_tab_3.setChecked(true);
							}
							break;
						default:
							break;
						}
					}
				});

		((RadioGroup) mTabTeacherBar.findViewById(R.id.mtab_group))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_tab_1:
							isUnCommitView = false;
							RadioButton rb_tab_1 = (RadioButton) mHeaderTabTeacherBar
									.findViewById(R.id.rb_tab_1);
							rb_tab_1.setChecked(true);
							break;
						case R.id.rb_tab_2:
							isUnCommitView = false;
							RadioButton rb_tab_2 = (RadioButton) mHeaderTabTeacherBar
									.findViewById(R.id.rb_tab_2);
							rb_tab_2.setChecked(true);
							break;
						case R.id.rb_tab_3:
							isUnCommitView = true;
							RadioButton rb_tab_3 = (RadioButton) mHeaderTabTeacherBar
									.findViewById(R.id.rb_tab_3);
							rb_tab_3.setChecked(true);
							break;
						default:
							break;
						}
						// Refreshing only from the floating bar's listener is enough: a click on
						// the header bar also checks the floating bar, which fires this listener.
						setListViewAdapter();
						setBottomViewVisible();
						setEmptyLayoutVisible();
					}
				});
	}

	/**
	 * Starts the first load 500 ms after setup, by showing the refresh indicator, which fires
	 * onRefresh and requestDetailData. The Handler is created on the calling thread's looper.
	 */
	private void delayRefreshDetailData() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mScrollView.setRefreshing();
			}
		}, 500);
	}

}
