package net.cylalix.app.eyu.ui.work;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.util.ArrayList;
import java.util.List;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.work.bean.HomeWorUncommitkItem;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailInfoBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentBean;
import net.cylalix.app.eyu.utils.ViewHolder;
import net.cylalix.app.eyu.widget.CollapsibleTextView;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

/**
 * Work detail screen. Builds the bottom bar, the list header and the tab bars,
 * and wires their listeners.
 */
public class WorkDetailActivity extends SwipeBackActivity implements
		View.OnClickListener {

	private ArchivesPullToRefreshAutoLoadListView mScrollView;

	private ArchivesAutoListView mListView;

	private ImageView mHeaderIcon;

	private CollapsibleTextView mHeaderDescTv;

	private TextView mHeaderTeacherNameTv;

	private TextView mHeaderDateTv;

	private LinearLayout mExtraLayout;

	private TextView mExtraNumTv;

	private View mHeaderLayout;

	private String mUserType;

	private WorkDetailInfoBean mWorkDetailInfoBean;

	private RelativeLayout mBottomLayout;

	private EditText mCommentEdit;

	private EditText mLocationEdit;
	
	private TextView mCommentLimitTv;

	private Button mCommentSendBtn;

	private RelativeLayout mBottomCommentLayout;

	private RelativeLayout mEmptyLayout;

	private RelativeLayout mEmptyLayout2;

	private TextView mEmptyTv;

	private View mTabTeacherBar;

	private View mTabStudentBar;

	private View mHeaderTabTeacherBar;

	private View mHeaderTabStudentBar;

	private List<WorkDetailStudentBean> mWorkDetailStudentList = new ArrayList<WorkDetailStudentBean>();

	private List<HomeWorUncommitkItem> mUncommitkItems = new ArrayList<HomeWorUncommitkItem>();

	private RelativeLayout mReviseLayout;

	private TextView mOnReviseCount;

	private TextView mReviseCount;

	private TextView mNoReviseCount;

	private TextView mRevise;

	private View mReviseEmpty;

	private RelativeLayout mLaterLayout;

	private TextView mOnLaterCount;

	private TextView mLaterCount;

	private TextView mNoLaterCount;

	private TextView mLater;

	private TextView mEmptyTv2;

	/**
	 * Requires mUserType to be set already, since equals is called on it. Teachers get the notify
	 * entry; parents and students get the submit button. Any other user type keeps whatever
	 * visibility the layout declares.
	 */
	private void initBottomView() {
		mBottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);
		Button submitBtn = (Button) findViewById(R.id.btn_upload);
		LinearLayout notifyLayout = (LinearLayout) findViewById(R.id.layout_notify);
		if (mUserType.equals(UserType.TEACHER.toString())) {
			submitBtn.setVisibility(View.GONE);
			notifyLayout.setVisibility(View.VISIBLE);
		} else if (mUserType.equals(UserType.PARENT.toString())
				|| mUserType.equals(UserType.STUDENT.toString())) {
			submitBtn.setVisibility(View.VISIBLE);
			notifyLayout.setVisibility(View.GONE);
		}
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Nothing is launched until the detail data has loaded.
				if (mWorkDetailInfoBean != null) {
					WorkAnswerActivity.launchByHomeWork(
							WorkDetailActivity.this, getWorkTypeTransformation(
									mWorkDetailInfoBean.getHwType()),
							mWorkDetailInfoBean.getHwId());
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		notifyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (mUserType.equals(UserType.TEACHER.toString())) {
					// 教师使用本界面
					showSendMessageDialog();
				} else if (mUserType.equals(UserType.PARENT.toString())) {
					// 家长使用本界面=家校
				} else if (mUserType.equals(UserType.STUDENT.toString())) {
					// 学生
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		mBottomCommentLayout = (RelativeLayout) findViewById(R.id.layout_bottom_comment);
		mCommentEdit = (EditText) findViewById(R.id.et_comment);
		mLocationEdit = (EditText) findViewById(R.id.location_edit);
		mCommentLimitTv = (TextView) findViewById(R.id.tv_comment_limit);
		mCommentSendBtn = (Button) findViewById(R.id.btn_comment_send);
		mCommentSendBtn.setOnClickListener(this);
		mCommentEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false so the EditText still gets its normal focus and keyboard handling.
				if (event.getAction() == MotionEvent.ACTION_UP) {
				}
				return false;
			}
		});
		mCommentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			// Comment limit is 140 characters. From 1 to 129 the send button is enabled and the
			// counter is hidden. From 130 to 140 it shows the characters left in grey, so 135
			// shows "5". Above 140 the button stays enabled but the counter goes red and negative,
			// so 150 shows "-10". Empty text disables the button and greys it out.
			@Override
			public void afterTextChanged(Editable s) {
				// The counter only appears in the last ten characters before the limit.
				if (s != null) {
					int length = s.length();
					if (length > 0 && length <= 140) {
						mCommentSendBtn.setEnabled(true);
						mCommentSendBtn
								.setBackgroundResource(R.drawable.comment_send_selector);
						mCommentSendBtn.setTextColor(Color
								.parseColor("#ffffff"));
						if (length > 129) {
							mCommentLimitTv.setVisibility(View.VISIBLE);
							mCommentLimitTv.setText(String.valueOf(140 - length));
							mCommentLimitTv.setTextColor(Color
									.parseColor("#888888"));
						} else {
							mCommentLimitTv.setVisibility(View.GONE);
						}
					} else if (length != 0) {
						mCommentSendBtn.setEnabled(true);
						mCommentSendBtn
								.setBackgroundResource(R.drawable.comment_send_selector);
						mCommentSendBtn.setTextColor(Color
								.parseColor("#ffffff"));
						mCommentLimitTv.setVisibility(View.VISIBLE);
						mCommentLimitTv.setText(String.valueOf(140 - length));
						mCommentLimitTv.setTextColor(Color.parseColor("#E14326"));
					} else {
						mCommentSendBtn.setEnabled(false);
						mCommentSendBtn
								.setBackgroundResource(R.drawable.comment_send_norml);
						mCommentSendBtn.setTextColor(Color
								.parseColor("#9e9d9d"));
						mCommentLimitTv.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * Inflates the list header and binds the views inside it. The floating tab bars come from the
	 * activity layout, while the header tab bars come from the inflated header. Teachers see the
	 * three-tab bar and everyone else sees the two-tab bar, both in the header and in the floating
	 * copy.
	 */
	private void initHeaderView() {
		mHeaderLayout = LayoutInflater.from(this).inflate(
				R.layout.work_detail_header, null);
		mHeaderIcon = (ImageView) ViewHolder.get(mHeaderLayout, R.id.iv_icon);
		mHeaderDescTv = (CollapsibleTextView) ViewHolder.get(mHeaderLayout, R.id.tv_header_desc);
		mHeaderTeacherNameTv = (TextView) ViewHolder.get(mHeaderLayout,
				R.id.tv_teacher_name);
		mHeaderDateTv = (TextView) ViewHolder.get(mHeaderLayout, R.id.tv_date);
		mExtraNumTv = (TextView) ViewHolder.get(mHeaderLayout, R.id.tv_extra_num);
		mExtraLayout = (LinearLayout) ViewHolder.get(mHeaderLayout, R.id.layout_extra);
		mTabStudentBar = findViewById(R.id.lay_tab_student_bar);
		mTabTeacherBar = findViewById(R.id.lay_tab_teacher_bar);
		mHeaderTabStudentBar = ViewHolder.get(mHeaderLayout,
				R.id.lay_header_tab_student_bar);
		mHeaderTabTeacherBar = ViewHolder.get(mHeaderLayout,
				R.id.lay_header_tab_teacher_bar);
		mEmptyLayout = (RelativeLayout) ViewHolder
				.get(mHeaderLayout, R.id.layout_no_data);
		mEmptyTv = (TextView) ViewHolder.get(mHeaderLayout, R.id.tv_no_data);
		mEmptyLayout2 = (RelativeLayout) ViewHolder.get(mHeaderLayout,
				R.id.layout_no_data2);
		mEmptyTv2 = (TextView) ViewHolder.get(mHeaderLayout, R.id.tv_no_data2);
		mReviseLayout = (RelativeLayout) ViewHolder.get(mHeaderLayout,
				R.id.revise_layout);
		mOnReviseCount = (TextView) ViewHolder.get(mHeaderLayout,
				R.id.on_revise_count);
		mRevise = (TextView) ViewHolder.get(mHeaderLayout, R.id.on_revise);
		mReviseCount = (TextView) ViewHolder.get(mHeaderLayout,
				R.id.revise_count);
		mNoReviseCount = (TextView) ViewHolder.get(mHeaderLayout,
				R.id.no_revise_count);
		mReviseEmpty = (View) ViewHolder.get(mHeaderLayout,
				R.id.view_empty_extra2);

		mLaterLayout = (RelativeLayout) ViewHolder.get(mHeaderLayout,
				R.id.later_layout);
		mLater = (TextView) ViewHolder.get(mHeaderLayout, R.id.on_later);
		mOnLaterCount = (TextView) ViewHolder.get(mHeaderLayout,
				R.id.on_later_count);
		mLaterCount = (TextView) ViewHolder.get(mHeaderLayout,
				R.id.later_count);
		mNoLaterCount = (TextView) ViewHolder.get(mHeaderLayout,
				R.id.no_later_count);

		mReviseLayout.setOnClickListener(this);
		mLaterLayout.setOnClickListener(this);
		if (mUserType.equals(UserType.TEACHER.toString())) {
			mTabStudentBar.setVisibility(View.GONE);
			mTabTeacherBar.setVisibility(View.VISIBLE);
			mHeaderTabStudentBar.setVisibility(View.GONE);
			mHeaderTabTeacherBar.setVisibility(View.VISIBLE);
		} else {
			mTabStudentBar.setVisibility(View.VISIBLE);
			mTabTeacherBar.setVisibility(View.GONE);
			mHeaderTabStudentBar.setVisibility(View.VISIBLE);
			mHeaderTabTeacherBar.setVisibility(View.GONE);
		}
	}

	private void initListView() {
		mScrollView = (ArchivesPullToRefreshAutoLoadListView) findViewById(R.id.listView);
		// Only the start (pull-down) loading labels are customised, matching the PULL_FROM_START
		// mode set below.
		ILoadingLayout mILoadingLayout = mScrollView.getLoadingLayoutProxy(
				true, false);
		mILoadingLayout.setPullLabel("滑动加载更多练习");
		mILoadingLayout.setRefreshingLabel("正在载入...");
		mILoadingLayout.setReleaseLabel("放开刷新...");
		// Pulling only works from the top; a pull-down refreshes the submitted data.
		mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView = mScrollView.getRefreshableView();
		mListView.setOnLoadMoreListener(new ArchivesAutoListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore(int currentPage) {
			}
		});
		mScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ArchivesAutoListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ArchivesAutoListView> refreshView) {
						refreshSubmitData();
					}
				});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (getScrollY() == 0) {
					mScrollView.setInterruptPullStart(false);
				} else {
					mScrollView.setInterruptPullStart(true);
				}
				// Pin the floating tab bar once the header's tab bar scrolls out of view
				if (mUserType.equals(UserType.TEACHER.toString())) {
					// The pinned tab bar outside the list appears once the header's own tab bar
					// has reached or passed the scroll offset, and hides again when it scrolls
					// back into view. A top of 0 means the header bar is not laid out yet, so the
					// pinned copy stays hidden.
					if ((mHeaderTabTeacherBar.getTop()) == 0
							|| mHeaderTabTeacherBar.getTop() > getScrollY()) {
						mTabTeacherBar.setVisibility(View.GONE);
					} else {
						mTabTeacherBar.setVisibility(View.VISIBLE);
					}
				} else {
					if ((mHeaderTabStudentBar.getTop()) == 0
							|| (mHeaderTabStudentBar.getTop() > getScrollY())) {
						mTabStudentBar.setVisibility(View.GONE);
					} else {
						mTabStudentBar.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		// Order matters. The adapter is built first, then the header is added before the adapter
		// is set, because ListView on older platforms rejects addHeaderView after setAdapter.
		// mHeaderLayout must already be inflated, so initHeaderView has to run before this.
		initAdapter();
		mListView.addHeaderView(mHeaderLayout);
		setListViewAdapter();
	}

	/**
	 * Both copies of each tab bar start with zero counts so they never show stale labels.
	 * refreshTabView then fills in the real numbers.
	 */
	private void initTabView() {
		((RadioButton) mTabStudentBar.findViewById(R.id.rb_tab_1))
				.setText("已提交0人");
		((RadioButton) mTabStudentBar.findViewById(R.id.rb_tab_2))
				.setText("未提交0人");

		((RadioButton) mHeaderTabStudentBar.findViewById(R.id.rb_tab_1))
				.setText("已提交0人");
		((RadioButton) mHeaderTabStudentBar.findViewById(R.id.rb_tab_2))
				.setText("未提交0人");

		((RadioButton) mTabTeacherBar.findViewById(R.id.rb_tab_1))
				.setText("已批阅0人");
		((RadioButton) mTabTeacherBar.findViewById(R.id.rb_tab_2))
				.setText("未批阅0人");
		((RadioButton) mTabTeacherBar.findViewById(R.id.rb_tab_3))
				.setText("未提交0人");

		((RadioButton) mHeaderTabTeacherBar.findViewById(R.id.rb_tab_1))
				.setText("已批阅0人");
		((RadioButton) mHeaderTabTeacherBar.findViewById(R.id.rb_tab_2))
				.setText("未批阅0人");
		((RadioButton) mHeaderTabTeacherBar.findViewById(R.id.rb_tab_3))
				.setText("未提交0人");
		refreshTabView();
	}

	/**
	 * Wires the two student tab bars. The floating bar and the header bar must always show the
	 * same selected tab.
	 */
	private void setTabStudentChangeListener() {
		((RadioGroup) mTabStudentBar.findViewById(R.id.mtab_group))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					@SensorsDataInstrumented
					public void onCheckedChanged(RadioGroup group, int checkId) {
						switch (checkId) {
						case R.id.rb_tab_1:
							RadioButton rbUnconfirm = (RadioButton) mHeaderTabStudentBar
									.findViewById(R.id.rb_tab_1);
							rbUnconfirm.setChecked(true);
							setListViewAdapter();
							mEmptyLayout2.setVisibility(View.GONE);

							// The first empty view is shown only when the submitted list is null
							// or empty.
							if (null == mWorkDetailStudentList
									|| mWorkDetailStudentList.size() == 0)

								mEmptyLayout.setVisibility(View.VISIBLE);

							break;
						case R.id.rb_tab_2:
							RadioButton rbConfirm = (RadioButton) mHeaderTabStudentBar
									.findViewById(R.id.rb_tab_2);
							rbConfirm.setChecked(true);
							setListViewAdapter();
							mEmptyLayout.setVisibility(View.GONE);
							// The second empty view is shown only when the uncommitted list is
							// null or empty.
							if (null == mUncommitkItems
									|| mUncommitkItems.size() == 0)
								mEmptyLayout2.setVisibility(View.VISIBLE);
							break;
						}

						// 需要刷新底部布局
						refershBottomLayout();
						mScrollView.requestLayout();
						SensorsDataAutoTrackHelper.trackRadioGroup(group, checkId);
					}
				});

		((RadioGroup) mHeaderTabStudentBar.findViewById(R.id.mtab_group))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					@SensorsDataInstrumented
					public void onCheckedChanged(RadioGroup group, int checkId) {
						switch (checkId) {
						case R.id.rb_tab_1:
							RadioButton rbUnconfirm = (RadioButton) mTabStudentBar
									.findViewById(R.id.rb_tab_1);
							if (!rbUnconfirm.isChecked())
								rbUnconfirm.setChecked(true);
							break;
						case R.id.rb_tab_2:
							RadioButton rbConfirm = (RadioButton) mTabStudentBar
									.findViewById(R.id.rb_tab_2);
							if (!rbConfirm.isChecked())
								rbConfirm.setChecked(true);
							break;
						}
						SensorsDataAutoTrackHelper.trackRadioGroup(group, checkId);
					}
				});
	}
}
