/*
 * Sets up a group vote: it turns the current class's student list into one selectable entry per
 * distinct group id and shows those entries in a grid. The teacher picks a per-voter limit from 1
 * to 5 and chooses anonymous or named voting. Start builds a StartStudentVote command from the
 * selected groups and passes it to sendData. When the send reports success, a handler message
 * closes this screen and opens VoteDetailActivity with detailType 0. The screen also closes when
 * any non-null Bundle arrives as an EventBus event.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.service.model.CommandData;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendVoteConfig;
import com.cylalix.eschoolbag.mobclass.service.model.command.VoteInfo;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.ui.vote.adapter.GroupVoteAdapter;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteMemberInfo;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoteGroupActivity extends BaseActivity{

    /**
     * Assigned in onCreate right after the layout is set; the count listener and the toast read
     * it.
     */
    private Context mContext;
    private View viewTitle;
    private BackView viewback;
    private TextView tvTitle;
    private TextView tvRight;

    private ImageView add_poll_img;
    private ImageView sub_poll_img;
    private TextView poll_num_textview;
    private CheckBox checbox_anonymous;
    private Button vote_start;

    /**
     * Holds one entry per group, filled once in initView; the adapter is given this same list.
     */
    private ArrayList<VoteMemberInfo> gInfos = new ArrayList<>();
    /**
     * Votes each voter may cast; the minus and plus handlers keep it between 1 and 5 and write it
     * to poll_num_textview.
     */
    private int pollNum=1;
    private GridView groupGridView;
    private GroupVoteAdapter groupVoteAdapter;
    private WaitingDialog waitingDialog;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the activity. Message 0 is sent only after a successful vote send.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                finish();
                startActivity(new Intent(mInstance, VoteDetailActivity.class).putExtra("detailType", 0));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_group);
        mContext = this;
    }


    @Override
    protected void initParams() {

    }


    @Override
    protected void initView() {
        waitingDialog = new WaitingDialog(mInstance);
        waitingDialog.setWaitingText(getString(R.string.waiting));
        viewTitle = findViewById(R.id.layout_title);
        viewback = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        groupGridView = (GridView) findViewById(R.id.gv_group);
        poll_num_textview = (TextView) findViewById(R.id.poll_num_textview);
        sub_poll_img = (ImageView) findViewById(R.id.sub_poll_img);
        add_poll_img = (ImageView) findViewById(R.id.add_poll_img);
        checbox_anonymous = (CheckBox) findViewById(R.id.checbox_anonymous);
        vote_start = (Button) findViewById(R.id.vote_start);
        // The count label starts at zero; the adapter's listener rewrites it as groups are
        // selected.
        tvRight.setText("0" + getString(R.string.random_group));


        viewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        groupVoteAdapter = new GroupVoteAdapter(this);
        // If anything in the loop throws, such as a null student list, gInfos stays empty because
        // addAll runs only after the loop finishes; the grid then shows no groups.
        try {
            ArrayList<VoteMemberInfo> mGroupsInfos = new ArrayList<>();
            Map<String, String> groupsInfos = new HashMap<>();//保存组别数据的名字


            List<ClassHeartBeatStudentBean> currentClassStudents = AppData.getData().getCurrentClassStudents();
            for (ClassHeartBeatStudentBean student : currentClassStudents) {

                //保存组ID和组名
                String gId = student.getgId();
                // The first student seen with a given gId supplies that group's name, and later
                // students with the same gId are skipped. For example, students in groups g1, g1,
                // g2 give two entries, g1 then g2, in first-seen order.
                if (!groupsInfos.containsKey(gId) && (groupsInfos == null || groupsInfos.get(gId) == null)) {
                    groupsInfos.put(gId, student.getgName());

                    //伪造一个person bean
                    mGroupsInfos.add(new VoteMemberInfo(gId, student.getgName(), 2, false));

                }
            }
            gInfos.addAll(mGroupsInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        groupVoteAdapter.setDatas(gInfos);
        groupGridView.setAdapter(groupVoteAdapter);


        // Receives the number of selected groups and shows it before the group label text.
        groupVoteAdapter.setOnSelectStateListener(new GroupVoteAdapter.OnSelectStateListener() {
            @Override
            public void onSelectNum(int size) {
                Log.e(TAG, "eeeeeeee^^^^^^^^^^^^^^^^^^ count:" + size);
                tvRight.setText(size + mContext.getString(R.string.random_group));

            }
        });


        sub_poll_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A minus press at 1 is ignored, so the limit never drops below 1.
                if (pollNum - 1 < 1) {
                } else {
                    pollNum--;
                    poll_num_textview.setText(pollNum + "");
                }


            }
        });
        add_poll_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plus press at 5 is ignored. For example, 4 goes to 5, and a further press
                // leaves 5.
                if (pollNum + 1 > 5) {
                } else {
                    pollNum++;
                    poll_num_textview.setText(pollNum + "");
                }

            }
        });
        vote_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<VoteMemberInfo> tempDatas = groupVoteAdapter.getSelectedDatas();

                // With no selected group a toast is shown and nothing is sent.
                if (tempDatas.size() < 1) {
                    Toast.makeText(mContext, getString(R.string.vote_toast), Toast.LENGTH_SHORT).show();
                } else {
                    //匿名
                    boolean iSanonymous = false;
                    //选中后为匿名
                    boolean selected = checbox_anonymous.isChecked();
                    if (selected) {
                        iSanonymous = true;
                    } else {
                        iSanonymous = false;
                    }

                    SendVoteConfig config = new SendVoteConfig();
                    VoteInfo voteInfo = new VoteInfo();
                    voteInfo.setBoardCount(0);
                    // Anonymous maps to VoteModel 0 and named voting to 1; VoteType is fixed at 2
                    // and BoardCount at 0.
                    voteInfo.setVoteModel(iSanonymous ? 0 : 1);
                    voteInfo.setVoteType(2);
                    // Reads the limit from the label rather than pollNum; the minus and plus
                    // handlers write both together.
                    voteInfo.setLimitVoteCount(Integer.parseInt(poll_num_textview.getText().toString()));
                    ArrayList<VoteInfo.VoteDsp> dsps = new ArrayList<>();
                    //选项
                    for (int i = 0; i < tempDatas.size(); i++) {
                        if (tempDatas.get(i).isSelected()) {
                            String id = tempDatas.get(i).getId();
                            String name = tempDatas.get(i).getName();
                            int voteOptionCount = 0;
                            VoteInfo info = new VoteInfo();
                            VoteInfo.VoteDsp vote = info.new VoteDsp(id, name, voteOptionCount);
                            dsps.add(vote);
                        }
                    }
                    voteInfo.setVoteInfo(dsps);
                    config.setConfig(voteInfo);

                    //Log后台测试，向后台发送的数据
                    String ht = new Gson().toJson(new CommandData(CommandProtocol.StartStudentVote, config));
                    Log.e("eeeeeeeeeee", "gson:" + ht);
                    // StartStudentVote carries the vote setup; the screen moves on only if the send
                    // reports success, otherwise it stays so the teacher can retry.
                    boolean flag = sendData(GsonUtils.getByte(CommandProtocol.StartStudentVote, config));
                    if (flag) {
                        mHandler.sendEmptyMessage(0);
                    }
                }
            }
        });

    }

    /**
     * Scales the title bar height and the title and count text sizes to the screen through
     * ViewUtil.
     */
    @Override
    protected void resetViewSize() {
        LinearLayout.LayoutParams viewTitleLayoutParams = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        viewTitleLayoutParams.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(viewTitleLayoutParams);
        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
        tvRight.setTextSize(ViewUtil.font(mInstance, 32));
    }





    /**
     * Any non-null Bundle delivered on the main thread closes this screen, whatever it contains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle obBundle) {
        if (obBundle != null) {
            finish();
        }
    }

    /**
     * Only the default back handling runs here, so leaving this screen sends no command.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
