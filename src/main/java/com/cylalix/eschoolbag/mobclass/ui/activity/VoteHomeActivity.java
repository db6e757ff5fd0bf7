/*
 * Acts as the voting menu: four rounded tiles open the vote, person, group and record screens, and
 * two analytics events are logged on creation. It listens for lists of VoteDetailInfo on EventBus.
 * When isJump is true and a list holds exactly one entry in state 1 or 2, it opens
 * VoteDetailActivity with detailType 2 or 3. isJump is cleared whenever this screen starts another
 * activity and set again in onResume, so lists that arrive while a child screen is open are
 * ignored. Leaving by back sends CloseStudentVote, and an "exit" string event finishes the screen.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.model.bean.MutualBean;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.command.SendResponse;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteDetailInfo;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;
import com.cylalix.eschoolbag.mobclass.view.RectFDrawable;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoteHomeActivity extends BaseActivity implements View.OnClickListener {

    private View viewTitle;
    private BackView viewback;
    private TextView tvTitle;

    private LinearLayout layoutVote;
    private ImageView ivVote;
    private TextView tvVote;

    private LinearLayout layoutPerson;
    private ImageView ivPerson;
    private TextView tvPerson;

    private LinearLayout layoutGroup;
    private ImageView ivGroup;
    private TextView tvGroup;

    private LinearLayout layoutRecord;
    private ImageView ivRecord;
    private TextView tvRecord;

    /**
     * Written only by flush, from the single entry of a one-item list.
     */
    VoteDetailInfo currentVoteDetailInfo;
    /**
     * Replaced wholesale by each accepted event and passed whole as the extra to
     * VoteDetailActivity.
     */
    ArrayList<VoteDetailInfo> voteDetailInfos = new ArrayList<>();
    private String voteId;
    private WaitingDialog waitingDialog;
    /**
     * Gates the list event handler; it is true while this screen is in front and false once it has
     * launched another screen.
     */
    public boolean isJump = true;

    /**
     * Message 2 dismisses the waiting dialog if it is showing; all other codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
					if(waitingDialog!=null&&waitingDialog.isShowing()) {
						waitingDialog.dismiss();
					}
                    break;
                default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_home);
        MobclickAgent.onEvent(mInstance, "toupiao");
        EventAgent.onEvent(EventID.VOTE);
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

        layoutVote = (LinearLayout) findViewById(R.id.layout_vote);
        ivVote = (ImageView) findViewById(R.id.iv_vote);
        tvVote = (TextView) findViewById(R.id.tv_vote);

        layoutPerson = (LinearLayout) findViewById(R.id.layout_person);
        ivPerson = (ImageView) findViewById(R.id.iv_person);
        tvPerson = (TextView) findViewById(R.id.tv_person);

        layoutGroup = (LinearLayout) findViewById(R.id.layout_group);
        ivGroup = (ImageView) findViewById(R.id.iv_group);
        tvGroup = (TextView) findViewById(R.id.tv_group);

        layoutRecord = (LinearLayout) findViewById(R.id.layout_record);
        ivRecord = (ImageView) findViewById(R.id.iv_record);
        tvRecord = (TextView) findViewById(R.id.tv_record);

        // Builds one StateListDrawable per tile because a Drawable holds a single set of bounds
        // and one callback, so one instance cannot back four views. The corner radius is 16 scaled
        // by ViewUtil.x.
        int round = ViewUtil.x(mInstance, 16);
        StateListDrawable s1 = new StateListDrawable();
        // StateListDrawable uses the first matching entry: the pressed fill applies while pressed,
        // and the negated state matches every other time.
        s1.addState(new int[]{android.R.attr.state_pressed}, new RectFDrawable(Color.parseColor("#3c414e")).setRadius(round));
        s1.addState(new int[]{-android.R.attr.state_pressed}, new RectFDrawable(Color.parseColor("#4A505F")).setRadius(round));
        StateListDrawable s2 = new StateListDrawable();
        s2.addState(new int[]{android.R.attr.state_pressed}, new RectFDrawable(Color.parseColor("#3c414e")).setRadius(round));
        s2.addState(new int[]{-android.R.attr.state_pressed}, new RectFDrawable(Color.parseColor("#4A505F")).setRadius(round));
        StateListDrawable s3 = new StateListDrawable();
        s3.addState(new int[]{android.R.attr.state_pressed}, new RectFDrawable(Color.parseColor("#3c414e")).setRadius(round));
        s3.addState(new int[]{-android.R.attr.state_pressed}, new RectFDrawable(Color.parseColor("#4A505F")).setRadius(round));
        StateListDrawable s4 = new StateListDrawable();
        s4.addState(new int[]{android.R.attr.state_pressed}, new RectFDrawable(Color.parseColor("#3c414e")).setRadius(round));
        s4.addState(new int[]{-android.R.attr.state_pressed}, new RectFDrawable(Color.parseColor("#4A505F")).setRadius(round));
        layoutVote.setBackgroundDrawable(s1);
        layoutPerson.setBackgroundDrawable(s2);
        layoutGroup.setBackgroundDrawable(s3);
        layoutRecord.setBackgroundDrawable(s4);

        viewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // All four tiles go to this activity's onClick, which tells them apart by view id.
        layoutVote.setOnClickListener(this);
        layoutPerson.setOnClickListener(this);
        layoutGroup.setOnClickListener(this);
        layoutRecord.setOnClickListener(this);

    }

    @Override
    protected void resetViewSize() {
        LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        titleLayoutParams.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(titleLayoutParams);
        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));

        // Each tile gets the same scaled box, icon size, text size and top text margin; the person
        // and record icons use 124 instead of 120.
        ViewUtil.size_y(mInstance, 320, 300, layoutVote);
        ViewUtil.size_y(mInstance, 120, 120, ivVote);
        ViewUtil.font(mInstance, 42, tvVote);
        ViewUtil.margins_y(mInstance, 0, 16, 0, 0, tvVote);

        ViewUtil.size_y(mInstance, 320, 300, layoutPerson);
        ViewUtil.size_y(mInstance, 124, 124, ivPerson);
        ViewUtil.font(mInstance, 42, tvPerson);
        ViewUtil.margins_y(mInstance, 0, 16, 0, 0, tvPerson);

        ViewUtil.size_y(mInstance, 320, 300, layoutGroup);
        ViewUtil.size_y(mInstance, 120, 120, ivGroup);
        ViewUtil.font(mInstance, 42, tvGroup);
        ViewUtil.margins_y(mInstance, 0, 16, 0, 0, tvGroup);

        ViewUtil.size_y(mInstance, 320, 300, layoutRecord);
        ViewUtil.size_y(mInstance, 124, 124, ivRecord);
        ViewUtil.font(mInstance, 42, tvRecord);
        ViewUtil.margins_y(mInstance, 0, 16, 0, 0, tvRecord);
    }

    /**
     * Sends OpenStudentAnswer and shows a toast if sendData reports failure. The payload depends
     * on whether a MutualBean extra came with the launching intent.
     */
    public void OpenVote() {
        Log.i(TAG, "OpenVote()");
        MutualBean mutualBean = (MutualBean) getIntent().getSerializableExtra("MutualBean");
        boolean flag = false;
        if (mutualBean != null) {
            // With a MutualBean, the command carries a SendResponse built from its RunningModule
            // and ToStartModule; without one, the bare command is sent.
            flag = sendData(GsonUtils.getByte(CommandProtocol.OpenStudentAnswer, new SendResponse("1", mutualBean.RunningModule, mutualBean.ToStartModule)));
        } else {
            flag = sendData(GsonUtils.getByte(CommandProtocol.OpenStudentAnswer));
        }
        if (flag) {
            Log.i(TAG, "OpenAnswer() success");
        } else {
            showToast(getString(R.string.start_answer_error));
        }
    }

    /**
     * The tile ids differ, so at most one branch runs. Each branch clears isJump before starting
     * its screen so that incoming vote lists do not open a detail screen on top of it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_vote) {
            isJump = false;
            startActivity(new Intent(mInstance, VoteActivity.class));
        }
        if (v.getId() == R.id.layout_person) {
            isJump = false;
            startActivity(new Intent(mInstance, VotePersonActivity.class));
        }
        if (v.getId() == R.id.layout_group) {
            isJump = false;
            startActivity(new Intent(mInstance, VoteGroupActivity.class));
        }
        if (v.getId() == R.id.layout_record) {
            isJump = false;
            startActivity(new Intent(mInstance, VoteRecordActivity.class));
        }
    }


    /**
     * Reopens the gate each time this screen returns to the front, including after a child screen
     * closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isJump = true;
    }

    /**
     * 如果返回结果仅一个就跳转
     */
    public void flush() {
        // Lists of size 0 or 2 and above do nothing. For a single entry, state 1 opens the detail
        // screen with detailType 2 and state 2 with detailType 3. Any other state opens nothing,
        // though currentVoteDetailInfo and voteId are still updated.
        if (voteDetailInfos.size() == 1) {
            //如果只有一个 那么就直接跳转
            currentVoteDetailInfo = voteDetailInfos.get(0);
            voteId = currentVoteDetailInfo.getClassVoteId();
            try {
                int voteState = currentVoteDetailInfo.getVoteState();

                switch (voteState) {
                    case 1:
                        // Cleared before starting the detail screen so that later lists are
                        // ignored until onResume.
                        isJump = false;
                        Intent intents = new Intent();
                        intents.setClass(mInstance, VoteDetailActivity.class);
                        intents.putExtra("detailType", 2);
                        intents.putExtra(VoteDetailInfo.class.getSimpleName(), voteDetailInfos);
                        startActivity(intents);
                        break;

                    case 2:
                        isJump = false;
                        Intent intentss = new Intent();
                        intentss.setClass(mInstance, VoteDetailActivity.class);
                        intentss.putExtra("detailType", 3);
                        intentss.putExtra(VoteDetailInfo.class.getSimpleName(), voteDetailInfos);
                        startActivity(intentss);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ArrayList<VoteDetailInfo> tempVoteDetailInfos) {
        // Copies the elements into this activity's own list rather than keeping the posted list,
        // then lets flush decide whether to navigate.
        if (tempVoteDetailInfos != null && isJump) {
            voteDetailInfos.clear();
            voteDetailInfos.addAll(tempVoteDetailInfos);
            flush();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String obStr) {
        // Only the exact string "exit" finishes the screen; empty strings and other values are
        // ignored.
        if (!TextUtil.isEmpty(obStr) && obStr.equals("exit")) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The back arrow also comes through here, since its click handler calls onBackPressed.
        super.onBackPressed();
        // CloseStudentVote is sent after the normal back handling, every time the user leaves
        // this screen by back.
        sendData(GsonUtils.getByte(CommandProtocol.CloseStudentVote));
    }
}
