/*
 * Shown while a student's screen is shared. A receiver for the action "com.android.student.demon"
 * is registered in onCreate and unregistered in onDestroy. The stop button asks for confirmation,
 * sends StopStudentScreenShare, and on success broadcasts that action. The receiver then finishes
 * this screen and opens the student grid. Any broadcast of that action causes the same switch, not
 * only the one sent from here.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.util.DialogUtil;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class AllStudentMonitoringShareActivity extends BaseActivity {
    private TextView tvStudentName;
    private Button tvStop;
    private String stuId, name;
    private StudentDemonReceiver mReceiver;
    private View ivShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the layout is set. initView uses name to choose the label.
        Intent intent = getIntent();
        name = intent.getStringExtra("stuName");
        stuId = intent.getStringExtra("stuId");
        setContentView(R.layout.activity_student_demo_share);
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.android.student.demon");
        mReceiver = new StudentDemonReceiver();
        // This registration is paired with the unregisterReceiver call in onDestroy.
        registerReceiver(mReceiver, mIntentFilter);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {
        tvStudentName = (TextView) findViewById(R.id.tv_share_name);
        ivShare = findViewById(R.id.iv_share);
        tvStop = (Button) findViewById(R.id.btn_stop_share);
        // A null or empty name falls back to the generic share text.
        if (!TextUtils.isEmpty(name)) {
            tvStudentName.setText(String.format(getString(R.string.student_demo_share), name));
        } else {
            tvStudentName.setText(R.string.student_demo_share2);
        }
        tvStop.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                DialogUtil.showExitShareDialog(mInstance).setOnCommonCallback(new CommonCallback() {
                    @Override
                    public void onConfirm() {
                        byte[] data = GsonUtils.getByte(CommandProtocol.StopStudentScreenShare);
                        // The broadcast is sent only when the stop command went out. If the send
                        // fails, the screen stays open.
                        boolean isSuccess = sendData(data);
                        if (isSuccess) {
                            Intent mIntent = new Intent();
                            mIntent.setAction("com.android.student.demon");
                            mInstance.sendBroadcast(mIntent);
                        }
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void resetViewSize() {
        ViewUtil.margins_y(mInstance, 0, 200, 0, 0, tvStudentName);
        ViewUtil.font(mInstance, 40, tvStudentName);

        ViewUtil.size_y(mInstance, 212, 146, ivShare);
        ViewUtil.margins_y(mInstance, 0, 350, 0, 0, ivShare);

        ViewUtil.margins_y(mInstance, 0, 0, 0, 122, tvStop);
        ViewUtil.size_y(mInstance, 300, 100, tvStop);

        ViewUtil.font(mInstance, 34, tvStop);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    private class StudentDemonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The filter already limits this receiver to this action.
                if (intent.getAction().equals("com.android.student.demon")) {
                    // This screen is replaced by the student grid, so going back from the grid
                    // does not return here.
                    finish();
                    startActivity(new Intent(AllStudentMonitoringShareActivity.this, AllStudentMonitoringActivity.class));
                }
            }

        }
    }
}
