/*
 * Shows the current class's students in a grid, using a snapshot copied from AppData. The right
 * title button re-reads that snapshot on demand. Leaving the screen sends StopStudentScreenMonitor
 * and, only if that send succeeds, HideMoreWindow. Any non-null Bundle received as a main-thread
 * event closes the screen.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.ui.adapter.StudentGridAdapter;
import com.cylalix.eschoolbag.mobclass.util.ButtonClickutil;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllStudentMonitoringActivity extends BaseActivity {
    private StudentGridAdapter mAdapter;
    private BackView viewback;
    private TextView tvTitle, tvRight;
    private GridView gvStudents;
    private View viewTitle;
    private List<ClassHeartBeatStudentBean> mStudentBean = new ArrayList<ClassHeartBeatStudentBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
        setContentView(R.layout.activity_student_demo);
        // Both calls record that the student demonstration screen was opened.
        MobclickAgent.onEvent(mInstance, "xueshengyanshi");
        //学生演示次数
        EventAgent.onEvent(EventID.SHOWTIMES);
        // initData calls mAdapter.setData when the list is non-null, so mAdapter, which initView
        // creates, must already exist at this point.
        initData();

    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {
        viewTitle = findViewById(R.id.layout_title);
        viewback = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvTitle.setText(R.string.student_demonstrate);
        //返回停止演示
        viewback.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //刷新状态
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Debounces rapid taps so refreshes are not sent back to back.
                if (!ButtonClickutil.isFastDoubleClick()) {
                    refreshData();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        gvStudents = (GridView) findViewById(R.id.gv_students);
        mAdapter = new StudentGridAdapter(this);
        gvStudents.setAdapter(mAdapter);

    }

    @Override
    protected void resetViewSize() {
        LinearLayout.LayoutParams viewTitleLayoutParams = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        viewTitleLayoutParams.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(viewTitleLayoutParams);
        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
        tvRight.setTextSize(ViewUtil.font(mInstance, 32));
    }

    private void initData() {
        // Copies into the activity's own list so the adapter keeps one stable list object. A null
        // result leaves the current grid contents as they were.
        List<ClassHeartBeatStudentBean> lists = AppData.getData().getCurrentClassStudents();
        if (lists != null) {
            mStudentBean.clear();
            mStudentBean.addAll(lists);
            mAdapter.setData(mStudentBean);
        }
    }

    /**
     * 刷新状态
     */
    private void refreshData() {
        initData();
        // The list is replaced in place, so the grid is told to redraw.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 收到Bundle事件时finish本活动
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        // Any non-null Bundle finishes the screen, whatever it contains.
        if (bundle != null) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The screen finishes first, then the stop commands go out. HideMoreWindow is sent only
        // when sendData reports that StopStudentScreenMonitor went out.
        super.onBackPressed();
        byte[] data = GsonUtils.getByte(CommandProtocol.StopStudentScreenMonitor);
        boolean isSuccess = sendData(data);
        if (isSuccess) {
            byte[] data1 = GsonUtils.getByte(CommandProtocol.HideMoreWindow);
            sendData(data1);
        }
    }
}
