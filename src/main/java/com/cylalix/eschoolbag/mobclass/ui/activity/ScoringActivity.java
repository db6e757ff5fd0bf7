/*
 * Shows one score row per group in a list and mirrors group changes to a connected peer through
 * sendData. initView seeds the adapter with a zero score for each distinct group id among the
 * current class students, sets MinGroupCount to that number of groups, and sends OpenGroupAwards.
 * The add and remove buttons in the list footer change the adapter and send AddOneGroup or
 * RemoveOneGroup. An EventGroupAwards arriving on the main thread replaces the whole score list
 * and the minimum. Leaving by the title back view or by the back key sends CloseGroupAwards.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.cylalix.eschoolbag.mobclass.service.model.command.EventGroupAwards;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendGroupIndex;
import com.cylalix.eschoolbag.mobclass.ui.adapter.ScoreAdapter;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScoringActivity extends BaseActivity {

    private View viewBack;
    private TextView tvTitle;

    private View addView;
    private View removeView;

    private ListView lvScore;
    private ScoreAdapter scoreAdapter;
    /**
     * Lower bound on how many groups the remove button may leave; every assignment to it clamps it
     * to at least 1.
     */
    private int MinGroupCount = 1; //最小组数

    private View viewTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scoring);

        // Records the opening of this screen with both analytics agents.
        MobclickAgent.onEvent(mInstance, "xiaozupingfen");
        EventAgent.onEvent(EventID.SCORETIMES);
    }

    /**
     * Maps group id to group name, filled in initView so that each id adds only one zero score; it
     * is never cleared, so ids already present are skipped on any later pass.
     */
    Map<String, String> groupInfos = new HashMap<String, String>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventGroupAwards eventGroupAwards) {
        if (eventGroupAwards == null) {
            return;
        }

        MinGroupCount = eventGroupAwards.getMinGroupCount();
        if(MinGroupCount<1){
            MinGroupCount=1;
        }

        scoreAdapter.setData(eventGroupAwards.getGroupAwardsList());
        // Scrolls to the last row, then further by a screen-scaled offset, which moves toward the
        // footer that holds the add and remove buttons.
        lvScore.smoothScrollToPosition(scoreAdapter.getCount() - 1);
        lvScore.smoothScrollByOffset(ViewUtil.x(mInstance, 346));
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initView() {
        viewTitle = findViewById(R.id.layout_title);

        viewBack = findViewById(R.id.view_back);
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Tells the peer to close group awards before the screen finishes; the back key
                // path in onBackPressed sends the same command.
                sendOrder(CommandProtocol.CloseGroupAwards);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvTitle = (TextView) findViewById(R.id.tv_title);
        lvScore = (ListView) findViewById(R.id.lv_score);

        scoreAdapter = new ScoreAdapter(mInstance);

        // The add and remove buttons live in a list footer, so they sit after the last group row;
        // their sizes and margin are set below in screen-scaled units.
        View footView = LayoutInflater.from(mInstance).inflate(R.layout.view_foot_score, null);
        addView = footView.findViewById(R.id.iv_add);

        removeView = footView.findViewById(R.id.iv_remove);

        LinearLayout.LayoutParams addViewLayoutParams = (LinearLayout.LayoutParams) addView.getLayoutParams();
        addViewLayoutParams.height = ViewUtil.x(mInstance, 220);
        addViewLayoutParams.width = ViewUtil.x(mInstance, 334);
        addView.setLayoutParams(addViewLayoutParams);

        LinearLayout.LayoutParams removeViewLayoutParams = (LinearLayout.LayoutParams) removeView.getLayoutParams();
        removeViewLayoutParams.height = ViewUtil.x(mInstance, 220);
        removeViewLayoutParams.width = ViewUtil.x(mInstance, 334);
        removeViewLayoutParams.leftMargin = ViewUtil.x(mInstance, 12);
        removeView.setLayoutParams(removeViewLayoutParams);

        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Caps the list at 15 groups: with 15 rows getCount() is 15, so the click only
                // shows a toast and sends nothing.
                if (scoreAdapter.getCount() > 14) {
                    showToast(getString(R.string.only_add_maximum_15_teams));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Sends the command, then adds a local row with score 0, so both sides gain one
                // group.
                sendOrder(CommandProtocol.AddOneGroup);
                scoreAdapter.addData(0);
                lvScore.smoothScrollToPosition(scoreAdapter.getCount() - 1);
                lvScore.smoothScrollByOffset(ViewUtil.x(mInstance, 346));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                try {
                    // Removal stops at MinGroupCount: with a minimum of 3 and 3 rows, the toast
                    // reports 3 and nothing is sent. Any exception here skips the check, and the
                    // removal proceeds.
                    if (MinGroupCount >= 1 && scoreAdapter.getCount() == MinGroupCount) {
                        showToast(String.format(getString(R.string.group_num_cannot_less_then), MinGroupCount));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                } catch (Exception e) {
                    // fall through and remove the last group
                }

                // Deletes the last row only when one exists, so an empty list sends no
                // RemoveOneGroup.
                if (scoreAdapter.getCount() > 0) {
                    scoreAdapter.deleteData(scoreAdapter.getCount() - 1);
                    sendOrder(CommandProtocol.RemoveOneGroup);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        lvScore.addFooterView(footView);

        // Hides the add button if the adapter already holds the 15-group maximum.
        if (scoreAdapter.getCount() == 15) {
            addView.setVisibility(View.INVISIBLE);
        }

        lvScore.setAdapter(scoreAdapter);

        List<Integer> GroupAwardsList = new ArrayList<>();

        // Collects one zero score per distinct group id, in student order; for example, students
        // in groups A, A, B give [0, 0] and a minimum of 2.
        List<ClassHeartBeatStudentBean> students = AppData.getData().getCurrentClassStudents();
        for (ClassHeartBeatStudentBean student : students) {
            String gId = student.getgId();
            if (!groupInfos.containsKey(gId) && (groupInfos == null || groupInfos.get(gId) == null)) {
                groupInfos.put(gId, student.getgName());
                GroupAwardsList.add(0);// 默认初始分数为 0
            }
        }

        // With no students, the group count is 0 and the minimum is clamped to 1.
        MinGroupCount = groupInfos.size();
        if(MinGroupCount<1){
            MinGroupCount=1;
        }
        scoreAdapter.setData(GroupAwardsList);
        lvScore.smoothScrollToPosition(scoreAdapter.getCount() - 1);
        lvScore.smoothScrollByOffset(ViewUtil.x(mInstance, 346));

        // Sent only after the initial list has been placed in the adapter.
        sendOrder(CommandProtocol.OpenGroupAwards);
    }

    @Override
    protected void resetViewSize() {
        RelativeLayout.LayoutParams viewTitleLayoutParams = (RelativeLayout.LayoutParams) viewTitle.getLayoutParams();
        viewTitleLayoutParams.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(viewTitleLayoutParams);

        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Close is sent after the default back handling has started finishing the screen.
        sendOrder(CommandProtocol.CloseGroupAwards);
    }

    private void sendOrder(int order) {
        // Serialises the bare command code with GsonUtils and passes the bytes to sendData.
        sendData(GsonUtils.getByte(order));
    }

    private void sendAddOrDecrease(int order, int index, int score) {
        // Same as sendOrder, but the payload also carries a SendGroupIndex built from a group
        // index and a score.
        sendData(GsonUtils.getByte(order, new SendGroupIndex(index, score)));
    }
}
