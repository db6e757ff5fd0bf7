/*
 * Shows the live results of a class answer round and lets the teacher mark the correct options,
 * stop the round or start it again. Each result snapshot comes in as an AnswerResultInfo, first
 * from SocketClientHandler.answerResultInfo in initView and later from EventBus events. flush()
 * redraws the whole screen from the snapshot: the timer, the option lists, the correct rate and
 * the answered counts. Teacher actions go back over the socket through sendData as SetAnswer,
 * StopAnswer, AnswerAgain or CloseAnswer commands. The elapsed-time display runs on a
 * self-reposting Runnable on timeHandler, which is driven by startTime and countTime.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.model.command.SetResult;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClientHandler;
import com.cylalix.eschoolbag.mobclass.ui.answer.adapter.AnswerOptionInfoAdapter;
import com.cylalix.eschoolbag.mobclass.ui.answer.adapter.AnswerResultAdapter;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.AnswerOptionInfo;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.AnswerResultInfo;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.ui.vote.utils.TimeFromat;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;
import com.cylalix.eschoolbag.mobclass.view.HorizontalListView;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswerDetailActivity extends BaseActivity {

    public static int detailType = 0;
    //计时
    private long startTime = 0;
    /**
     * Milliseconds since startTime, recomputed on every tick; flush reads it to tell whether the
     * local timer has already counted a full second.
     */
    private long countTime = 0;

    //选项的list结构
    ArrayList<AnswerOptionInfo> answerResultInfos = new ArrayList<AnswerOptionInfo>();
    /**
     * Both adapters get the same answerResultInfos list, so the option strip and the result list
     * always show the same options in the same order.
     */
    AnswerResultAdapter adapter;
    AnswerOptionInfoAdapter optionsAdapter;
    /**
     * The latest server snapshot; flush and the click handlers read it, and each AnswerResultInfo
     * event replaces it.
     */
    AnswerResultInfo answerResultInfo;
    /**
     * 标题
     */
    private View viewTitle;
    private BackView viewback;
    private TextView tvTitle;
    private TextView tvRight;

    private TextView time_textview;
    private RelativeLayout next_lyt;
    private TextView answered_num_textview;
    private TextView noanswer_num_textview;
    private HorizontalListView horizontalListView;
    private ListView listView;
    private TextView right_rate;
    Button answer_stop;

    /**
     * On message 1 it turns the time since startTime into whole seconds for the label; the cast
     * applies to countTime before the division, so for example 61500 ms shows as 61 seconds.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    countTime = System.currentTimeMillis() - startTime;

                    time_textview.setText(TimeFromat.sec2Time((int) countTime / 1000));
                    break;
            }
        }
    };

    /**
     * Reposts itself every 500 ms, so the label refreshes twice a second until removeCallbacks
     * stops the chain.
     */
    Runnable recordTimeRunnable = new Runnable() {
        @Override
        public void run() {
            timeHandler.sendEmptyMessage(1);
            timeHandler.postDelayed(recordTimeRunnable, 500);
        }
    };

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
    /**
     * 等待框
     */
    private WaitingDialog waitingDialog;
    /**
     * Answer type of the current snapshot, set by flush; type 5 marks a right/wrong question whose
     * option names are translated.
     */
    public int AnswerType = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_detail);
        // Keeps an earlier start time if one was already set; flush may still overwrite it
        // depending on the answer state.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initView() {
        detailType = getIntent().getIntExtra("detailType", 0);
        waitingDialog = new WaitingDialog(mInstance);
        // 等待提示文字
        waitingDialog.setWaitingText(getString(R.string.waiting));

        viewTitle = (View) findViewById(R.id.layout_title);
        viewback = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);

        time_textview = (TextView) findViewById(R.id.time_textview);
        next_lyt = (RelativeLayout) findViewById(R.id.next_lyt);
        answered_num_textview = (TextView) findViewById(R.id.answered_num_textview);
        noanswer_num_textview = (TextView) findViewById(R.id.noanswer_num_textview);
        horizontalListView = (HorizontalListView) findViewById(R.id.horizontalListView);
        listView = (ListView) findViewById(R.id.listview);
        right_rate = (TextView) findViewById(R.id.right_rate);
        answer_stop = (Button) findViewById(R.id.vote_stop);

        optionsAdapter = new AnswerOptionInfoAdapter(this);
        adapter = new AnswerResultAdapter(this);
        horizontalListView.setAdapter(optionsAdapter);
        listView.setAdapter(adapter);


        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The type is read fresh from the snapshot on each click and shadows the field of
                // the same name.
                int AnswerType = answerResultInfo.getAnswerType();
                // 类型1、3、5只能选一个正确选项，其余类型可多选
                if (AnswerType == 1
                        || AnswerType == 3||AnswerType ==5) {
                    // Single-answer types toggle the tapped option and clear all others, so at
                    // most one option stays marked correct.
                    for (int i = 0; i < answerResultInfos.size(); i++) {
                        if (i == position) {
                            if (answerResultInfos.get(position).isRightOption()) {
                                answerResultInfos.get(position).setRightOption(false);
                            } else {
                                answerResultInfos.get(position).setRightOption(true);
                            }

                        } else {
                            answerResultInfos.get(i).setRightOption(false);
                        }
                    }

                } else {
                    // Multi-answer types toggle only the tapped option and leave the other marks
                    // alone.
                    if (answerResultInfos.get(position).isRightOption()) {
                        answerResultInfos.get(position).setRightOption(false);
                    } else {
                        answerResultInfos.get(position).setRightOption(true);
                    }
                }
                optionsAdapter.setDatas(answerResultInfos);
                adapter.setDatas(answerResultInfos);
                // Concatenates the names of all options marked correct in list order, so options A
                // and C marked give "AC"; no mark gives an empty string.
                String optionName = "";
                for (int i = 0; i < answerResultInfos.size(); i++) {
                    Log.e(TAG, "sendData...........@@" + answerResultInfos.get(i).toString());
                    if (answerResultInfos.get(i).isRightOption()) {
                        optionName = optionName + answerResultInfos.get(i).getOptionName();
                        // For right/wrong questions the localized display name is mapped back to
                        // the literal the command carries, replacing the name instead of appending
                        // to it.
                        if(AnswerType==5&&getString(R.string.right).equals(answerResultInfos.get(i).getOptionName())){
                            optionName="对";
                        }else if(AnswerType==5&&getString(R.string.wrong).equals(answerResultInfos.get(i).getOptionName())){
                            optionName="错";
                        }
                    }
                }
                // The current answer round count goes with the new correct set so the receiver can
                // match it to the round.
                SetResult setResult = new SetResult(answerResultInfo.getAnswerTimes(), optionName);
                sendData(GsonUtils.getByte(CommandProtocol.SetAnswer, setResult));
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        viewback.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AnswerDetailActivity.this.onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AnswerDetailActivity.this.onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        next_lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent();
                // The whole snapshot is passed to the per-student detail screen as an extra keyed
                // by the class's simple name.
                intent.putExtra(AnswerResultInfo.class.getSimpleName(), answerResultInfo);
                intent.setClass(mInstance, AnswerPersonDetailActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes getOptionsArr directly, which works because flush builds
                // the displayed list in the same order; options with no pickers open nothing.
                if (answerResultInfo != null && !answerResultInfo.getOptionsArr().get(position).getStudentIds().isEmpty()) {
                    Intent intent = new Intent();
                    intent.setClass(mInstance, AnswerOptionDetailActivity.class);
                    intent.putExtra("optionsIndex", position);
                    intent.putExtra(AnswerResultInfo.class.getSimpleName(), answerResultInfo);
                    mInstance.startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        answer_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Log.i(TAG, "vote_stop.........");
                //1.取消计时器
                //2.停止抢答
                if (answer_stop.getText().equals(getString(R.string.stop))) {
                    // Freezes the label at the final elapsed time before the ticking chain is
                    // removed, so the display keeps the stopped value.
                    countTime = System.currentTimeMillis() - startTime;
                    time_textview.setText(TimeFromat.sec2Time((int) countTime / 1000));
                    timeHandler.removeCallbacks(recordTimeRunnable);
                    // Rounds before the third allow a restart; from round three on the button is
                    // hidden instead.
                    if (answerResultInfo != null && answerResultInfo.getAnswerTimes() < 3) {
                        answer_stop.setText(R.string.answer_again);
                        answer_stop.setBackgroundResource(R.drawable.answer_type_pressed_bg);
                    } else {
                        answer_stop.setVisibility(View.GONE);
                    }

                    sendData(GsonUtils.getByte(CommandProtocol.StopAnswer));


                } else {
                    // A restart counts from zero again, so the timer shows time since the restart,
                    // not since the first round.
                    startTime = System.currentTimeMillis();

                    answer_stop.setText(R.string.stop);
                    answer_stop.setBackgroundResource(R.drawable.answer_stop_bg);

                    sendData(GsonUtils.getByte(CommandProtocol.AnswerAgain));
                    // Posting the runnable resumes the ticks that were removed when the round was
                    // stopped.
                    timeHandler.post(recordTimeRunnable);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The first draw uses the snapshot the socket handler already holds, so the screen is
        // filled before any event arrives.
        answerResultInfo = SocketClientHandler.answerResultInfo;
        flush();
    }

    @Override
    protected void resetViewSize() {
        LinearLayout.LayoutParams viewTitleLayoutParams = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        viewTitleLayoutParams.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(viewTitleLayoutParams);

        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
        tvRight.setTextSize(ViewUtil.font(mInstance, 32));
    }


    /**
     * A null snapshot leaves the screen untouched; otherwise every view is redrawn from it, so
     * calling it again with a new snapshot just replaces the old display.
     */
    @SuppressWarnings("unchecked")
    public void flush() {
        if (answerResultInfo != null) {
            Log.e("eeeeeeeee",answerResultInfo.toString());
            Log.e("eeeeeeeee", "answerResultInfo.getAnswerState():" + answerResultInfo.getAnswerState());
            Log.e("eeeeeeeee", "answerResultInfo.getAnswerStartSeconds():" + answerResultInfo.getAnswerStartSeconds());
            Log.e("eeeeeeeee", "TimeFromat.sec2Time(answerResultInfo.getAnswerStartSeconds():" + TimeFromat.sec2Time(answerResultInfo.getAnswerStartSeconds()));
            AnswerType=answerResultInfo.getAnswerType();
            // States 0 and 1 restart the local timer from now; state 2 shows the running round;
            // state 3 shows the finished round with a frozen time.
            switch (answerResultInfo.getAnswerState()) {

                case 0:
                case 1:
                    startTime = System.currentTimeMillis();
                    timeHandler.post(recordTimeRunnable);
                    break;
                case 2:
                    // Only when the local timer has not yet passed a second is startTime
                    // back-dated by the server's elapsed seconds, e.g. 30 seconds gives now minus
                    // 30000 ms, so the first tick shows 30 instead of 0.
                    if (countTime < 1000) {
                        startTime = System.currentTimeMillis() - answerResultInfo.getAnswerStartSeconds() * 1000;
                    }
                    timeHandler.post(recordTimeRunnable);
                    answer_stop.setText(R.string.stop);
                    answer_stop.setBackgroundResource(R.drawable.answer_stop_bg);

                    break;
                case 3:
                    // A finished round shows the server's elapsed seconds instead of the local
                    // count.
                    timeHandler.removeCallbacks(recordTimeRunnable);
                    time_textview.setText(TimeFromat.sec2Time(answerResultInfo.getAnswerStartSeconds()));
                    answer_stop.setText(R.string.answer_again);
                    if (answerResultInfo != null && answerResultInfo.getAnswerTimes() < 3) {
                        answer_stop.setBackgroundResource(R.drawable.answer_type_pressed_bg);

                    } else {
                        answer_stop.setVisibility(View.GONE);
                    }
                    break;
            }
            // The display list is rebuilt from scratch on each flush, so options removed from the
            // snapshot disappear.
            answerResultInfos.clear();

            for (int i = 0; i < answerResultInfo.getOptionsArr().size(); i++) {
                AnswerOptionInfo nledefineOption = answerResultInfo.getOptionsArr().get(i);
                String optionName = nledefineOption.getOptionName();
                // For right/wrong questions an option named "1" shows as the localized right label
                // and any other name as wrong.
                if(AnswerType==5){//判断是否是判断题
                    if (optionName.equals("1")) {
                        optionName=getString(R.string.right);//根据传来的值显示对错

                    }else{
                        optionName=getString(R.string.wrong);

                    }
                    Log.e(TAG, "sendData...........##" + optionName);
                }

                boolean IsRightOption = nledefineOption.isRightOption();
                int num = nledefineOption.getStudentIds().size();
                // Each option gets the class size (submitted plus unsubmitted), so its picker
                // count can be shown against everyone, not only those who answered.
                int AllSize=answerResultInfo.getSubmittedStudentIdsArr().size() + answerResultInfo.getUnSubmitStudentIdsArr().size();
                AnswerOptionInfo newAnswer = new AnswerOptionInfo(optionName, IsRightOption, num,AllSize);
                answerResultInfos.add(newAnswer);

            }
            // A student counts as correct only if they picked every correct option and no wrong
            // one; rightIds holds that set.
            ArrayList<Integer> rightIds = new ArrayList<Integer>();
            ArrayList<Integer> wrongIds = new ArrayList<Integer>();
            boolean isFrist = true;
            for (int i = 0; i < answerResultInfo.getOptionsArr().size(); i++) {
                Log.e("eeeeeeeeeeeeee",answerResultInfo.getOptionsArr().get(i).getOptionName()+"   "+answerResultInfo.getOptionsArr().get(i).isRightOption());
                if (answerResultInfo.getOptionsArr().get(i).isRightOption()) {
                    // The first correct option seeds the set. isFrist stops a first option with no
                    // pickers from being seeded twice: the set then stays empty, and retainAll
                    // keeps it empty.
                    if (rightIds.size() == 0 && isFrist) {
                        isFrist = false;
                        rightIds.addAll(answerResultInfo.getOptionsArr().get(i).getStudentIds());
                    } else {
                        // A later correct option with no pickers means nobody picked all correct
                        // options, so the set is emptied and the scan stops early.
                        if (answerResultInfo.getOptionsArr().get(i).getStudentIds().size() == 0) {
                            rightIds.clear();
                            break;
                        }
                        rightIds.retainAll(answerResultInfo.getOptionsArr().get(i).getStudentIds());
                    }
                } else {
                    // Wrong picks pile up across all wrong options. Each later wrong option
                    // re-checks the whole pile once the right set is non-empty; after the loop
                    // the pile leaves the right set again (wrong options before the first right).
                    wrongIds.addAll(answerResultInfo.getOptionsArr().get(i).getStudentIds());
                    if (rightIds.size() > 0) {
                        for (int j = 0; j < wrongIds.size(); j++) {
                            if (rightIds.contains(wrongIds.get(j))) {
                                Log.e("eeee"," B..............rightIds.remove.........."+wrongIds.get(j));
                                // wrongIds.get(j) is an Integer, so this calls remove(Object) and
                                // drops the id rather than treating it as a list index.
                                rightIds.remove(wrongIds.get(j));
                            }
                        }
                    }

                }
            }
            // Example: options A (correct, students 1,2,3), B (wrong, student 3), C (correct,
            // students 2,3) leave only student 2 after the scan and this final removal.
            rightIds.removeAll(wrongIds);

            if (rightIds.size() > 0) {
                // Correct students over class size, rounded half-up to one decimal through
                // BigDecimal; 1 of 3 gives 33.3, and 1 of 4 gives 25.0.
                double ratenum = new BigDecimal(rightIds.size() * 100.0 / (answerResultInfo.getUnSubmitStudentIdsArr().size() + answerResultInfo.getSubmittedStudentIdsArr().size())).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                String rate = String.format(getString(R.string.right_rate), "<font color='#b1b1b1'>" + ratenum + "</font>");
                right_rate.setText(Html.fromHtml(rate) + "%");
            } else {
                String rate = String.format(getString(R.string.right_rate), "<font color='#b1b1b1'>" + 0 + "</font>");
                right_rate.setText(Html.fromHtml(rate) + "%");
            }


            optionsAdapter.setDatas(answerResultInfos);
            adapter.setDatas(answerResultInfos);

            // The counts are wrapped in font tags and rendered through Html.fromHtml, so they show
            // in color inside the localized sentences.
            String voted_msg = String.format(getString(R.string.question_answered), "<font color='#8bdf7d'>" + answerResultInfo.getSubmittedStudentIdsArr().size() + "</font>");
            answered_num_textview.setText(Html.fromHtml(voted_msg));
            String novote_msg = String.format(getString(R.string.question_no_answer), "<font color='#e60012'>" + answerResultInfo.getUnSubmitStudentIdsArr().size() + "</font>");
            noanswer_num_textview.setText(Html.fromHtml(novote_msg));
        }
    }

    /**
     * Runs on the main thread, so flush can touch views directly; a null event keeps the current
     * snapshot.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AnswerResultInfo answerResultInfo) {
        if (answerResultInfo != null) {
            this.answerResultInfo = answerResultInfo;
            flush();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing both the runnable and any queued message 1 stops ticks from updating views
        // after the activity is gone.
        timeHandler.removeCallbacks(recordTimeRunnable);
        timeHandler.removeMessages(1);
        super.onDestroy();
    }

    /**
     * The back view and the right title text also come here, so leaving by any of them tells the
     * other side to close the answer round.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        sendData(GsonUtils.getByte(CommandProtocol.CloseAnswer));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (!TextUtil.isEmpty(event)) {
            // Any string other than "exit" is ignored; "exit" finishes the activity directly,
            // without sending CloseAnswer.
            if (event.equals("exit")) {
                AnswerDetailActivity.this.finish();
            }
        }
    }
}
