/*
 * Shows a saved work-time setting passed in as a WorkTimerBean under the "work_bean" extra: it
 * fills in the start and end times and highlights the selected weekdays. From here the user can go
 * back, open the first setting step with the same bean, or cancel the setting through a
 * WorkTimeManager request that shows a dialog while it runs. The screen subscribes to EventBus
 * between onCreate and onDestroy and closes itself when a Bundle event reports
 * "setting_timer_success". initView has to run before buildWorkParams because the latter writes
 * into the views it finds.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.WorkTimerBean;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.WorkTimeManager;
import net.cylalix.app.eyu.ui.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ClassWorkTimeCompleteSettingActivity extends BaseActivity {

	private TextView mDay1;
	private TextView mDay2;
	private TextView mDay3;
	private TextView mDay4;
	private TextView mDay5;
	private TextView mDay6;
	private TextView mDay7;

	private ImageButton mLeftBtn;

	private TextView mCancel_work_time;

	private TextView mSetting_work_time;

	private TextView mTimeStart;

	private TextView mTimeEnd;

	private TextView mTitle;
	private WorkTimerBean mWorkBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_complete_timer_view);
		// If the extra is absent, mWorkBean stays null, nothing is filled in, and the edit button
		// passes null on to the next step.
		if (getIntent() != null) {
			mWorkBean = (WorkTimerBean) getIntent().getSerializableExtra(
					"work_bean");
		}
		initView();
		buildWorkParams();
		// Registration here is balanced by the unregister in onDestroy.
		EventBus.getDefault().register(this);
	}

	/**
	 * The bean goes in under the same "work_bean" key that onCreate reads back with
	 * getSerializableExtra.
	 */
	public static void enterIN(Context context, WorkTimerBean bean) {
		Intent intent = new Intent(context,
				ClassWorkTimeCompleteSettingActivity.class);
		intent.putExtra("work_bean", bean);
		context.startActivity(intent);
	}

	private void buildWorkParams() {
		// Any exception, such as a null data object, a non-numeric day or a time with nothing
		// after the dash, is swallowed, so the screen may end up only partly filled.
		try {
			if (mWorkBean != null) {
				String timeArray = mWorkBean.getData().getWorktime();
				if (!TextUtils.isEmpty(timeArray) && timeArray.contains("-")) {
					// For "08:00-17:30" the split gives start "08:00" and end "17:30"; any parts
					// after a second dash are ignored.
					String[] times = timeArray.split("-");
					mTimeStart.setText(times[0]);
					mTimeEnd.setText(times[1]);
				}

				String weekDay = mWorkBean.getData().getWorkweek();
				if (!TextUtils.isEmpty(weekDay)) {
					// "1,3,5" highlights days 1, 3 and 5; a single value such as "6" is parsed
					// directly.
					if (weekDay.contains(",")) {
						String[] days = weekDay.split(",");
						for (int i = 0; i < days.length; i++) {
							setWeekDayStatus(Integer.parseInt(days[i]));
						}
					} else {
						setWeekDayStatus(Integer.parseInt(weekDay));
					}
				}

			}
		} catch (Exception e) {
		}
	}
	@SuppressLint("NewApi")
	private void setWeekDayStatus(int pos) {
		switch (pos) {
		case 1:
			mDay1.setBackgroundResource(R.drawable.worker_weekend_green_left_btn);
			mDay1.setTextColor(Color.WHITE);
			break;
		case 2:
			mDay2.setBackgroundColor(getResources().getColor(R.color.work_blue_light));
			mDay2.setTextColor(Color.WHITE);
			break;
		case 3:
			mDay3.setBackgroundColor(getResources().getColor(R.color.work_blue_light));
			mDay3.setTextColor(Color.WHITE);
			break;
		case 4:
			mDay4.setBackgroundColor(getResources().getColor(R.color.work_blue_light));
			mDay4.setTextColor(Color.WHITE);
			break;
		case 5:
			mDay5.setBackgroundColor(getResources().getColor(R.color.work_blue_light));
			mDay5.setTextColor(Color.WHITE);
			break;
		case 6:
			mDay6.setBackgroundColor(getResources().getColor(R.color.work_blue_light));
			mDay6.setTextColor(Color.WHITE);
			break;
		case 7:
			mDay7.setBackgroundResource(R.drawable.worker_weekend_green_right_btn);
			mDay7.setTextColor(Color.WHITE);
			break;
		}
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("工作时间");

		mSetting_work_time = (TextView) findViewById(R.id.setting_work_time);
		mSetting_work_time.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(
						ClassWorkTimeCompleteSettingActivity.this,
						ClassWorkTimeStep1Activity.class);
				// Passes the same bean on, so the first step starts from the values shown here.
				intent.putExtra("work_bean", mWorkBean);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mCancel_work_time = (TextView) findViewById(R.id.cancel_work_time);
		mCancel_work_time.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				deleteWorkTime();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mDay1 = (TextView) findViewById(R.id.day_1);
		mDay2 = (TextView) findViewById(R.id.day_2);
		mDay3 = (TextView) findViewById(R.id.day_3);
		mDay4 = (TextView) findViewById(R.id.day_4);
		mDay5 = (TextView) findViewById(R.id.day_5);
		mDay6 = (TextView) findViewById(R.id.day_6);
		mDay7 = (TextView) findViewById(R.id.day_7);

		mTimeStart = (TextView) findViewById(R.id.time_start);
		mTimeEnd = (TextView) findViewById(R.id.time_end);

		mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

	}

	private void deleteWorkTime() {
		// A new manager is created on every tap, and its listener drives the progress dialog and
		// the result toast.
		WorkTimeManager manager = new WorkTimeManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
				showDialog();
			}

			@Override
			public void OnError(String e) {
				dismissdialog();
				Toast.makeText(ClassWorkTimeCompleteSettingActivity.this,
						"取消工作时间设置失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void OnEnd(String result) {
				Log.d("T9", " query time result = " + result);
				dismissdialog();
				try {
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						// Only a result code of "000000" counts as success and closes the screen;
						// any other code shows the server's "desc" text. An empty or unparsable
						// response only dismisses the dialog.
						if (jsonObject.optString("result").equals("000000")) {
							Toast.makeText(ClassWorkTimeCompleteSettingActivity.this,
									"取消工作时间设置成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(ClassWorkTimeCompleteSettingActivity.this,
									jsonObject.optString("desc"),
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
				}
			}

		});
		// The request is started only after the listener is attached, so OnStart and the later
		// callbacks reach this screen.
		manager.deleteWorkTime();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Bundle bundle) {
		if (bundle != null) {
			final String broadcast = bundle.getString("broadcast");
			if (!TextUtils.isEmpty(broadcast)) {
				if (broadcast.equals("setting_timer_success")) {
					finish();
				}
			}
		}
	}
}
