/*
 * Shows one student, named by the intent extras "stuName" and "stuId", with start and stop buttons
 * for a demonstration. Start opens a DemonstrateDialog for that student, unless a StudentMonNotify
 * with msg "true" has arrived. In that case it shows the no-server dialog, whose confirm closes
 * the screen. Stop sends SwitchAllStudentsToSmallType and closes only if the send succeeds. A
 * Bundle event whose "msg" is "finish" also closes the screen.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.bean.StudentMonNotify;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.ui.dialog.DemonstrateDialog;
import com.cylalix.eschoolbag.mobclass.util.DialogUtil;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllStudentMonitoringDetailsActivity extends BaseActivity {

    private TextView tvStudentName;
    private Button btnStart, btnStop;

    private String stuName, stuId;
    private ImageView ivMon;
    private View layoutBottom;
    private boolean isNoBackstage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_demo_details);
    }

    @Override
    protected void initParams() {
        // Extras are read here and used by initView for the name label and the dialog.
        Intent intent = getIntent();
        stuName = intent.getStringExtra("stuName");
        stuId = intent.getStringExtra("stuId");
    }

    @Override
    protected void initView() {
        tvStudentName = (TextView) findViewById(R.id.details_stu_name);
        tvStudentName.setText(String.format(getString(R.string.student_demo_1), stuName));
        ivMon = (ImageView) findViewById(R.id.iv_mon);
        layoutBottom = findViewById(R.id.layout_bottom);
        btnStart = (Button) findViewById(R.id.btn_start_demon);
        btnStop = (Button) findViewById(R.id.btn_stop_demon);

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // isNoBackstage starts false and is only ever set to true, so after one no-server
                // notice every start tap shows the no-server dialog instead.
                if (!isNoBackstage) {
                    DemonstrateDialog mDialog = new DemonstrateDialog(AllStudentMonitoringDetailsActivity.this, stuName, stuId);
                    mDialog.show();
                } else {
                    DialogUtil.showNoServerDialog(mInstance).setOnCommonCallback(new CommonCallback() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    });
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The command carries a null payload. The screen stays open when sendData returns
                // false.
                boolean isSuccess = sendData(GsonUtils.getByte(CommandProtocol.SwitchAllStudentsToSmallType, null));
                if (isSuccess) {
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void resetViewSize() {
        // Fixed design values are handed to ViewUtil. The two buttons get mirrored 4-unit outer
        // margins on opposite sides.
        ViewUtil.margins_y(mInstance, 0, 200, 0, 0, tvStudentName);
        ViewUtil.font(mInstance, 40, tvStudentName);

        ViewUtil.size_y(mInstance, 212, 146, ivMon);
        ViewUtil.margins_y(mInstance, 0, 350, 0, 0, ivMon);

        ViewUtil.margins_y(mInstance, 0, 0, 0, 122, layoutBottom);
        ViewUtil.size_y(mInstance, 300, 100, btnStart);
        ViewUtil.margins_x(mInstance, 4, 0, 0, 0, btnStart);

        ViewUtil.size_y(mInstance, 300, 100, btnStop);
        ViewUtil.margins_x(mInstance, 0, 0, 4, 0, btnStop);

        ViewUtil.font(mInstance, 34, btnStop);
        ViewUtil.font(mInstance, 34, btnStart);


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        // Only a Bundle whose "msg" equals "finish" closes the screen. Other values are ignored.
        if (bundle != null && bundle.getString("msg").equals("finish")) {
            finish();
        }
    }

    /**
     * 无后台服务时提示并关闭
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StudentMonNotify notify) {
        if (notify != null) {
            // Only the message "true" marks the server as missing and shows the dialog at once.
            if (notify.getMsg().equals("true")) {
                isNoBackstage = true;
                DialogUtil.showNoServerDialog(mInstance).setOnCommonCallback(new CommonCallback() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
            }
        }
    }

}
