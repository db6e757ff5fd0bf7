/*
 * Collects a daily start and end time, then saves them, together with the weekday list from step
 * 1, through WorkTimeManager. The weekday list arrives under "work_days". Each time picker updates
 * both a visible TextView and the mStartText or mEndText field that the save check compares. On
 * save the span is checked, the days are joined with commas and the times with a hyphen, and the
 * server reply decides the outcome. A result of "000000" posts the "setting_timer_success" Bundle
 * on EventBus, which closes the earlier screens, and then this screen finishes.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.WorkTimeManager;
import net.cylalix.app.eyu.tim.timApp.ui.view.CustomMadeDatePickerDialog;
import net.cylalix.app.eyu.ui.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 工作时间设置第二步
 */
public class ClassWorkTimeStep2Activity extends BaseActivity{

    private ImageButton mLeftBtn;
    private TextView mTitle,mTimeStart,mTimeEnd,mSaveTime;
    private CustomMadeDatePickerDialog mStartDialog, mEndDialog;
    /**
     * These defaults feed the save check until a picker confirms a value. The request itself reads
     * the TextViews instead.
     */
    private String mStartText = "08:00";
    private String mEndText = "17:00";
    private ArrayList<Integer> mWeekDays = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_setting_timer_step2);
        if (getIntent() != null) {
            // Returns null if the extra is missing. ClassWorkTimeStep1Activity always supplies it
            // when it starts this screen.
            mWeekDays = getIntent().getIntegerArrayListExtra("work_days");
        }
        initView();
    }

    private void initView() {
        mTitle = (TextView)findViewById(R.id.title);
        mTitle.setText("工作时段");

        mSaveTime = (TextView)findViewById(R.id.save_time);
        mSaveTime.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // This is a string comparison, so it follows clock order only for zero-padded
                // values of equal width. "08:00" compared with "17:00" gives a negative result and
                // saves. Equal times also save. A start later than the end shows a toast and sends
                // nothing.
                if (mStartText.compareTo(mEndText) > 0) {
                    Toast.makeText(ClassWorkTimeStep2Activity.this,
                            "请重新设置工作时段", Toast.LENGTH_SHORT).show();
                }else {
                    saveWorkTime();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mTimeStart = (TextView)findViewById(R.id.time_start);
        mTimeStart.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showStartTimeDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mTimeEnd = (TextView)findViewById(R.id.time_end);
        mTimeEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showEndTimeDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mLeftBtn = (ImageButton)findViewById(R.id.leftBtn);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 保存设置的工作时间
     */
    private void saveWorkTime() {
        WorkTimeManager manager = new WorkTimeManager();
        // The listener is set before setWorkTime so that OnStart, OnError and OnEnd each have a
        // handler. The dialog shown in OnStart is dismissed on both the error path and the end
        // path.
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                showDialog();
            }

            @Override
            public void OnError(String error) {
                dismissdialog();
                Toast.makeText(ClassWorkTimeStep2Activity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnEnd(String content) {
                dismissdialog();
                try {
                    // Empty content only dismisses the dialog. Otherwise "result" must equal
                    // "000000" for success, and any other code shows the server's "desc" text. An
                    // exception while parsing is caught, and nothing is shown.
                    if (!TextUtils.isEmpty(content)) {
                        JSONObject jsonObject = new JSONObject(content);
                        String resultCode = jsonObject.optString("result");
                        if (resultCode.equals("000000")) {
                            Toast.makeText(ClassWorkTimeStep2Activity.this, "设置工作时间成功", Toast.LENGTH_SHORT).show();
                            // Posted before finish, so step 1 and the unset screen, both
                            // subscribed, close along with this one.
                            sendSettingTimeSuccessMsg();
                            finish();
                        }else {
                            Toast.makeText(ClassWorkTimeStep2Activity.this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        // Joins the days in list order with no trailing comma, so [1, 3, 5] becomes "1,3,5" and an
        // empty list gives an empty string.
        StringBuffer weekBuffer = new StringBuffer();
        for (int i=0; i<mWeekDays.size(); i++) {
            weekBuffer.append(mWeekDays.get(i));
            if (i != mWeekDays.size()-1) {
                weekBuffer.append(",");
            }
        }
        // Built from the TextViews' text, for example "08:00-17:00". Each doConfirm sets the
        // TextView and its matching field together.
        String timeSpan = mTimeStart.getText().toString().trim() + "-"
                + mTimeEnd.getText().toString().trim();

        manager.setWorkTime(weekBuffer.toString(), timeSpan);
    }

    private void sendSettingTimeSuccessMsg() {
        Bundle bundle = new Bundle();
        bundle.putString("broadcast","setting_timer_success");
        EventBus.getDefault().post(bundle);
    }

    private void showStartTimeDialog() {
        // A new dialog is built on each tap. Cancelling leaves the current start time and
        // mStartText unchanged.
        mStartDialog = new CustomMadeDatePickerDialog(this, R.style.dialogStyle, 1);
        mStartDialog.setListener(new CustomMadeDatePickerDialog.PickerConfirmListener() {
            @Override
            public void doCancel() {

            }
            @Override
            public void doConfirm(String string) {
                mTimeStart.setText(string);
                mStartText = string;
            }

            @Override
            public void doGroupConfirm(String string, String leftString, String midString, String rightString) {

            }
        });
        mStartDialog.show();
    }

    /**
     * Works like showStartTimeDialog, but for the end time and mEndText.
     */
    private void showEndTimeDialog() {
        mEndDialog = new CustomMadeDatePickerDialog(this, R.style.dialogStyle, 1);
        mEndDialog.setListener(new CustomMadeDatePickerDialog.PickerConfirmListener() {
            @Override
            public void doCancel() {

            }
            @Override
            public void doConfirm(String string) {
                mTimeEnd.setText(string);
                mEndText = string;
            }

            @Override
            public void doGroupConfirm(String string, String leftString, String midString, String rightString) {

            }
        });
        mEndDialog.show();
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
    public void onBackPressed() {
        super.onBackPressed();
    }
}
