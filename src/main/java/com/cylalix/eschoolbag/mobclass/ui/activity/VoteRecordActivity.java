/*
 * Lists the class's vote records and opens the detail screen for a tapped record. Each onResume
 * posts a runnable that sends the GetVoteRecordList command. The records come back as a list event
 * on the main thread, which replaces voteDetailInfos, refreshes the adapter and dismisses the
 * waiting dialog shown in initView. isJump is cleared when a record is opened and set again on
 * resume, so list events are accepted only while this screen is in front. Leaving by back also
 * sends CloseStudentVote, and an "exit" string event finishes the activity.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.ui.vote.adapter.VoteRecordAdapter;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteDetailInfo;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  投票记录
 */
public class VoteRecordActivity extends BaseActivity {


    /**
     * The same list is given to the adapter, and incoming records are copied into it rather than
     * replacing it.
     */
    ArrayList<VoteDetailInfo> voteDetailInfos = new ArrayList<VoteDetailInfo>();
    /**
     * 投票记录列表
     */
    private ListView record_listview;

    private View viewTitle;
    private BackView viewback;
    private TextView tvTitle;
    private TextView tvRight;
    private VoteRecordAdapter adapter;
    private WaitingDialog waitingDialog;
    /**
     * True while this screen should accept list events, and false from a record tap until the next
     * onResume.
     */
    public boolean isJump = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_record);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {
        // Stays shown until the first accepted record list sends message 2 to the handler.
        waitingDialog = new WaitingDialog(mInstance);
        waitingDialog.setWaitingText(getString(R.string.waiting));
        waitingDialog.show();

        viewTitle = (View) findViewById(R.id.layout_title);
        viewback = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);

        record_listview = (ListView) findViewById(R.id.record_listview);
        adapter = new VoteRecordAdapter(this);
        adapter.setDatas(voteDetailInfos);
        record_listview.setAdapter(adapter);
        record_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cleared before starting the detail screen, so list events arriving while it is
                // open do not overwrite these records.
                isJump = false;
                Intent intent = new Intent();
                intent.setClass(mInstance, VoteDetailActivity.class);
                // detailType 4 and the record's classVoteId are passed as extras. position indexes
                // voteDetailInfos directly, which matches the rows because the adapter was given
                // this list.
                intent.putExtra("detailType", 4);
                intent.putExtra("voteId", voteDetailInfos.get(position).getClassVoteId());

                startActivity(intent);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }

        });

        viewback.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    @Override
    protected void resetViewSize() {
        LinearLayout.LayoutParams viewTitleLayoutParams = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        viewTitleLayoutParams.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(viewTitleLayoutParams);
        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
        tvRight.setTextSize(ViewUtil.font(mInstance, 32));
    }


    public void flush() {
        // An empty result empties the rows shown too: the adapter holds this same list.
        if (voteDetailInfos.size() > 0) {
            adapter.setDatas(voteDetailInfos);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Created on the main thread, so its messages and the posted request runnable run there. Only
     * what 2, sent after records arrive, has an effect: it closes the waiting dialog if it is
     * still showing. what 1, sent after a successful request, falls to the default case and does
     * nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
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

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables list events and asks for a fresh record list each time the screen comes to
        // the front, including on return from the detail screen.
        isJump = true;
        mHandler.post(requestDataRunnable);
    }

    Runnable requestDataRunnable = new Runnable() {
        @Override
        public void run() {
            // sendData reports whether the command went out, and message 1 follows only when it
            // did.
            boolean requestOk = sendData(GsonUtils.getByte(CommandProtocol.GetVoteRecordList));
            if (requestOk)
                mHandler.sendEmptyMessage(1);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ArrayList<VoteDetailInfo> tempVoteDetailInfos) {
        // Ignored while isJump is false, which is between a record tap and the next onResume.
        if (tempVoteDetailInfos != null && isJump) {
            voteDetailInfos.clear();
            voteDetailInfos.addAll(tempVoteDetailInfos);
            flush();
            mHandler.sendEmptyMessage(2);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (!TextUtil.isEmpty(event) && event.equals("exit")) {
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sent after super.onBackPressed, so the close command goes out as the screen is being
        // left.
        sendData(GsonUtils.getByte(CommandProtocol.CloseStudentVote));
    }

}
