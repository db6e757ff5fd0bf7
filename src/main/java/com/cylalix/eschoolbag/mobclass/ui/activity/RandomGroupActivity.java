/*
 * Shows the class's groups in a grid and runs a group pick on the receiving end. It sends an open
 * command once the views are built, a start command when the start text is tapped, and a close
 * command on back. The grid gets one group per distinct group id found among the current class
 * students. Pick results arrive as RandomGroupData events on the main thread; each one updates the
 * adapter, records the picked student for the praise shortcut, and re-enables the start control
 * once the adapter reports every pick finished. resetViewSize lays the views out in design units
 * and sizes the card by the number of grid rows.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.model.bean.GroupBean;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.service.model.RandomGroupData;
import com.cylalix.eschoolbag.mobclass.ui.adapter.RandomGroupAdapter;
import com.cylalix.eschoolbag.mobclass.ui.honor.HonorCommentActivity;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;
import com.cylalix.eschoolbag.mobclass.view.BackView;
import com.cylalix.eschoolbag.mobclass.view.NoTouchGridView;
import com.cylalix.eschoolbag.mobclass.view.RoundDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 开始随机选人弹框
 */
public class RandomGroupActivity extends BaseActivity {

	private View viewRoot;
	private NoTouchGridView gvRandom;

	private Button btnClose;

	private TextView tvRandom;

	private ImageView praise_img;

	private View viewbg;
	private View viewbgDown;

	private RandomGroupAdapter groupAdapter;

	private RelativeLayout resume_lyt;

	/**
	 * One entry per distinct group id, in the order each id first appears among the class
	 * students. handleGroupData fills it, and the grid adapter, the column count and the row-based
	 * card position all read it.
	 */
	private List<GroupBean> groupBeanList = new ArrayList<>();

	private BackView view_back;

