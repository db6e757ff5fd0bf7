/*
 * Shows one class vote to the teacher: its questions paged in a ViewPager with a dot indicator,
 * the voted and unvoted counts, and an elapsed-time clock, while the buttons send stop, repeat,
 * push-to-board and close commands through sendData. initView picks a mode from the static
 * detailType. Mode 0 takes the list cached in SocketClientHandler and runs the clock, modes 1 and
 * 4 request the record and wait, and modes 2 and 3 read a serialized list from the intent. Lists
 * arriving on EventBus replace voteDetailInfos and are drawn by flush, which renders a list only
 * when it holds exactly one vote.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClientHandler;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.ui.vote.PointView;
import com.cylalix.eschoolbag.mobclass.ui.vote.adapter.ViewPagerAdapter;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.SendVoteInfoRequest;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.SendVoteQuestionId;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteDetailInfo;
import com.cylalix.eschoolbag.mobclass.ui.vote.utils.TimeFromat;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 投票-进行中的投票
 */
public class VoteDetailActivity extends BaseActivity {

    private BackView viewback;
    private TextView tvTitle, tvRight;// 标题
    private View viewTitle;// 标题布局
    private RelativeLayout pager_layout;
    private ViewPager viewPager;
    private PointView pointView;
    private ViewPagerAdapter adapter;
    LinearLayout bottom_lyt;

    Button vote_stop, vote_push, vote_reset, vote_close;

