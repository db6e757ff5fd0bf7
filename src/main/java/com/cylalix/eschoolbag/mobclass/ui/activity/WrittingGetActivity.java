/*
 * Runs the screen that collects student works one question at a time and lets the user compare
 * chosen works. It talks to the PC through sendData commands and receives WorksInfo and
 * WorksStudent events on the main thread. Opening sends OpenWorkWindow and shows a loading dialog.
 * Each WorksInfo is stored and, through handler messages 1 and 2, rebuilds or repositions one
 * WrittingFragment per question in the ViewPager and its tab indicator. The question list,
 * receiving flag, current index and question count are static, so getWorkDataModel and isPushBoard
 * can read them without an instance.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.model.bean.MutualBean;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.command.SendResponse;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendStudentIdList;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendWrittingIndex;
import com.cylalix.eschoolbag.mobclass.service.model.command.WorkQuestionModel;
import com.cylalix.eschoolbag.mobclass.service.model.command.WorksInfo;
import com.cylalix.eschoolbag.mobclass.service.model.command.WorksStudent;
import com.cylalix.eschoolbag.mobclass.ui.adapter.WrittingAdapter;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.LoadingDialog;
import com.cylalix.eschoolbag.mobclass.ui.fragment.WrittingFragment;
import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.customize.TabIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WrittingGetActivity extends BaseActivity {

	// 作品收集界面的JSON数据
	private static final String WORKS_JSON_KEY = "works_json";
	/**
	 * 问题列表
	 */
	private static List<WorkQuestionModel> mWorkDataModel = new ArrayList<>();
	/**
	 * Student ids from the latest WorksStudent event; it holds that event's list object itself.
	 * writtenData clears it whenever a WorksInfo is applied, and updateContrast hands it to the
	 * last page.
	 */
	private static List<String> stuIdList = new ArrayList<>();
	/**
	 * 作品接受标识
	 */
	private static boolean receiveFalg = false;

	/**
	 * 当前问题页面下标
	 */
	public static int questionIndex = 0;
	/**
	 * 问题数量
	 */
	private static int questionsCount = 0;

	private View viewTitle, mBack, layoutBottom, layoutReceive;

	private TextView tvTitle, mSelected, tvEndContrast, mConfirm, tvAddReceive, tvStartContrast, tvCancelReceive;

	private ViewPager pager;

	private TabIndicatorView indicator;

	/**
	 * Latest state reported by the PC, replaced on every non-null WorksInfo event; handler case 1
	 * reads it without a null check, so message 1 is only posted after it is set.
	 */
	private WorksInfo mWorksInfo;

	/**
	 * Page the indicator last selected or the page updateFragments settled on; null until one of
	 * those runs, and doStartContrast returns early while it is null.
	 */
	private WrittingFragment currentFragment;

	private WrittingAdapter mFragmentPagerAdapter;

	private CommonDialog exitDialog,mEndCollectDialog;

	private LoadingDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_writting_get);

		//埋点 ：zuopinguanmo
		MobclickAgent.onEvent(this, "zuopinguanmo");

		// 数据平台埋点
		EventAgent.onEvent(EventID.WRITINGTIMES);

		mDialog = new LoadingDialog(this, R.style.Loading);
		mDialog.setMessage(getString(R.string.loading));

		// When a MutualBean is passed, OpenWorkWindow carries a SendResponse built from its
		// running and target modules; otherwise the command goes without a body.
		MutualBean mutualBean =(MutualBean)getIntent().getSerializableExtra("MutualBean");
		if (null != mutualBean){
			sendData(GsonUtils.getByte(CommandProtocol.OpenWorkWindow,
					new SendResponse("1", mutualBean.RunningModule, mutualBean.ToStartModule)));
		} else{
			sendData(GsonUtils.getByte(CommandProtocol.OpenWorkWindow));

		}
		// The loading dialog stays up until the first WorksInfo event dismisses it. Resetting
		// receiveFalg right after this matters because the field is static and may still hold a
		// value from an earlier instance.
		mDialog.show();

		// 默认将作品征集标识置位false
		setReceiveFalg(false);
	}

	@Override
	protected void initParams() {
		List<ClassHeartBeatStudentBean> students = AppData.getData()
				.getCurrentClassStudents();
		// finish() does not stop this method; nothing follows it here, so the screen simply closes
		// when the class has no students.
		if (students == null || students.isEmpty()) {
			CCToast.toast(getString(R.string.get_student_list_failed));
			finish();
		}
	}

	@Override
	protected void initView() {
		viewTitle = findViewById(R.id.writting_top);
		mBack = findViewById(R.id.view_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		mSelected = (TextView) findViewById(R.id.tv_selected);
		tvEndContrast = (TextView) findViewById(R.id.btn_contrast_end);
		mConfirm = (TextView) findViewById(R.id.btn_confirm);

		pager = (ViewPager) findViewById(R.id.pager);
		// Keeps up to three pages on each side of the current one alive, so fragments of nearby
		// questions keep their selection state while paging.
		pager.setOffscreenPageLimit(3);
		indicator = (TabIndicatorView) findViewById(R.id.indicator);

		layoutBottom = findViewById(R.id.ll_bottom);
		layoutReceive = findViewById(R.id.layout_receive);
		tvAddReceive = (TextView) findViewById(R.id.tv_add_receive);
		tvStartContrast = (TextView) findViewById(R.id.tv_contrast_start);
		tvCancelReceive = (TextView) findViewById(R.id.tv_cancel_receive);

		layoutReceive.setVisibility(View.GONE);
		tvCancelReceive.setVisibility(View.VISIBLE);

		// The title bar back arrow goes through the same quit confirmation as the system back key.
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});

		tvAddReceive.setClickable(false);
		tvStartContrast.setClickable(false);

		tvAddReceive.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				doAddReceive();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});

		tvStartContrast.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				doStartContrast();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});

		tvCancelReceive.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				doCancelReceive();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});

		tvEndContrast.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				doEndContrast();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});

		mConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				doConfimContrast();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});

		setViewPager();
	}

	@Override
	protected void resetViewSize() {
		ViewUtil.titleHeight(mInstance, viewTitle);
		tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
		mSelected.setTextSize(ViewUtil.font(mInstance, 34));
		tvEndContrast.setTextSize(ViewUtil.font(mInstance, 32));
		mConfirm.setTextSize(ViewUtil.font(mInstance, 32));

		ViewUtil.size(mInstance, 0, 80, indicator);
		ViewUtil.size_y(mInstance, 300, 100, tvAddReceive);
		ViewUtil.font(mInstance, 34, tvAddReceive);
		ViewUtil.size_y(mInstance, 300, 100, tvCancelReceive);
		ViewUtil.font(mInstance, 34, tvCancelReceive);
		ViewUtil.size_y(mInstance, 300, 100, tvStartContrast);
		ViewUtil.font(mInstance, 34, tvStartContrast);
		ViewUtil.size_y(mInstance, 0, 150, layoutBottom);
	}

	@Override
	public void onBackPressed() {
		showQuitHintTip();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != exitDialog && exitDialog.isShowing()) {
			exitDialog.dismiss();
			exitDialog = null;
		}
	}

	/**
	 * add receive works
	 */
	private void doAddReceive() {
		// When the PC already reports 12 or more questions, starting another collection is refused
		// with a toast. Otherwise, if not already receiving, the flag is set, the receiving layout
		// is shown, the loading dialog waits for the PC's reply, and StartWritingCollect is sent.
		// While already receiving, the click does nothing.
		if (null != mWorksInfo && mWorksInfo.getQuestionSum() >= 12
				&& !receiveFalg) {
			CCToast.toast(getString(R.string.maxnum_7));
			return;
		} else if (!receiveFalg) {
			CCToast.toast(getString(R.string.start_receive_works));
			receiveFalg = true;
			setReceiveFalg(true);
			mDialog.show();
			sendData(GsonUtils.getByte(CommandProtocol.StartWritingCollect));
		}

	}

	/**
	 * cancel receive works dialog
	 */
	private void doCancelReceive() {

		// The stop-collecting dialog is built once and reused. Confirming it clears the flag,
		// switches back to the add/compare layout and sends StopWritingCollect.
		if (mEndCollectDialog == null) {
			mEndCollectDialog = new CommonDialog(this);
			mEndCollectDialog.setMessage(getString(R.string.make_sure_end_receive_works));
			mEndCollectDialog.setOnCommonCallback(new CommonCallback() {

				@Override
				public void onConfirm() {
					CCToast.toast(getString(R.string.end_receive_works));
					mEndCollectDialog.dismiss();
					receiveFalg = false;
					setReceiveFalg(false);
					sendData(GsonUtils.getByte(CommandProtocol.StopWritingCollect));
				}
			});
		}
		if (mEndCollectDialog != null && mEndCollectDialog.isShowing() == false){
			mEndCollectDialog.show();
		}

	}

	/**
	 * do start contrast
	 */
	private void doStartContrast() {
		// Comparison is blocked while works are still being received on the last page, the same
		// condition isPushBoard reports. For example, with 3 questions, index 2 and receiving on,
		// a toast is shown and nothing changes.
		if (receiveFalg && questionIndex == questionsCount - 1) {
			CCToast.toast(getString(R.string.please_end_receive_then_do_contrast));
			return;
		}
		if (currentFragment == null) {
			return;
		}
		showContrast();
		// 底部的tabIndicatorView
		layoutBottom.setVisibility(View.GONE);
		currentFragment.setContrastVisible(true);
	}

	/**
	 * do end contrast
	 */
	private void doEndContrast() {
		currentFragment.setContrastVisible(false);
		hideContrast();
		layoutBottom.setVisibility(View.VISIBLE);
	}

	/**
	 * do confirm contrast
	 */
	private void doConfimContrast() {
		// Needs at least one selected student on the current page. The ids go to the PC as
		// WorksComparation.
		List<String> studentIdList = currentFragment.getSelectData();
		if (studentIdList == null || studentIdList.size() == 0) {
			toast(getString(R.string.please_choose_one_works));
			return;
		}
		boolean sendData = sendData(GsonUtils.getByte(
				CommandProtocol.WorksComparation,
				new SendStudentIdList(studentIdList)));
		if (sendData) {
			for (int i = 0; i < studentIdList.size(); i++) {
				String string = studentIdList.get(i);
				CCLog.d("发送的作品对比的学生id = " + string);
			}
			// Only when sendData reports success does message 3 leave comparison mode, 500 ms
			// later. A failed send keeps the comparison controls on screen.
			mHandler.sendEmptyMessageDelayed(3, 500);
		}

	}

	/**
	 * Runs on the main thread, so the views can be touched directly. The actual rebuild is still
	 * deferred to handler message 1.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final WorksInfo worksInfo) {
		if (mDialog != null && mDialog.isShowing() == true){
			mDialog.dismiss();
		}
		if (worksInfo != null) {
			mWorksInfo = null;
			mWorksInfo = worksInfo;
			Log.e("SocketClientHandler", "  worksInfo:        "
					+ worksInfo.toString());
			mHandler.sendEmptyMessage(1);
		}
		// Add and compare are made clickable on any WorksInfo event, including a null one.
		tvAddReceive.setClickable(true);
		tvStartContrast.setClickable(true);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final WorksStudent worksStudent) {
		if (worksStudent!=null){
			toast(getString(R.string.receive_works));
			List<String> commandContentList = worksStudent.commandContent;
			Log.w("WrittingGetActivity", commandContentList.size()
					+ "学生提交作品回调集合数量");
			// Only the list is stored here. Message 4 later lets updateContrast push it to the
			// last page.
			stuIdList = commandContentList;

			mHandler.sendEmptyMessage(4);

			Log.w("WrittingGetActivity", "学生作品集合数量" + stuIdList.size()
					+ "~~~~~");
		}
	}

	protected final String TAG = "WrittingGetActivity";
	
	private void setViewPager() {
		// The adapter is given mFragments itself, so writtenData's later changes to that list
		// reach the pager once notifyDataSetChanged is called.
		mFragmentPagerAdapter = new WrittingAdapter(getSupportFragmentManager(), mFragments);
		pager.setAdapter(mFragmentPagerAdapter);
		mFragmentPagerAdapter.notifyDataSetChanged();
		// Selecting a tab records the index and current fragment and refreshes the selected-count
		// label. It then tells the PC which question is shown.
		indicator.setOnPageSelectListener(new TabIndicatorView.OnPageSelectListener() {
			@Override
			public void onPageSelected(int index) {
				questionIndex = index;
				CCLog.v("tqs","questionIndex = " + questionIndex);
				currentFragment = mFragments.get(index);
				
				try {
					// onResume is called directly so the newly selected page refreshes its state.
					// Any exception is printed, and the index switch is still sent afterwards.
					currentFragment.onResume();
					mSelected.setText(String.format(getString(R.string.works_choose), currentFragment.getSelectSize()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				sendData(GsonUtils.getByte(CommandProtocol.SwitchWritingQuestionIndex, new SendWrittingIndex(questionIndex)));
			}
		});
	}

	/**
	 * notify current works
	 * 
	 * @param flag
	 *            1:true 2:false
	 */
	private void notifyFragments(int flag) {
		// Flag 1 shows and flag 2 hides the comparison controls on every page. Flag 0 and any
		// other value leave the pages unchanged.
		if (null == mFragments || mFragments.isEmpty()) {
			return;
		}
		for (WrittingFragment fragment : mFragments) {
			switch (flag) {
			case 0:
				break;
			case 1:
				fragment.setContrastVisible(true);
				break;
			case 2:
				fragment.setContrastVisible(false);
				break;
			}
		}
	}

	/**
	 * hint TIP for client choosing if to quit
	 */
	private void showQuitHintTip() {
		// The back key toggles the dialog: if it is showing it is dismissed, otherwise it is
		// created on first use and shown.
		if (null != exitDialog && exitDialog.isShowing()) {
			exitDialog.dismiss();
		} else {
			if (exitDialog == null) {
				exitDialog = new CommonDialog(mInstance);
				exitDialog.setMessage(getString(R.string.make_sure_quit_worksget));
				exitDialog.setOnCommonCallback(new CommonCallback() {
					@Override
					public void onConfirm() {
						exitDialog.dismiss();
						// Confirming quit tells the PC to hide its work window, empties the page
						// list and leaves comparison mode before closing. The static question list
						// is kept.
						sendData(GsonUtils.getByte(CommandProtocol.HideWorkWindow));
						if (mEndCollectDialog != null && mEndCollectDialog.isShowing() == false){
							mEndCollectDialog.dismiss();
							mEndCollectDialog = null;
						}
						mFragments.clear();
						isCompared = false;
						finish();
					}
				});
			}
			if (exitDialog != null){
				exitDialog.show();
			}
		}
	}

	private void updateFragments() {
		Log.d("updateFragments", "updateFragments: start");
		if (null != mFragments && mFragments.size() > 0) {
			Log.d("updateFragments", "updateFragments: in if judge");
			// questionsCount follows the page count and is used by isPushBoard and doStartContrast
			// to recognise the last page.
			questionsCount = mFragments.size();
			CCLog.d("mFragmentPagerAdapter notifyDataSetChanged");
			pager.setAdapter(mFragmentPagerAdapter);

			List<String> indicatorData = new ArrayList<String>();
			// Tab labels are 1-based numbers, one per question model; for 3 questions they are
			// "1", "2", "3".
			for (int i = 0; i < mWorkDataModel.size(); i++) {
				indicatorData.add(i + 1 + "");
			}

			Log.e("WrittingGetActivity", "indicatorData:"
					+ indicatorData.toString());
			indicator.setData(indicatorData);
			indicator.setViewPager(pager);
			// If the pager is not on questionIndex, it jumps to the last page rather than to
			// questionIndex. For example, with 3 pages, questionIndex 1 and the pager on 0, it
			// moves to page 2.
			if(pager.getCurrentItem() != questionIndex){
				pager.setCurrentItem(mFragments.size() - 1, true);
			}
			indicator.setIndex(pager.getCurrentItem());
			mFragmentPagerAdapter.notifyDataSetChanged();

			// currentFragment is taken from wherever the pager ended up, so comparison acts on the
			// visible page.
			currentFragment = mFragments.get(pager.getCurrentItem());
		}
	}

	/**
	 * 从PC返回的作品数据列表重置作品数据列表
	 */
	private void writtenData() {
		CCLog.d("根据PC返回的数据 初始化作品收集界面数据");
		stuIdList.clear();
		// A null mWorksInfo leaves the pages as they are; only the student id list is cleared.
		if (mWorksInfo != null) {
			CCLog.d("PC回调返回wriiten数据");
			boolean currentQuestionReceiveStatus = mWorksInfo
					.isCurrentQuestionReceiveStatus();
			setReceiveFalg(currentQuestionReceiveStatus);
			// Three cases: the same question count and index means nothing to do; the same count
			// with a different index only moves the pager; any change in count rebuilds every
			// model and page.
			if((mFragments.size() == mWorksInfo.getQuestionSum() && questionIndex == mWorksInfo.getCurrentQuestionIndex())){
			}else if(mFragments.size() == mWorksInfo.getQuestionSum() && questionIndex != mWorksInfo.getCurrentQuestionIndex()){
				questionIndex = mWorksInfo.getCurrentQuestionIndex();
				pager.setCurrentItem(questionIndex, true);
			} else {
				questionIndex = mWorksInfo.getCurrentQuestionIndex();
				Log.e("writtenData", "当前问题页面下标" + questionIndex);
				mWorkDataModel.clear();
				mFragments.clear();
				// Each question is copied into a fresh WorkQuestionModel, and page i is created
				// with index i. Fragments can then look up their question with
				// getWorkDataModel(i).
				for (int i = 0; i < mWorksInfo.getWorkDataModel().size(); i++) {
					Log.e("writtenData", "writtenData: start true for i=" + i);
					WorkQuestionModel dataModel = new WorkQuestionModel();
					dataModel
							.setQuestionId(mWorksInfo.getWorkDataModel().get(i)
									.getQuestionId());
					dataModel.setQuestionTitle(mWorksInfo.getWorkDataModel()
							.get(i).getQuestionTitle());
					dataModel.setStudentIdList(mWorksInfo.getWorkDataModel()
							.get(i).getStudentIdList());
					mWorkDataModel.add(dataModel);
					WrittingFragment fragment = WrittingFragment.newInstance(i);
					mFragments.add(fragment);
				}
				mFragmentPagerAdapter.notifyDataSetChanged();
				Log.e("writtenData", "mFragments=" + mFragments.size());
				// After a rebuild the pager shows the last page, and message 2 then refreshes the
				// indicator and currentFragment. For example, when going from 2 to 3 questions it
				// lands on page 2.
				pager.setCurrentItem(mFragments.size() - 1);
				Log.d("writtenData", "writtenData: start judge is not Empty and start handler 2");
				mHandler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * 获取指定下标的问题数据
	 * 
	 * @return 对应的问题数据，下标越界时返回null
	 */
	public static WorkQuestionModel getWorkDataModel(int questIndex) {
		Log.e("", "getWorkDataModel:"+questIndex);
		// Returns null when no questions are loaded or the index is at or past the end; with 3
		// questions, index 3 gives null.
		if (null == mWorkDataModel || mWorkDataModel.isEmpty() || mWorkDataModel.size() <=questIndex) {
			return null;
		}
		return mWorkDataModel.get(questIndex);
	}

	/**
	 * 设置作品接收标识并切换界面
	 */
	private void setReceiveFalg(boolean receiveFalg) {
		// Writes the static flag and swaps the bottom controls. Receiving hides any comparison
		// controls and shows only the cancel button. Not receiving shows the add/compare layout
		// instead.
		WrittingGetActivity.receiveFalg = receiveFalg;
		if (receiveFalg) {
			CCLog.d("开始接收");
			showReceive();
		} else {
			CCLog.d("停止接收");
			hideReceive();
		}
	}

	public void updateContrast() {
		if (stuIdList == null || stuIdList.isEmpty() || mWorkDataModel == null
				|| mWorkDataModel.isEmpty()) {
			return;
		}
		// Submitted ids go only to the last page, the question currently being collected. This
		// needs both a non-empty id list and at least one question.
		mFragments.get(mFragments.size() - 1).setSubmitData(stuIdList);
	}
	public static boolean isPushBoard() {
		Log.i("aaa", receiveFalg+" questionIndex " + questionIndex +"  questionsCount" + questionsCount);
		// True only while receiving and on the last page; with questionsCount 0 the last index is
		// -1, so it is false.
		if (receiveFalg && questionIndex == questionsCount - 1) {
			return true;
		}
		return false;
	}
	
	/**
	 * 对比作品时 展示的界面
	 */
	private void showContrast(){
		// Comparison mode swaps the back button, title and bottom bar for the confirm and end
		// buttons. The selected count starts at 0.
		isCompared = true;
		mBack.setVisibility(View.GONE);
		tvTitle.setVisibility(View.INVISIBLE);
		layoutBottom.setVisibility(View.GONE);
		mConfirm.setVisibility(View.VISIBLE);
		mSelected.setText(String.format(getString(R.string.works_choose), 0));
		mSelected.setVisibility(View.VISIBLE);
		tvEndContrast.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏对比作品时的各种控件
	 */
	private void hideContrast(){
		isCompared = false;
		mConfirm.setVisibility(View.GONE);
		tvEndContrast.setVisibility(View.GONE);
		mSelected.setVisibility(View.GONE);
		layoutBottom.setVisibility(View.VISIBLE);
		mBack.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 开始收集作品
	 */
	private void showReceive(){
		// Starting to receive also ends any comparison in progress, so the two modes are not on
		// screen together.
		hideContrast();
		layoutReceive.setVisibility(View.GONE);
		tvCancelReceive.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 结束收集作品
	 */
	private void hideReceive(){
		layoutReceive.setVisibility(View.VISIBLE);
		tvCancelReceive.setVisibility(View.GONE);
	}
	
	/**
	 * One page per question, in the same order as mWorkDataModel. The pager adapter shares this
	 * same list.
	 */
	private ArrayList<WrittingFragment> mFragments = new ArrayList<WrittingFragment>();
	
	/**
	 * True while the comparison controls are shown. showContrast, hideContrast and quitting keep
	 * it in step.
	 */
	public boolean isCompared = false;

	/**
	 * Updates the "selected" label from an outside count, using the same format string as tab
	 * switching.
	 */
	public void setSelectSize(int selectSize) {
		mSelected.setText(String.format(getString(R.string.works_choose), selectSize));
	}
	
	/**
	 * Runs on the main looper so the UI can be updated. Message 1 applies a new WorksInfo, 2
	 * refreshes the pager and indicator, 3 ends comparison after a confirmed send, and 4 forwards
	 * submitted student ids.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				CCLog.d("作品收集PC回调返回数据后走这里");
				// The receiving flag is applied before writtenData, which applies the same value
				// again before deciding whether to rebuild the pages.
				boolean isreceiverFlag = mWorksInfo.isCurrentQuestionReceiveStatus();
				setReceiveFalg(isreceiverFlag);
				writtenData();
				break;
			case 2:
				updateFragments();
				break;
			case 3:
				// Mirrors doEndContrast, so a successful comparison send returns the screen to its
				// normal state.
				currentFragment.setContrastVisible(false);
				hideContrast();
				layoutBottom.setVisibility(View.VISIBLE);
				break;
			case 4:
				updateContrast();
			}
		}
	};
}
