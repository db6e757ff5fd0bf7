/*
 * Shows which students of the current class took part in a set of votes and which did not, as a
 * grid that a pair of tabs switches between. The vote details come from the launching intent and
 * can later be replaced by list events delivered on the main thread. Each such change, like each
 * tab tap, calls flush. flush splits the student ids of every option into voted and not-voted
 * groups, matches them to the AppData class roster by position, and refills personList, the list
 * handed to the grid adapter. The type field chooses which group is shown and starts on the voted
 * tab.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.ui.vote.adapter.PersonInfoAdapter;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteDetailInfo;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteMemberInfo;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *投票人员信息
 */
public class VotePersonInfoActivity extends BaseActivity {

    private PersonInfoAdapter adapter;

    private View viewTitle;
    private TextView tvTitle;
    private TextView tvRight;


    private TextView votedTv;
    private TextView unVotedTv;
    /**
     * Rows the grid shows. flush clears and refills this list in place rather than replacing it,
     * since this instance is the one given to the adapter in initView.
     */
    private List<VoteMemberInfo> personList = new ArrayList<VoteMemberInfo>();
    /**
     * Starts empty, so flush finds nothing to do until details arrive. initParams replaces it with
     * the intent extra, which is null when the extra is absent.
     */
    private ArrayList<VoteDetailInfo> voteDetailInfos = new ArrayList<VoteDetailInfo>();

    private WaitingDialog waitingDialog;
    /**
     * The active tab, TYPE_VOTED or TYPE_UNVOTED. flush reads it to choose which group goes into
     * personList.
     */
    private int type = TYPE_VOTED;