	private View viewTitle;
	/**
	 * Student IDs picked in the current round. Each start tap clears it, pick events append to it,
	 * and the praise image hands it to HonorCommentActivity.
	 */
	ArrayList<String> selectId = new ArrayList<>();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_random_group);
		EventAgent.onEvent(EventID.GROUPPICK);
	}

	@Override
	protected void initParams() {
		handleGroupData();
	}

	@Override
	protected void initView() {
		viewRoot = findViewById(R.id.layout_root);
		Blur.display(mInstance, viewRoot);
		viewbg = findViewById(R.id.layout_bg);
		viewbgDown = findViewById(R.id.view_bg_down);
		gvRandom = (NoTouchGridView) findViewById(R.id.gv_random);
		tvRandom = (TextView) findViewById(R.id.tv_random);
		resume_lyt = (RelativeLayout) findViewById(R.id.resume_lyt);
		praise_img = (ImageView) findViewById(R.id.praise_img);
		// Stays hidden until the first pick result arrives; onEventMainThread then decides whether
		// to show it.
		praise_img.setVisibility(View.GONE);
		btnClose = (Button) findViewById(R.id.btn_close);
		view_back = (BackView) findViewById(R.id.view_back);
		viewTitle = findViewById(R.id.layout_title);

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Goes through onBackPressed, so CloseGroupPickPerson is sent as well.
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		tvRandom.setText(R.string.random_start);
		tvRandom.setEnabled(true);
		// Uses at most three columns, and fewer when there are fewer groups: 5 groups give 3
		// columns and 2 groups give 2. The count comes from the list as handleGroupData left it.
		gvRandom.setNumColumns(groupBeanList.size() > 3 ? 3 : groupBeanList.size());
		groupAdapter = new RandomGroupAdapter(mInstance);
		groupAdapter.setData(groupBeanList);
		gvRandom.setAdapter(groupAdapter);

		tvRandom.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Clearing first keeps earlier rounds' picks out of the praise list. The control
				// stays disabled until onEventMainThread sees every pick finished.
				selectId.clear();
				tvRandom.setEnabled(false);
				// Puts every group's cell into status 1 before the start command goes out.
				groupAdapter.setAllStatus(1);
				sendData(GsonUtils.getByte(CommandProtocol.GroupStartAllPick));
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// Announces the pick screen as soon as the views exist; onBackPressed sends the matching
		// close.
		sendData(GsonUtils.getByte(CommandProtocol.OpenGroupPickPerson));

		// StateListDrawable uses the first state set that matches, so pressed is checked before
		// enabled. Pressed and enabled share one green, while the disabled look, shown during a
		// running round, is the lighter green.
		StateListDrawable bg_drawable = new StateListDrawable();
		bg_drawable.addState(new int[]{android.R.attr.state_pressed}, new RoundDrawable(Color.parseColor("#4bab41")));
		bg_drawable.addState(new int[]{-android.R.attr.state_pressed, android.R.attr.state_enabled}, new RoundDrawable(Color.parseColor("#4bab41")));
		bg_drawable.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_enabled}, new RoundDrawable(Color.parseColor("#83cd78")));
		tvRandom.setBackgroundDrawable(bg_drawable);
		StateListDrawable bg_down_drawable = new StateListDrawable();
		GradientDrawable gd = new GradientDrawable();//创建drawable
		// The radii are x/y pairs for the top-left, top-right, bottom-right and bottom-left
		// corners, so only the bottom corners are rounded.
		gd.setCornerRadii(new float[]{0, 0, 0, 0, 99, 99, 99, 99});
		// The colour string is ARGB, so the leading cc makes this grey partly transparent.
		gd.setColor(Color.parseColor("#ccdfdfdf"));
		bg_down_drawable.addState(new int[]{android.R.attr.state_pressed}, gd);
		// Both states use the same drawable, so the strip looks the same whether or not it is
		// pressed.
		bg_down_drawable.addState(new int[]{-android.R.attr.state_pressed}, gd);
		viewbgDown.setBackgroundDrawable(bg_down_drawable);

		praise_img.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Does nothing until at least one pick of the current round has been recorded.
				if (selectId.size() > 0) {
					Log.e("eee", "selectId:" + selectId.toString());
					HonorCommentActivity.launch(mInstance, selectId, false);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/**
	 * Handles one pick result on the main thread, because it changes views. Unless
	 * NewVersion.isLow261 is true, it shows the praise image, relabels the start control for a
	 * restart and widens the lower strip from 420 to 580 design units so both controls fit. These
	 * sizes are applied again on every event.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RandomGroupData data) {
		if (NewVersion.isLow261()) {
			praise_img.setVisibility(View.GONE);
		} else {
			praise_img.setVisibility(View.VISIBLE);
			tvRandom.setText(R.string.rest_random_start);
			RelativeLayout.LayoutParams viewbgDownlayoutParams = (RelativeLayout.LayoutParams) viewbgDown.getLayoutParams();
			viewbgDownlayoutParams.width = ViewUtil.x(mInstance, 580);
			viewbgDownlayoutParams.height = ViewUtil.x(mInstance, 70);
			viewbgDown.setLayoutParams(viewbgDownlayoutParams);

			RelativeLayout.LayoutParams viewRandomLayoutParams = (RelativeLayout.LayoutParams) tvRandom.getLayoutParams();
			viewRandomLayoutParams.width = ViewUtil.x(mInstance, 396);
			viewRandomLayoutParams.height = ViewUtil.x(mInstance, 144);
			viewRandomLayoutParams.leftMargin = ViewUtil.x(mInstance, 20);
			viewRandomLayoutParams.bottomMargin = ViewUtil.x(mInstance, 20);
			tvRandom.setLayoutParams(viewRandomLayoutParams);
			tvRandom.setTextSize(ViewUtil.font(mInstance, 36));

			RelativeLayout.LayoutParams praiseLayoutParams = (RelativeLayout.LayoutParams) praise_img.getLayoutParams();
			praiseLayoutParams.width = ViewUtil.x(mInstance, 144);
			praiseLayoutParams.height = ViewUtil.x(mInstance, 144);
			praiseLayoutParams.rightMargin = ViewUtil.x(mInstance, 40);
			praiseLayoutParams.bottomMargin = ViewUtil.x(mInstance, 20);
			praise_img.setLayoutParams(praiseLayoutParams);
		}

		// Records the student only when the event's group is one of the grid's groups; each
		// matching event appends one ID.
		for (GroupBean bean : groupBeanList) {
			if (bean.getGroupId().equals(data.getGroupID())) {
				selectId.add(data.getStudentID());
				break;
			}
		}
		if (groupAdapter != null) {
			groupAdapter.setStatus(data);
		}
		// Re-enables the start control only during a running round and only after the adapter
		// reports all picks done, which also switches it back to the darker green.
		if (!tvRandom.isEnabled()) {
			if (groupAdapter.isAllPickFinish()) {
				tvRandom.setEnabled(true);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void finish() {
		// Passing 0, 0 turns off the exit animation.
		super.finish();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the Blur.display call in initView.
		Blur.release();
	}

	@Override
	public void onBackPressed() {
		// The close command is sent after the default back handling, for both the back key and the
		// close button.
		super.onBackPressed();
		sendData(GsonUtils.getByte(CommandProtocol.CloseGroupPickPerson));
	}

	/**
	 * 处理小组信息数据
	 */
	private void handleGroupData() {
		// Serves only as a set of group ids already seen, so each group keeps the name of its
		// first student.
		Map<String, String> groupNames = new HashMap<>();
		List<ClassHeartBeatStudentBean> lists = AppData.getData().getCurrentClassStudents();
		// Without a student list the groups are left as they were, which is empty at first.
		if (lists != null) {
			groupBeanList.clear();
			for (ClassHeartBeatStudentBean student : lists) {
				String gId = student.getgId();
				if (!groupNames.containsKey(gId)) {
					groupNames.put(gId, student.getgName());
					groupBeanList.add(new GroupBean(gId, student.getgName()));
				}
			}
		}
	}

	/**
	 * 重置view大小
	 */
	@Override
	protected void resetViewSize() {
		RelativeLayout.LayoutParams viewTitleLayoutParams = (RelativeLayout.LayoutParams) viewTitle.getLayoutParams();
		viewTitleLayoutParams.height = ViewUtil.titleHeight(mInstance);
		viewTitle.setLayoutParams(viewTitleLayoutParams);

		// Counts rows at three groups per row, rounded up: 5 groups give one full row plus one
		// partial row, so 2 lines.
		int lines = groupBeanList.size() / 3;
		if (groupBeanList.size() % 3 > 0) {
			lines++;
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewbg.getLayoutParams();
		layoutParams.width = ViewUtil.x(mInstance, 690);
		// Fewer rows push the card lower. With 2 lines the margin is (5 - 2) * 150 / 2 + 42 = 225
		// + 42 = 267 design units, and with 3 lines it is 192. From 6 lines on, the first term is
		// negative; 6 lines give -33.
		layoutParams.topMargin = ViewUtil.y(mInstance, (5 - lines) * 150 / 2 + 42);
		viewbg.setLayoutParams(layoutParams);
		viewbg.setPadding(
				ViewUtil.x(mInstance, 25),
				ViewUtil.x(mInstance, 42),
				ViewUtil.x(mInstance, 25),
				ViewUtil.x(mInstance, 25));

		ViewUtil.size_y(mInstance, 690, 164, resume_lyt);
		ViewUtil.margins_y(mInstance, 0, 0, 0, 0, resume_lyt);

		RelativeLayout.LayoutParams viewbgDownlayoutParams = (RelativeLayout.LayoutParams) viewbgDown.getLayoutParams();
		// Resets the lower strip to its narrow width; onEventMainThread widens it to 580 once the
		// praise image appears.
		viewbgDownlayoutParams.width = ViewUtil.x(mInstance, 420);
		viewbgDownlayoutParams.height = ViewUtil.x(mInstance, 70);
		viewbgDown.setLayoutParams(viewbgDownlayoutParams);

		RelativeLayout.LayoutParams viewRandomLayoutParams = (RelativeLayout.LayoutParams) tvRandom.getLayoutParams();
		viewRandomLayoutParams.width = ViewUtil.x(mInstance, 396);
		viewRandomLayoutParams.height = ViewUtil.x(mInstance, 144);
		viewRandomLayoutParams.leftMargin = ViewUtil.x(mInstance, 20);
		viewRandomLayoutParams.rightMargin = ViewUtil.x(mInstance, 20);
		viewRandomLayoutParams.bottomMargin = ViewUtil.x(mInstance, 20);
		tvRandom.setLayoutParams(viewRandomLayoutParams);
		tvRandom.setTextSize(ViewUtil.font(mInstance, 36));

		RelativeLayout.LayoutParams praiseLayoutParams = (RelativeLayout.LayoutParams) praise_img.getLayoutParams();
		praiseLayoutParams.width = ViewUtil.x(mInstance, 144);
		praiseLayoutParams.height = ViewUtil.x(mInstance, 144);
		praiseLayoutParams.leftMargin = ViewUtil.x(mInstance, 0);
		praiseLayoutParams.rightMargin = ViewUtil.x(mInstance, 20);
		praiseLayoutParams.bottomMargin = ViewUtil.x(mInstance, 20);
		praise_img.setLayoutParams(praiseLayoutParams);

		gvRandom.setHorizontalSpacing(ViewUtil.x(mInstance, 18));
		gvRandom.setVerticalSpacing(ViewUtil.x(mInstance, 18));

		RelativeLayout.LayoutParams btnCloseLayoutParams = (RelativeLayout.LayoutParams) btnClose.getLayoutParams();
		// The close button is sized on the vertical scale, while most views here use the
		// horizontal one.
		btnCloseLayoutParams.width = ViewUtil.y(mInstance, 266);
		btnCloseLayoutParams.height = ViewUtil.y(mInstance, 138);
		btnCloseLayoutParams.bottomMargin = ViewUtil.y(mInstance, 52);
		btnClose.setLayoutParams(btnCloseLayoutParams);
		btnClose.setTextSize(ViewUtil.font(mInstance, 32));
	}
}
