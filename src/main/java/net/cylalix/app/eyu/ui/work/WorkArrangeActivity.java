/*
 * Offers the choices for assigning homework and opens the matching next screen for each one. The
 * preview, unit-test and answer-sheet rows all open WorkChooseCourseActivity and set an int "type"
 * extra of 1, 2 or 3 to tell the cases apart. The after-class row opens
 * WorkIndependentCreateWorkActivity instead. Every row that opens a screen also finishes this
 * activity, so Back does not return here. Every click handler also reports the click through
 * SensorsDataAutoTrackHelper. onTouch is a separate swipe handler that closes the page after a
 * long enough downward drag.
 */
package net.cylalix.app.eyu.ui.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.HeadCode;

// 发布作业页面
public class WorkArrangeActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {

	private ImageView mCloseImg;
	private RelativeLayout mPreviewLayout;
	private RelativeLayout mAfterLayout;
	private RelativeLayout mTongbuLayout;
	private RelativeLayout mTestLayout;
	private RelativeLayout mAnwserSheet;
	/**
	 * The touch-down point and the latest move point are kept in fields between events so that
	 * onTouch can compare them when ACTION_UP arrives.
	 */
	private float mPosX;
	private float mPosY;
	private float mCurPosX;
	private float mCurPosY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arrange_list_view);
		initView();
	}

	private void initView() {
		mPreviewLayout = (RelativeLayout) findViewById(R.id.homework_preview_root);
		mAfterLayout = (RelativeLayout) findViewById(R.id.homework_after_root);
		mTongbuLayout = (RelativeLayout) findViewById(R.id.homework_tongbu_root);
		mTestLayout = (RelativeLayout) findViewById(R.id.homework_test_root);
		mAnwserSheet = (RelativeLayout) findViewById(R.id.answer_sheet_root);
		// 按地区标识决定是否显示答题卡入口
		if("shanghai".equals(HeadCode.HEADCODE_NINGXIA)){
			mAnwserSheet.setVisibility(View.VISIBLE);
		}

		// 预习作业点击事件
		mPreviewLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(WorkArrangeActivity.this, WorkChooseCourseActivity.class);
				// Type 1 marks the preview flow for the shared course-choosing screen, as opposed
				// to 2 for unit test and 3 for answer sheet.
				intent.putExtra("type", 1);
				startActivity(intent);
				// Finishing right after starting the next screen takes this menu off the back
				// stack.
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// 课后作业点击事件
		mAfterLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				 Intent intent = new Intent(WorkArrangeActivity.this,WorkIndependentCreateWorkActivity.class);
				 startActivity(intent);
				 finish();
				 SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// 同步作业点击事件
		mTongbuLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The synchronized-homework row only records the click and opens nothing.
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// 单元测试点击事件
		mTestLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(WorkArrangeActivity.this, WorkChooseCourseActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// 答题卡
		mAnwserSheet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(WorkArrangeActivity.this, WorkChooseCourseActivity.class);
				intent.putExtra("type", 3);
				startActivity(intent);
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mCloseImg = (ImageView) findViewById(R.id.close_icon);
		mCloseImg.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// The rows use their own anonymous listeners, so this activity-level handler only reports
		// the click.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPosX = event.getX();
			mPosY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// 向下滑动超过阈值时关闭页面
			if ((mCurPosY - mPosY) > 0
					&& (Math.abs(mCurPosY - mPosY) > 25)) {
				finish();
			} else if ((mCurPosY - mPosY) < 0
					&& (Math.abs(mCurPosY - mPosY) > 25)) {
			}
			break;
		case MotionEvent.ACTION_MOVE:
			mCurPosX = event.getX();
			mCurPosY = event.getY();
			break;
		default:
			break;
		}
		// Returning true consumes every event, so this listener keeps getting the MOVE and UP
		// events that follow a DOWN.
		return true;
	}
}