    public static final int TYPE_VOTED = 1;        // 已投票
    public static final int TYPE_UNVOTED = 2;      // 未投票

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_personinfo);
    }

    @Override
    protected void initParams() {
        // The extra is keyed by the simple class name of VoteDetailInfo, so the sender must use
        // that same key.
        voteDetailInfos = (ArrayList<VoteDetailInfo>) getIntent().getSerializableExtra(VoteDetailInfo.class.getSimpleName());
    }

    @Override
    protected void initView() {
        waitingDialog = new WaitingDialog(mInstance);
        waitingDialog.setWaitingText(getString(R.string.waiting));

        viewTitle = (View) findViewById(R.id.layout_title);
        BackView viewback = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        viewback.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        votedTv = (TextView) findViewById(R.id.tv_voted);
        unVotedTv = (TextView) findViewById(R.id.tv_unvoted);
        GridView gridView = (GridView) findViewById(R.id.gv_names);
        // Each tab puts the highlight background and dark text on itself and the clear background
        // and white text on the other. It then records its type and rebuilds the list.
        votedTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                votedTv.setBackgroundResource(R.drawable.answer_question_type_pressed_bg);
                unVotedTv.setBackgroundResource(R.color.transparent);
                votedTv.setTextColor(Color.parseColor("#1d1f22"));
                unVotedTv.setTextColor(Color.parseColor("#ffffff"));
                type = TYPE_VOTED;
                flush();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        unVotedTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                votedTv.setBackgroundResource(R.color.transparent);
                unVotedTv.setBackgroundResource(R.drawable.answer_question_type_pressed_bg);
                votedTv.setTextColor(Color.parseColor("#ffffff"));
                unVotedTv.setTextColor(Color.parseColor("#1d1f22"));
                type = TYPE_UNVOTED;
                flush();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The adapter must exist before the flush below, which ends by notifying it.
        adapter = new PersonInfoAdapter(this);
        adapter.setDatas(personList);
        gridView.setAdapter(adapter);

        // Fills the grid for the default voted tab from whatever details voteDetailInfos holds at
        // this point.
        flush();
    }

    @Override
    protected void resetViewSize() {
        // The title bar height comes from ViewUtil.titleHeight, and the title and right-hand text
        // sizes come from ViewUtil.font applied to 34 and 32.
        LinearLayout.LayoutParams viewTitleLayoutParams = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        viewTitleLayoutParams.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(viewTitleLayoutParams);
        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
        tvRight.setTextSize(ViewUtil.font(mInstance, 32));

    }


    /**
     * Rebuilds personList for the active tab. With no details it returns at once and leaves the
     * grid as it was. Across all questions of all details, every option except the last adds its
     * students to the voted ids, and the last option adds them to the not-voted ids.
     */
    private void flush() {
        if (voteDetailInfos == null || voteDetailInfos.size() < 1) {
            return;
        }
        List<VoteMemberInfo> voted_Infos = new ArrayList<>();
        List<VoteMemberInfo> novote_Infos = new ArrayList<>();

        List<Integer> voteStuentIds = new ArrayList<>();
        List<Integer> novoteStuentIds = new ArrayList<>();

        for (int k = 0; k < voteDetailInfos.size(); k++) {
            VoteDetailInfo currentVoteDetailInfo = voteDetailInfos.get(k);
            if (currentVoteDetailInfo != null) {
                for (int i = 0; i < currentVoteDetailInfo.getQuestions().size(); i++) {
                    for (int j = 0; j < currentVoteDetailInfo.getQuestions().get(i).getOptions().size(); j++) {
                        Log.i(TAG, "currentVoteDetailInfo.getQuestions().get(i).getOptions().get(j).getStudentIds():" + currentVoteDetailInfo.getQuestions().get(i).getOptions().get(j).getStudentIds().size() + " & " + currentVoteDetailInfo.getQuestions().get(i).getOptions().get(j).getStudentIds().toString());
                        // the last option of each question holds the students who did not vote
                        if (j != currentVoteDetailInfo.getQuestions().get(i).getOptions().size() - 1) {
                            voteStuentIds.addAll(currentVoteDetailInfo.getQuestions().get(i).getOptions().get(j).getStudentIds());
                        } else {
                            novoteStuentIds.addAll(currentVoteDetailInfo.getQuestions().get(i).getOptions().get(j).getStudentIds());
                        }
                    }
                }
            }
        }
        Log.e(TAG, "voteStuentIds.size():" + voteStuentIds.size());

        // Keys are each id minus one, so an id is read as a 1-based position in the class roster:
        // id 3 becomes key 2, the third student. A student listed under several options or
        // questions is stored once, so no one appears twice. A null id throws when unboxed, and
        // the catch skips it and carries on.
        Map<Integer, Integer> mapVoteStudetIds = new HashMap<Integer, Integer>();
        for (int i = 0; i < voteStuentIds.size(); i++) {
            try {
                mapVoteStudetIds.put((voteStuentIds.get(i) - 1), (voteStuentIds.get(i) - 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Map<Integer, Integer> mapNovoteStudetIds = new HashMap<Integer, Integer>();
        for (int i = 0; i < novoteStuentIds.size(); i++) {
            try {
                mapNovoteStudetIds.put((novoteStuentIds.get(i) - 1), (novoteStuentIds.get(i) - 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Walks the roster by index and keeps the students whose position is a voted key. Roster
        // entries with no matching key get no row, and ids beyond the roster size match no one.
        for (int i = 0; i < AppData.getData().getCurrentClassStudents().size(); i++) {
            ClassHeartBeatStudentBean bean = AppData.getData().getCurrentClassStudents().get(i);
            if (mapVoteStudetIds.get(i) != null) {
                voted_Infos.add(new VoteMemberInfo(bean.getsId(), bean.getsName(), 0, false));
            }

        }
        for (int i = 0; i < AppData.getData().getCurrentClassStudents().size(); i++) {
            ClassHeartBeatStudentBean bean = AppData.getData().getCurrentClassStudents().get(i);
            // A student counted as voted anywhere is left out of the not-voted group. With voted
            // ids [2] and not-voted ids [2, 5], only the fifth roster student is listed as not
            // voted.
            if (mapNovoteStudetIds.get(i) != null && mapVoteStudetIds.get(i) == null) {
                novote_Infos.add(new VoteMemberInfo(bean.getsId(), bean.getsName(), 0, false));
            }
        }

        Log.e(TAG, "voted_Infos.size():" + voted_Infos.size() + "   novote_Infos.size()" + novote_Infos.size());
        // Cleared and refilled in place, and only after both groups are built, so the adapter is
        // notified of one complete change.
        personList.clear();
        if (type == TYPE_VOTED) {//已投票
            personList.addAll(voted_Infos);

        } else {//未投票
            personList.addAll(novote_Infos);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the details with a newer list by copying its contents, then redraws the active tab.
     * A null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ArrayList<VoteDetailInfo> tempVoteDetailInfos) {
        if (tempVoteDetailInfos != null) {
            voteDetailInfos.clear();
            voteDetailInfos.addAll(tempVoteDetailInfos);
            flush();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
