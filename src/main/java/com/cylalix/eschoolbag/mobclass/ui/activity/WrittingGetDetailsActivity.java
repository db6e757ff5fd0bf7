/*
 * Shows one student's writing work in detail and turns taps into remote commands. The left and
 * right arrows request navigation, the board button asks to map to the board and closes the
 * screen, and Close or Back sends CloseWindow. Each command goes out as bytes from
 * GsonUtils.getByte through the inherited sendData. The header first shows the name and group from
 * the intent, and each WorksStuId event received on the main thread later replaces it and updates
 * studentID.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.model.command.WorksStuId;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WrittingGetDetailsActivity extends BaseActivity {

    private View layoutTitle;
    private View layoutBottom;
    private ImageView ivLast;
    private ImageView ivNext;
    private Button btnToBoard;
    private TextView tvName;
    private TextView tvClose;
    private View ivShare;
    private String studentID;
    private int questIndex;

    private int stuNum;
    private String stuName;
    private String groupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.cylalix.eschoolbag.mobclass.R.layout.activity_writting_detail);

    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // All extras are optional. A missing string stays null, and a missing stuNum falls
            // back to 2.
            studentID = intent.getStringExtra("studentID");
            stuNum = intent.getIntExtra("stuNum", 2);
            stuName = intent.getStringExtra("stuName");
            groupName = intent.getStringExtra("groupName");
        }

    }

    @Override
    protected void initView() {
        layoutTitle = findViewById(R.id.layout_title);
        layoutBottom = findViewById(R.id.layout_bottom);
        ivLast = (ImageView) findViewById(R.id.forward);
        ivNext = (ImageView) findViewById(R.id.next);
        btnToBoard = (Button) findViewById(R.id.mapToBoard_btn);
        tvClose = (TextView) findViewById(R.id.close);
        tvName = (TextView) findViewById(R.id.stu_name);
        ivShare = findViewById(R.id.iv_share);


        ivLast.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The label is blanked right away. The next student's name is filled in by
                // onEventMainThread when a WorksStuId event arrives, so until then the header
                // stays empty.
                tvName.setText("");
                sendData(GsonUtils.getByte(CommandProtocol.LeftNavigate));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivNext.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                tvName.setText("");
                sendData(GsonUtils.getByte(CommandProtocol.RightNavigate));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnToBoard.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // finish() closes the screen without going through onBackPressed, so this path
                // sends only MapToBoard and no CloseWindow.
                sendData(GsonUtils.getByte(CommandProtocol.MapToBoard));
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // When WrittingGetActivity.isPushBoard() is true, the button is GONE and takes no space;
        // otherwise it is shown.
        if (WrittingGetActivity.isPushBoard()) {
            btnToBoard.setVisibility(View.GONE);
        } else {
            btnToBoard.setVisibility(View.VISIBLE);
        }
        // This relies on initParams having set stuName and groupName, and a missing extra prints
        // as "null". It uses one space as the separator, while the event handler uses two.
        tvName.setText(stuName + " " + groupName);
    }

    @Override
    protected void resetViewSize() {
        // Every size, margin and font goes through ViewUtil with mInstance instead of fixed
        // pixels. ivLast and ivNext get the same 100 by 100 size and a 64 margin in opposite slots
        // of margins_x, so they are inset symmetrically.
        ViewUtil.titleHeight(mInstance, layoutTitle);
        ViewUtil.font(mInstance, 32, tvClose);
        ViewUtil.font(mInstance, 40, tvName);
        ViewUtil.margins_y(mInstance, 0, 100, 0, 0, tvName);

        ViewUtil.size_y(mInstance,212,146,ivShare);
        ViewUtil.margins_y(mInstance,0,250,0,0,ivShare);

        ViewUtil.margins_y(mInstance, 0, 0, 0, 122, layoutBottom);
        ViewUtil.size_y(mInstance, 100, 100, ivLast);
        ViewUtil.margins_x(mInstance, 64, 0, 0, 0, ivLast);
        ViewUtil.size_y(mInstance, 100, 100, ivNext);
        ViewUtil.margins_x(mInstance, 0, 0, 64, 0, ivNext);
        ViewUtil.size_y(mInstance, 300, 100, btnToBoard);
        ViewUtil.font(mInstance, 34, btnToBoard);
    }

    @Override
    public void onBackPressed() {
        // The Close text view also routes here, so both the system Back key and Close send
        // CloseWindow. It is sent after super.onBackPressed() has started finishing the activity.
        super.onBackPressed();
        sendData(GsonUtils.getByte(CommandProtocol.CloseWindow));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WorksStuId worksStuId) {
        if (worksStuId != null) {
            Log.i("eee", worksStuId.toString());
            // studentID is replaced with the event's ID. The name and group are looked up from
            // AppData by that ID rather than taken from the event.
            studentID = worksStuId.getID();
            tvName.setText(AppData.getData().getSNameById(studentID) + "  " + AppData.getData().getGNameByStuId(studentID));
        }
    }
}