    private TextView time_textview, voted_num_textview, novote_num_textview;
    /**
     * Static, so one value is shared by every instance; the stop and reset buttons rewrite it and
     * flush reads it to decide how the clock is shown.
     */
    public static int detailType;/*0:进行中的班级投票；1:结束的班级投票;2:历史投票查看；3：已结束的历史投票查看；4：消息中心，过期未结束的投票*/
    VoteDetailInfo currentVoteDetailInfo;
    /**
     * Vote records that flush draws from; only a single-element list is shown, and any other size
     * leaves the screen as it was.
     */
    ArrayList<VoteDetailInfo> voteDetailInfos = new ArrayList<VoteDetailInfo>();
    private WaitingDialog waitingDialog;
    private String voteId;
    private ImageView previous_img, next_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_detail);

        // Sets the clock origin; the timer subtracts this from the current time, and the reset
        // button and flush in mode 2 move it.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {
        // A missing extra falls back to 0, the in-progress mode.
        detailType = getIntent().getIntExtra("detailType", 0);
        waitingDialog = new WaitingDialog(mInstance);
        waitingDialog.setWaitingText(getString(R.string.waiting));
        viewTitle = findViewById(R.id.layout_title);
        viewback = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        time_textview = (TextView) findViewById(R.id.time_textview);
        voted_num_textview = (TextView) findViewById(R.id.voted_num_textview);
        novote_num_textview = (TextView) findViewById(R.id.novote_num_textview);
        RelativeLayout nextLayout = (RelativeLayout) findViewById(R.id.next_lyt);

        pager_layout = (RelativeLayout) findViewById(R.id.pager_layout);
        viewPager = (ViewPager) findViewById(R.id.pager);
        pointView = (PointView) findViewById(R.id.point_view);
        previous_img = (ImageView) findViewById(R.id.previous_img);
        next_img = (ImageView) findViewById(R.id.next_img);

        vote_stop = (Button) findViewById(R.id.vote_stop);
        bottom_lyt = (LinearLayout) findViewById(R.id.bottom_lyt);
        vote_reset = (Button) findViewById(R.id.vote_reset);
        vote_push = (Button) findViewById(R.id.vote_push);
        vote_close = (Button) findViewById(R.id.vote_close);
        // The resource format strings receive an HTML font tag so the count shows in color; these
        // zero values are replaced by flush once data arrives.
        String voted_msg = String.format(getString(R.string.vote_voted), "<font color='#8bdf7d'>" + 0 + "</font>");
        voted_num_textview.setText(Html.fromHtml(voted_msg));
        String novote_msg = String.format(getString(R.string.vote_no_vote), "<font color='#e60012'>" + 0 + "</font>");
        novote_num_textview.setText(Html.fromHtml(novote_msg));

        adapter = new ViewPagerAdapter(this);
        // The adapter reports the page count for the dots and each page change; page changes also
        // go through pointChange, which may ask for that question's info.
        adapter.setonPageListener(new ViewPagerAdapter.OnPageListener() {
            @Override
            public void onPageNum(int num) {
                pointView.setCount(num);
            }

            @Override
            public void onPageChange(int num) {
                pointChange(num);
                pointView.setIndex(num);
            }
        });
        previous_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first page; the next arrow below caps at the last question index,
                // so with 3 questions it stops at index 2.
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
            }
        });
        next_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getCurrentItem() < currentVoteDetailInfo.getQuestions().size() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });
        // Gives the adapter an empty record so the pager can be set up before any vote data
        // exists.
        currentVoteDetailInfo = new VoteDetailInfo();
        adapter.setData(currentVoteDetailInfo);//初始化显示
        viewPager.setAdapter(adapter);
        viewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole list, not only the shown record, as a serializable extra keyed
                // by the class's simple name.
                startActivity(new Intent(mInstance, VotePersonInfoActivity.class).putExtra(VoteDetailInfo.class.getSimpleName(), voteDetailInfos));
            }
        });

        vote_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "vote_stop.........");
                // Mode 1 also makes later flush calls skip the mode-2 clock restart.
                VoteDetailActivity.detailType = 1;//结束此轮投票
                // Freezes the clock at the moment of stopping, then removes the repeating runnable
                // so the shown time stays fixed.
                countTime = System.currentTimeMillis() - startTime;
                time_textview.setText(TimeFromat.sec2Time((int) countTime / 1000));
                timeHandler.removeCallbacks(recordTimeRunnable);
                boolean sendData = sendData(GsonUtils.getByte(CommandProtocol.StopStudentVote));
                // The stop button is swapped for the result buttons only if the command was sent;
                // otherwise it stays and can be pressed again.
                if (sendData) {
                    vote_stop.setVisibility(View.GONE);
                    bottom_lyt.setVisibility(View.VISIBLE);
                }
                flush();
            }
        });

        vote_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays until mHandler gets message 2, which the EventBus subscriber
                // sends after new data arrives.
                waitingDialog.show();
                VoteDetailActivity.detailType = 0;//再发此轮投票
                sendData(GsonUtils.getByte(CommandProtocol.StudentVoteAgain, new SendVoteInfoRequest(voteId)));

                bottom_lyt.setVisibility(View.GONE);
                vote_stop.setVisibility(View.VISIBLE);
                // Restarts the clock from zero for the repeated round and resumes the 500 ms
                // ticking.
                startTime = System.currentTimeMillis();
                timeHandler.post(recordTimeRunnable);
            }
        });

        vote_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendData(GsonUtils.getByte(CommandProtocol.VoteMapToBoard));
                // Finishes directly instead of going through onBackPressed, so CloseStudentVote is
                // not sent on this path.
                finish();
            }
        });

        vote_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the string "exit" to EventBus subscribers before leaving; onBackPressed
                // then also sends CloseStudentVote.
                EventBus.getDefault().post("exit");
                onBackPressed();
            }
        });


        // Modes 0 and 2 hide the result buttons, while modes 1, 3 and 4 hide the stop button.
        // Modes 1 and 4 have no data yet, so they show the waiting dialog and request the record.
        if (detailType == 0) {//进行中的投票
            bottom_lyt.setVisibility(View.GONE);
            timeHandler.post(recordTimeRunnable);
            if (SocketClientHandler.tempVoteDetailInfos != null) {
                // Uses the list object held by SocketClientHandler itself, not a copy; if that is
                // null the empty list stays and flush draws nothing.
                voteDetailInfos = SocketClientHandler.tempVoteDetailInfos;
            }
            flush();
        } else if (detailType == 1) {//班级投票结束查看
            vote_stop.setVisibility(View.GONE);
            waitingDialog.show();
            mHandler.post(requestDataRunnable);
        } else if (detailType == 2) {//历史投票查看
            bottom_lyt.setVisibility(View.GONE);
            voteDetailInfos = (ArrayList<VoteDetailInfo>) getIntent().getSerializableExtra(VoteDetailInfo.class.getSimpleName());
            flush();
        } else if (detailType == 3) {//已结束的历史投票
            vote_stop.setVisibility(View.GONE);
            voteDetailInfos = (ArrayList<VoteDetailInfo>) getIntent().getSerializableExtra(VoteDetailInfo.class.getSimpleName());
            flush();
        } else if (detailType == 4) {//进行中的投票；消息中心，过期未结束
            vote_stop.setVisibility(View.GONE);
            waitingDialog.show();
            mHandler.post(requestDataRunnable);//重新请求投票数据
        }
    }

    /**
     * Index of the last page handled by pointChange; starting at 0 means landing on the first page
     * never sends a request by itself.
     */
    private int point = 0;

    /**
     * 当滑动切换问题起用的事件
     *
     * @param point
     */
    private void pointChange(int point) {
        // Only a change of page sends a request, so repeated reports of the same page send
        // nothing. Swiping from page 0 to page 2 sends the id of question 2 of the current record.
        if (this.point != point) {
            this.point = point;
            sendData(GsonUtils.getByte(CommandProtocol.GetVoteQuesitonInfo, new SendVoteQuestionId(currentVoteDetailInfo.getQuestions().get(this.point).getId())));

        }
    }

    @Override
    protected void resetViewSize() {

        // 标题
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        // Title height and font sizes are scaled for the device by ViewUtil.
        layoutParams.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(layoutParams);
        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
        tvRight.setTextSize(ViewUtil.font(mInstance, 32));

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) pager_layout.getLayoutParams();
        layoutParams1.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Fixes the pager area at 320 dip converted to pixels, filling the width.
        layoutParams1.height = ViewUtil.dip2px(mInstance, 320.0F);
        pager_layout.setLayoutParams(layoutParams1);
    }

    public void flush() {
        // Any size other than one leaves every view unchanged, including the empty list present
        // before data arrives.
        if (voteDetailInfos.size() == 1) {
            currentVoteDetailInfo = voteDetailInfos.get(0);
            // Keeps the vote id for the repeat command sent by vote_reset.
            voteId = currentVoteDetailInfo.getClassVoteId();
            adapter.setData(currentVoteDetailInfo);

            if (detailType == 2) {
                // In history viewing the clock continues from the vote's elapsed seconds: while
                // less than a second has been counted, startTime is moved back by getStartSeconds,
                // so a vote started 90 seconds ago reads 90 seconds and counts on from there.
                if (countTime < 1000) {
                    startTime = System.currentTimeMillis() - currentVoteDetailInfo.getStartSeconds() * 1000;
                }
                timeHandler.post(recordTimeRunnable);
            }


            // Ended or expired votes show their stored duration as a fixed value with no ticking.
            if (detailType == 3 || detailType == 4) {
                time_textview.setText(TimeFromat.sec2Time(currentVoteDetailInfo.getStartSeconds()));
            }

            Log.e(TAG, "currentVoteDetailInfo.getVotedNum():" + currentVoteDetailInfo.getVotedNum() + "   currentVoteDetailInfo.getUnvotedNum():" + currentVoteDetailInfo.getUnvotedNum());
            // Same colored formatting as the zero placeholders, now with the record's real counts.
            String voted_msg = String.format(getString(R.string.vote_voted), "<font color='#8bdf7d'>" + currentVoteDetailInfo.getVotedNum() + "</font>");
            voted_num_textview.setText(Html.fromHtml(voted_msg));
            String novote_msg = String.format(getString(R.string.vote_no_vote), "<font color='#e60012'>" + currentVoteDetailInfo.getUnvotedNum() + "</font>");
            novote_num_textview.setText(Html.fromHtml(novote_msg));
        }

    }


    // 计时：每500毫秒刷新一次已用时间
    private long startTime = 0;
    private long countTime = 0;
    private Handler timeHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // Recomputes elapsed milliseconds from startTime; the int cast happens before
                    // dividing, so 65,400 ms shows as 65 seconds.
                    countTime = System.currentTimeMillis() - startTime;
                    time_textview.setText(TimeFromat.sec2Time((int) countTime / 1000));

                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Updates the clock and reschedules itself every 500 ms until removeCallbacks is called on
     * timeHandler.
     */
    Runnable recordTimeRunnable = new Runnable() {
        @Override
        public void run() {
            timeHandler.sendEmptyMessage(1);
            timeHandler.postDelayed(recordTimeRunnable, 500);
        }
    };

    /**
     * Message 2 closes the waiting dialog if it is showing; other codes fall to the default branch
     * and do nothing.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }

    };
    Runnable requestDataRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the vote id from the intent extra "voteId" and asks for the vote record with
            // GetVoteRecordInfo; the data shown afterwards arrives through onEventMainThread.
            voteId = getIntent().getStringExtra("voteId");
            boolean sendData = sendData(GsonUtils.getByte(CommandProtocol.GetVoteRecordInfo, new SendVoteInfoRequest(voteId)));
            if (sendData) {
                mHandler.sendEmptyMessage(1);
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ArrayList<VoteDetailInfo> tempVoteDetailInfos) {
        if (tempVoteDetailInfos != null) {
            voteDetailInfos.clear();
            voteDetailInfos.addAll(tempVoteDetailInfos);
            flush();
            mHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass handles back navigation first, then CloseStudentVote is sent on every
        // back exit, including the title buttons and vote_close.
        super.onBackPressed();
        sendData(GsonUtils.getByte(CommandProtocol.CloseStudentVote));
    }

    @Override
    protected void onDestroy() {
        // Removes the repeating runnable and any queued tick so the clock no longer updates views
        // after the activity is destroyed.
        timeHandler.removeCallbacks(recordTimeRunnable);
        timeHandler.removeMessages(1);
        super.onDestroy();
    }

}
