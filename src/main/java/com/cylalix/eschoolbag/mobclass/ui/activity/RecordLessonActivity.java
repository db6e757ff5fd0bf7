/*
 * Drives screen recording on the receiving end by sending open, pause, resume and save commands,
 * and mirrors the recording state in its title, start icon and save button. The state comes from
 * the launch intent, changes with each start-icon tap, and is overwritten by EventRecordLesson
 * events on the main thread, so it follows recording changes made elsewhere. Starting a recording
 * or a successful save closes the popup. A save-success dialog closes itself after 1.5 seconds
 * through a runnable posted on a handler.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventRecordLesson;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonDialog;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 录屏弹框
 */
public class RecordLessonActivity extends BaseActivity {
	private CommonDialog saveSuccessDialog;
	private View viewRoot;
	private View viewbg;
	private View viewbgDown;

	private TextView status_title;
	private ImageView ivBg, ivStart;
	private TextView btnSave;
	private BackView view_back;

	private int type = 0;//0 未开始，1 录制中，2 已暂停

	// handler & runnable for dismiss save success dialog
	private Handler mHandler = new Handler();
	/**
	 * Closes the dialog if it was ever built, then leaves the screen; showSaveSuccessDialog posts
	 * it.
	 */
	private Runnable dismissSaveSuccessDialogRunnable = new Runnable() {
		public void run() {
			if (saveSuccessDialog != null) {
				saveSuccessDialog.dismiss();
			}
			onBackPressed();
		}
	};

	/**
	 * Puts the starting state into the intent. If Blur.initBlur, the start or the transition
	 * override throws, it falls back to a plain startActivity.
	 */
	public static void launch(Activity context, int type) {
		Intent intent = new Intent(context, RecordLessonActivity.class);
		intent.putExtra("type", type);
		try {
			Blur.initBlur(context);
			context.startActivity(intent);
			context.overridePendingTransition(0, 0);
		} catch (Exception e) {
			context.startActivity(intent);
		}

	}


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recordlesson);
	}

	@Override
	protected void initParams() {
		// A missing extra gives 0, the not-started state.
		type = getIntent().getIntExtra("type", 0);
	}

	@Override
	protected void initView() {
		viewRoot = findViewById(R.id.layout_root);
		Blur.display(mInstance, viewRoot);
		viewbg = findViewById(R.id.layout_bg);
		status_title = (TextView) findViewById(R.id.status_title);
		viewbgDown = findViewById(R.id.view_bg_down);
		ivBg = (ImageView) findViewById(R.id.iv_bg);
		ivStart = (ImageView) findViewById(R.id.btn_start);
		btnSave = (TextView) findViewById(R.id.tv_save);
		btnSave.setText(R.string.save_recordlesson);
		view_back = (BackView) findViewById(R.id.view_back);
		// Applies the launch state to the views before any click handler is attached.
		this.setTvTitle(type);

		view_back.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		//开始、暂停、继续录制
		ivStart.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Each tap moves one step. State 0 sends open and closes the popup at once, 1
				// sends pause and goes to 2, and 2 sends resume and goes back to 1.
				if (type == 0) {//0 未开始，1开始
					sendData(GsonUtils.getByte(CommandProtocol.OpenRecordVideo));
					type = 1;
					RecordLessonActivity.this.setTvTitle(type);
					onBackPressed();
				} else if (type == 1) {
					sendData(GsonUtils.getByte(CommandProtocol.PauseRecordVideo));
					type = 2;
					RecordLessonActivity.this.setTvTitle(type);
				} else if (type == 2) {
					sendData(GsonUtils.getByte(CommandProtocol.ResumeRecordVideo));
					type = 1;
					RecordLessonActivity.this.setTvTitle(type);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		//保存
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The state resets and the popup closes only when sendData reports success; if it
				// returns false, the screen stays as it is.
				if (sendData(GsonUtils.getByte(CommandProtocol.SaveRecordVideo))) {
					type = 0;
					RecordLessonActivity.this.setTvTitle(type);
					onBackPressed();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}


	@Override
	protected void resetViewSize() {
		ViewUtil.size(mInstance, 676, 908, viewbg);
		ViewUtil.margins_y(mInstance, 0, 42, 0, 0, viewbg);
		ViewUtil.padding_x(mInstance, 25, 25, 25, 120, viewbg);
		ViewUtil.margins_y(mInstance, 0, 42, 0, 0, status_title);
		ViewUtil.font(mInstance, 42, status_title);

		ViewUtil.size_x(mInstance, 420, 90, viewbgDown);

		ViewUtil.size_x(mInstance, 456, 456, ivBg);
		ViewUtil.size_x(mInstance, 330, 330, ivStart);
		ViewUtil.padding_x(mInstance, 150, 136, 136, 136, ivStart);

		ViewUtil.size_x(mInstance, 380, 144, btnSave);
		ViewUtil.margins_y(mInstance, 0, 0, 0, 20, btnSave);
		ViewUtil.font(mInstance, 44, btnSave);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Blur.release();
	}


	/**
	 * The parameter shadows the field. Save is disabled only before recording starts, and the icon
	 * shows pause while recording and start otherwise. Any other value leaves the views unchanged.
	 */
	private void setTvTitle(int type) {
		if (type == 0) {
			status_title.setText(R.string.recordlesson_start);
			btnSave.setEnabled(false);
			ivStart.setImageResource(R.drawable.record_lesson_start);
		} else if (type == 1) {
			status_title.setText(R.string.recordlesson_ing);
			btnSave.setEnabled(true);
			ivStart.setImageResource(R.drawable.record_lesson_pause);
		} else if (type == 2) {
			status_title.setText(R.string.recordlesson_continue);
			btnSave.setEnabled(true);
			ivStart.setImageResource(R.drawable.record_lesson_start);
		}
	}


	private void showSaveSuccessDialog() {
		// Built once and reused; later calls only show it again.
		if (saveSuccessDialog == null) {
			saveSuccessDialog = new CommonDialog(mInstance);
			saveSuccessDialog.setOneButton();
			saveSuccessDialog.setMessage(getString(R.string.recordlesson_save_success));
			saveSuccessDialog.setOnCommonCallback(new CommonCallback() {
				@Override
				public void onConfirm() {
					// Cancels the pending auto-close so onBackPressed does not run a second time
					// from the runnable.
					mHandler.removeCallbacks(dismissSaveSuccessDialogRunnable);
					onBackPressed();
				}
			});
		}

		saveSuccessDialog.show();

		// Removing before posting keeps a single pending auto-close and restarts the 1500 ms wait
		// on every show.
		mHandler.removeCallbacks(dismissSaveSuccessDialogRunnable);
		mHandler.postDelayed(dismissSaveSuccessDialogRunnable, 1500);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void notifyRecordLesson(EventRecordLesson eventRecordLesson) {
		// A null event is ignored. Otherwise its type replaces the current state with no range
		// check, and setTvTitle leaves the views alone for values outside 0 to 2.
		if (eventRecordLesson != null) {
			type = eventRecordLesson.getType();
			setTvTitle(type);
		}
	}

}
