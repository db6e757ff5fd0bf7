/*
 * Lets the user pick groups from a two-column grid and send the board to them. handleGroupData
 * builds one GroupBean per distinct group id among the current class students, and the grid shows
 * that list. The send button collects the selected group ids into the shared sendGroup field and
 * sends a SendBoardToAllStudents request. A MutualBean that arrives on the main thread then
 * decides, possibly after a confirm dialog, whether doToStartModule sends the response carrying
 * those groups. showMessageFlag, together with onPause, limits that handling to the time the
 * screen is resumed.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.model.bean.GroupBean;
import com.cylalix.eschoolbag.mobclass.model.bean.MutualBean;
import com.cylalix.eschoolbag.mobclass.model.bean.SendBoardGroups;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.ui.adapter.SendGroupAdapter;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonDialog;
import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.DialogUtil;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.MutualUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SendGroupActivity extends BaseActivity {

    private View viewRoot;

    private TextView tvTitle;

    private View viewbg;
    private View viewbgDown;

    private GridView gvSend;
    private SendGroupAdapter groupAdapter;

    private TextView tvSend;

    private List<GroupBean> groupBeanList = new ArrayList<>();

    /**
     * True only between onResume and onPause; setMutual ignores events while it is false.
     */
    private boolean showMessageFlag = true;
    private CommonDialog mCommonHintDialog;
    /**
     * The last group selection built by sendGroup(); doToStartModule sends this same object in its
     * response, so a send click has to come before the mutual reply.
     */
    private SendBoardGroups sendGroup;
    private Button btnClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_group);

        EventAgent.onEvent(EventID.GROUPSEND);
    }

    @Override
    protected void initParams() {
        handleGroupData();
    }

    @Override
    protected void initView() {
        viewRoot = findViewById(R.id.layout_root);
        // Applies a blurred background to the root view; the matching Blur.release call is in
        // onDestroy.
        Blur.display(mInstance, viewRoot);

        tvTitle = (TextView) findViewById(R.id.tv_title);

        viewbg = findViewById(R.id.layout_bg);

        viewbgDown = findViewById(R.id.view_bg_down);

        gvSend = (GridView) findViewById(R.id.gv_send);

        tvSend = (TextView) findViewById(R.id.tv_send);

        btnClose = (Button) findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The close button takes the same path as the back key.
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvSend.setText(R.string.teacher_sendboard);
        tvSend.setEnabled(true);

        // Two columns; resetViewSize counts rows using the same width of 2.
        gvSend.setNumColumns(2);
        groupAdapter = new SendGroupAdapter(mInstance);
        // The adapter receives the list that handleGroupData filled, one cell per distinct group.
        groupAdapter.setData(groupBeanList);
        gvSend.setAdapter(groupAdapter);

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                sendGroup();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Created once and reused for every conflict prompt; each prompt replaces the dialog's
        // message and callback.
        mCommonHintDialog = new CommonDialog(mInstance);
    }

    /**
     * Maps the adapter's selection to group ids. sendGroup is replaced even when nothing is
     * selected; in that case only a toast is shown and no request goes out.
     */
    private void sendGroup() {
        List<GroupBean> selectData = new ArrayList<>();
        selectData.addAll(groupAdapter.getSelect());
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < selectData.size(); i++) {
            groups.add(selectData.get(i).getGroupId());
        }
        sendGroup = new SendBoardGroups();
        sendGroup.setGroups(groups);
        if (selectData.isEmpty()) {
            toast(R.string.please_select_groups_first);
        } else {
            sendData(GsonUtils.getRequestByte(CommandProtocol.SendBoardToAllStudents, sendGroup));
        }
    }

    /**
     * Handles the module-conflict message. If IsMutual is false, or the module to start is 9 or
     * 10, it goes straight to doToStartModule. Otherwise a dialog names the running and requested
     * modules through MutualUtil, and only Confirm proceeds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setMutual(final MutualBean mutualBean) {
        if (mutualBean == null || !showMessageFlag) {
            return;
        }
        CCLog.d("接收到PC发送的互斥命令");
        if (!mutualBean.IsMutual) {
            doToStartModule(mutualBean);
        } else if (mutualBean.ToStartModule == 9 || mutualBean.ToStartModule == 10) {
            doToStartModule(mutualBean);
        } else {
            mCommonHintDialog.setMessage(String.format(getString(R.string.mutual_tips),
                    MutualUtil.getCommandName(mutualBean.RunningModule), MutualUtil.getCommandName(mutualBean.ToStartModule)));
            mCommonHintDialog.setOnCommonCallback(new CommonCallback() {
                @Override
                public void onConfirm() {
                    doToStartModule(mutualBean);
                }
            });
            mCommonHintDialog.show();
        }
    }

    private void doToStartModule(MutualBean mutualBean) {
        if (!mutualBean.IsMutual) {
            // A non-mutual reply has RunningModule reset to 0 before it is echoed back.
            mutualBean.RunningModule = 0;
        }
        // Only ToStartModule 12 or 14 leads to a send. The response carries sendGroup plus both
        // module codes, followed by an analytics event and the send dialog. Any other value does
        // nothing.
        switch (mutualBean.ToStartModule) {
            case 12:
            case 14:
                sendData(GsonUtils.getResponseByte(CommandProtocol.SendBoardToAllStudents, sendGroup, mutualBean.RunningModule, mutualBean.ToStartModule));
                MobclickAgent.onEvent(mInstance, "banshufasong");
                DialogUtil.showSendDialog(mInstance);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming re-enables handling of conflict messages.
        showMessageFlag = true;
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources turn off the exit transition, including when the back key or
        // the close button finishes the screen.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        showMessageFlag = false;
        // Dismisses an open conflict dialog so its Confirm cannot fire while the screen is paused.
        if (mCommonHintDialog != null && mCommonHintDialog.isShowing()) {
            mCommonHintDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Counterpart of the Blur.display call in initView.
        Blur.release();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void handleGroupData() {

        // Keyed by group id; the first student seen in a group supplies the name, and later
        // students of that group are skipped.
        Map<String, String> groupNames = new HashMap<>();

        List<ClassHeartBeatStudentBean> lists = AppData.getData().getCurrentClassStudents();
        // A null student list leaves groupBeanList as it was.
        if (lists != null) {
            // Cleared before rebuilding, so a repeated call does not duplicate groups.
            groupBeanList.clear();
            for (ClassHeartBeatStudentBean student : lists) {
                String gId = student.getgId();

                if (!groupNames.containsKey(gId)) {
                    groupNames.put(gId, student.getgName());
                    groupBeanList.add(new GroupBean(gId, student.getgName()));
                }
            }
        }

        boolean TEST = false;
        if (TEST) {
            groupBeanList.clear();
            int i = 1;
            groupBeanList.add(new GroupBean(i + "", "第" + i + "组"));
            i++;
            groupBeanList.add(new GroupBean(i + "", "第" + i + "组"));
            i++;
            groupBeanList.add(new GroupBean(i + "", "第" + i + "组"));
            i++;
            groupBeanList.add(new GroupBean(i + "", "第" + i + "组"));
            i++;
            groupBeanList.add(new GroupBean(i + "", "第" + i + "组"));
        }
    }

    @Override
    protected void resetViewSize() {
        // The row count is the group count divided by 2, rounded up; for example, 5 groups give 2
        // plus 1, which is 3 rows.
        int lines = groupBeanList.size() / 2;
        if (groupBeanList.size() % 2 > 0) {
            lines = lines + 1;
        }

        ViewUtil.font(mInstance, 42, tvTitle);
        ViewUtil.margins(mInstance, 0, 0, 0, 46, tvTitle);

        // From 5 rows on, the count is capped at 5 and the grid is given a fixed scaled size
        // through ViewUtil.size_x.
        if (lines >= 5) {
            lines = 5;
            ViewUtil.size_x(mInstance, 0, 572, gvSend);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewbg.getLayoutParams();
        layoutParams.width = ViewUtil.x(mInstance, 690);
        // Fewer rows push the panel down by half of 120 units per missing row: 3 rows give (5 - 3)
        // * 120 / 2 + 42 = 162 and 5 rows give 42, before ViewUtil.y scaling. Integer division
        // applies.
        layoutParams.topMargin = ViewUtil.y(mInstance, (5 - lines) * 120 / 2 + 42);
        viewbg.setLayoutParams(layoutParams);
        viewbg.setPadding(ViewUtil.x(mInstance, 25), ViewUtil.x(mInstance, 42), ViewUtil.x(mInstance, 25), ViewUtil.x(mInstance, 120));

        RelativeLayout.LayoutParams viewbgDownlayoutParams = (RelativeLayout.LayoutParams) viewbgDown.getLayoutParams();
        viewbgDownlayoutParams.width = ViewUtil.x(mInstance, 420);
        viewbgDownlayoutParams.height = ViewUtil.x(mInstance, 90);
        viewbgDown.setLayoutParams(viewbgDownlayoutParams);

        // Sizes the send button and its bottom margin in scaled units.
        RelativeLayout.LayoutParams viewRandomLayoutParams = (RelativeLayout.LayoutParams) tvSend.getLayoutParams();
        viewRandomLayoutParams.width = ViewUtil.x(mInstance, 380);
        viewRandomLayoutParams.height = ViewUtil.x(mInstance, 144);
        viewRandomLayoutParams.bottomMargin = ViewUtil.y(mInstance, 20);
        tvSend.setLayoutParams(viewRandomLayoutParams);
        tvSend.setTextSize(ViewUtil.font(mInstance, 44));

        gvSend.setHorizontalSpacing(ViewUtil.x(mInstance, 18));
        gvSend.setVerticalSpacing(ViewUtil.x(mInstance, 18));

        RelativeLayout.LayoutParams btnCloseLayoutParams = (RelativeLayout.LayoutParams) btnClose.getLayoutParams();
        // The close button's width and height are scaled with ViewUtil.y, while the other widths
        // here use ViewUtil.x.
        btnCloseLayoutParams.width = ViewUtil.y(mInstance, 266);
        btnCloseLayoutParams.height = ViewUtil.y(mInstance, 138);
        btnCloseLayoutParams.bottomMargin = ViewUtil.y(mInstance, 52);
        btnClose.setLayoutParams(btnCloseLayoutParams);
        btnClose.setTextSize(ViewUtil.font(mInstance, 42));
    }
}
