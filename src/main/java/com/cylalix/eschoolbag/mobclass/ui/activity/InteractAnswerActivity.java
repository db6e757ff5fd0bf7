/*
 * Runs the student side of an interactive answering session, driven by commands passed through
 * sendData. Once the views exist it sends an open command, carrying module info when a MutualBean
 * extra is present. After that, each StudentAnswer event delivered on the main thread overwrites
 * the session fields. init then chooses which cached fragment to show and pushes the counts and
 * the expected answer into it. The fragments call the public methods to choose a type, start,
 * restart or submit, and each of those sends one command. Leaving always goes through a
 * confirmation dialog that sends the close command before finishing.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.model.bean.MutualBean;
import com.cylalix.eschoolbag.mobclass.model.bean.StudentAnswer;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.command.SendResponse;
import com.cylalix.eschoolbag.mobclass.service.model.command.CheckAnswer;
import com.cylalix.eschoolbag.mobclass.service.model.command.SetQuestionType;
import com.cylalix.eschoolbag.mobclass.service.model.command.SetResult;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonDialog;
import com.cylalix.eschoolbag.mobclass.ui.fragment.InteractAnswerJudgeFragment;
import com.cylalix.eschoolbag.mobclass.ui.fragment.InteractAnswerLetterFragment;
import com.cylalix.eschoolbag.mobclass.ui.fragment.InteractAnswerNumFragment;
import com.cylalix.eschoolbag.mobclass.ui.fragment.InteractAnswerTypeFragment;
import com.cylalix.eschoolbag.mobclass.ui.fragment.InteractAnsweringFragment;
import com.cylalix.eschoolbag.mobclass.ui.fragment.JFragment;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InteractAnswerActivity extends BaseActivity {
    // ***************************************
    // 声明全局变量
    // ***************************************
    private final static String TAG = InteractAnswerActivity.class.getName();
    private View viewTitle;
    private BackView view_back;
    private TextView tvTitle;
    private InteractAnswerJudgeFragment answerJudgeFragment;
    private InteractAnswerNumFragment answerNumFragment;
    private InteractAnswerLetterFragment answerLetterFragment;
    private InteractAnswerTypeFragment answerTypeFragment;
    private InteractAnsweringFragment answeringFragment;
    /**
     * Indexed by round: the entry at index i is the expected answer for round i + 1.
     */
    private List<String> RightAnswerList = null;
    private JFragment currFragment;
    /**
     * These fields mirror the latest StudentAnswer event. answerType is also written by
     * setAnswerType, so whichever write comes last wins.
     */
    private int answerState;
    private int answerTimes;
    private int answerType;
    private int answerCount;
    /**
     * A round number starting at 1. It serves both as the list position in init and as the round
     * tag in sendAnswer.
     */
    private int CurrentAnswerTimes;
    /**
     * The expected answer for the current round, or an empty string when none can be found.
     */
    private String result = null;
    private boolean isReplay = false;
    private CommonDialog mCommonHintDialog;


    // ***************************************
    // 声明生命周期
    // ***************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interact_answer);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {
        viewTitle = findViewById(R.id.layout_title);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        view_back = (BackView) findViewById(R.id.view_back);
        view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                closeDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The dialog is built once and reused; closeDialog sets its title, message and callback
        // again on every call.
        mCommonHintDialog = new CommonDialog(this);

        // The open command goes out as soon as the views exist. Its outcome is only logged or
        // shown as a toast.
        OpenAnswer();
        MobclickAgent.onEvent(mInstance, "xueshengdati");
        EventAgent.onEvent(EventID.ANSWERTIMES);

    }

    /**
     * 设置当前答题类型
     */
    public void setAnswerType(int type) {
        // This only stores the type. startAnswer later sends it, and changeFragment reads it to
        // pick an input fragment.
        this.answerType = type;
    }

    /**
     * 开始答题
     */
    public void startAnswer() {
        // The answering fragment is shown before the start command goes out, and that command
        // carries the current answerType.
        setAnsweringFragment();
        send_startAnswer();
    }

    /**
     * 再次答题
     */
    public void restartAnswer() {
        // Unlike startAnswer, the restart command carries no type, so the sender keeps whatever
        // type it last had.
        setAnsweringFragment();
        send_resetAnswer();
    }

    /**
     * 切换Fragment
     */
    public void changeFragment() {

        // Types 1 and 2 map to the numeric fragment, 3 and 4 to the letter fragment, and 5 to the
        // judge fragment. Any other value leaves the current fragment in place.
        switch (answerType) {
            case 1:
            case 2:
                setAnswerNumFragment();
                break;
            case 3:
            case 4:
                setAnswerLetterFragment();
                break;
            case 5: //判断
                setAnswerJudgeFragment();
                break;
        }

    }

    public void setAnswerTypeFragment() {
        // Each fragment is created lazily and cached. Switching back reuses the same instance, and
        // newInstance receives this activity.
        if (answerTypeFragment == null) {

            answerTypeFragment = InteractAnswerTypeFragment.newInstance(mInstance);
        }
        showFragment(answerTypeFragment);
    }

    public void setAnsweringFragment() {
        if (answeringFragment == null) {
            answeringFragment = InteractAnsweringFragment.newInstance(mInstance);
        }
        showFragment(answeringFragment);
    }

    public void setAnswerLetterFragment() {
        if (answerLetterFragment == null) {
            answerLetterFragment = InteractAnswerLetterFragment.newInstance(mInstance);
        }
        showFragment(answerLetterFragment);
    }

    public void setAnswerNumFragment() {
        if (answerNumFragment == null) {
            answerNumFragment = InteractAnswerNumFragment.newInstance(mInstance);
        }
        showFragment(answerNumFragment);
    }

    public void setAnswerJudgeFragment() {
        if (answerJudgeFragment == null) {
            answerJudgeFragment = InteractAnswerJudgeFragment.newInstance(mInstance);
        }
        showFragment(answerJudgeFragment);
    }

    private void showFragment(JFragment fragment) {
        // The method returns at once if the fragment is already current, so repeated events in the
        // same state queue no transactions.
        if (currFragment != fragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (currFragment != null) {
                transaction.hide(currFragment);
            }
            // The first show adds the fragment into content_layout; later shows reveal the hidden
            // instance. Fragments are only hidden, never removed, so every fragment visited stays
            // in the manager.
            if (!fragment.isAdded()) {
                transaction.add(R.id.content_layout, fragment).commit();
            } else {
                transaction.show(fragment).commit();
            }
            // currFragment is updated right away, before the committed transaction runs, so init
            // can address the new fragment in the same call.
            currFragment = fragment;
        }
    }

    @Override
    protected void resetViewSize() {
        // The cast requires the title view's parent to be a LinearLayout; any other parent throws
        // ClassCastException here.
        LinearLayout.LayoutParams viewTitleLayoutParams = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        viewTitleLayoutParams.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(viewTitleLayoutParams);
        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));

    }

    /**
     * 互动答题开始（发送命令）
     */
    public void OpenAnswer() {
        Log.i(TAG, "OpenAnswer()");

        // The extra may be missing, in which case the open command is sent without a SendResponse.
        MutualBean mutualBean = (MutualBean) getIntent().getSerializableExtra("MutualBean");

        boolean isSuccess;
        if (mutualBean != null) {
            isSuccess = sendData(GsonUtils.getByte(CommandProtocol.OpenStudentAnswer,
                    new SendResponse("1", mutualBean.RunningModule, mutualBean.ToStartModule)));
        } else
            isSuccess = sendData(GsonUtils.getByte(CommandProtocol.OpenStudentAnswer));
        // A failed send only shows a toast; the activity stays open with no fragment shown.
        if (isSuccess)
            Log.i(TAG, "OpenAnswer() success");
        else
            showToast(getString(R.string.start_answer_error));
    }

    /**
     * 提交答案（发送命令）
     */
    public void sendAnswer(String result) {
        // The answer is tagged with CurrentAnswerTimes from the last event, so a submission
        // belongs to the round the other side last reported.
        Log.i(TAG, CurrentAnswerTimes + "result..." + result);
        Log.i(TAG, new SetResult(CurrentAnswerTimes, result).toString());
        sendData(GsonUtils.getByte(CommandProtocol.SetStudentAnswer, new SetResult(CurrentAnswerTimes, result)));
    }

    /**
     * 设置答题模式
     */
    public void send_answerMode(int type, int count) {
        // The type and option count are sent as is and are not stored here; the local copies
        // change only through events or setAnswerType.
        Log.i(TAG, new SetQuestionType(type, count).toString());
        sendData(GsonUtils.getByte(CommandProtocol.SetAnswerMode, new SetQuestionType(type, count)));
    }

    /**
     * 查询当前发送答案次数
     */
    public void send_CurrentAnswerTime(int currentAnswer) {
        sendData(GsonUtils.getByte(CommandProtocol.CheckStudentAnswerCount, new CheckAnswer(currentAnswer)));
    }


    public void send_startAnswer() {
        sendData(GsonUtils.getByte(CommandProtocol.StartStudentAnswer, new SetQuestionType(answerType)));
    }

    public void send_stopAnswer() {
        sendData(GsonUtils.getByte(CommandProtocol.StopStudentAnswer));
    }

    public void send_resetAnswer() {
        sendData(GsonUtils.getByte(CommandProtocol.StudentAnswerAgain));
    }

    public void send_closeAnswer() {
        sendData(GsonUtils.getByte(CommandProtocol.CloseStudentAnswer));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StudentAnswer studentAnswer) {
        // A null event is ignored and leaves all session fields unchanged.
        if (studentAnswer != null) {
            Log.i(TAG, "studentAnswer " + studentAnswer.toString());
            this.answerState = studentAnswer.getAnswerState();// 答题状态
            this.answerTimes = studentAnswer.getAnswerSumTimes();//答题总次数
            this.answerType = studentAnswer.getQuestionTypes();//当前答题类型
            this.answerCount = studentAnswer.getOptionCount();//答案选项个数
            this.CurrentAnswerTimes = studentAnswer.getCurrentAnswerTimes();//当前答题次数
            this.RightAnswerList = studentAnswer.getRightAnswerList();//正确答案列表
            // init runs only after every field has been updated, because it reads all of them.
            init();
            Log.i(TAG, "接收到Service中互动答题的命令" + answerType);

        }

    }

    private void init() {
        Log.i(TAG, "answerState..." + answerState);
        // State 1 shows type selection, 2 the answering fragment and 3 the input fragment for
        // answerType. Other states keep the current fragment, but it is still refreshed below.
        switch (answerState) {
            case 1:
                setAnswerTypeFragment();

                break;
            case 2:
                setAnsweringFragment();
                break;
            case 3:
                changeFragment();
                break;
            default:
                break;
        }
        Log.i(TAG, "answerType..." + answerType);
        // For example, round 2 with the list [A, C] gives C. A null list, round 0 (index -1) or a
        // round past the end of the list throws, and the fallback is an empty string.
        try {
            result = RightAnswerList.get(CurrentAnswerTimes - 1);
        } catch (Exception e) {
            result = "";
        }
        Log.i(TAG, "answerState..." + answerTimes + "  CurrentAnswerTimes..." + CurrentAnswerTimes + " result=" + result);
        // Only the current fragment is updated. The judge fragment gets no option count, the type
        // fragment gets only answerType, and the answering fragment gets nothing.
        if (currFragment != null) {
            Log.i(TAG, "init: currFragment.getName" + currFragment.getClass().getSimpleName());
            if (currFragment instanceof InteractAnswerLetterFragment) {
                ((InteractAnswerLetterFragment) currFragment).setAnswerTimes(answerTimes);
                ((InteractAnswerLetterFragment) currFragment).setAnswerCount(answerCount);
                ((InteractAnswerLetterFragment) currFragment).setCurrAnswerTimes(CurrentAnswerTimes);
                ((InteractAnswerLetterFragment) currFragment).checkResult(result);
            } else if (currFragment instanceof InteractAnswerNumFragment) {
                ((InteractAnswerNumFragment) currFragment).setAnswerTimes(answerTimes);
                ((InteractAnswerNumFragment) currFragment).setAnswerCount(answerCount);
                ((InteractAnswerNumFragment) currFragment).setCurrAnswerTimes(CurrentAnswerTimes);
                ((InteractAnswerNumFragment) currFragment).checkResult(result);
            } else if (currFragment instanceof InteractAnswerJudgeFragment) {
                ((InteractAnswerJudgeFragment) currFragment).setAnswerTimes(answerTimes);
                ((InteractAnswerJudgeFragment) currFragment).setCurrAnswerTimes(CurrentAnswerTimes);
                ((InteractAnswerJudgeFragment) currFragment).checkResult(result);
            } else if (currFragment instanceof InteractAnswerTypeFragment) {
                ((InteractAnswerTypeFragment) currFragment).setAnswerType(answerType);
                ((InteractAnswerTypeFragment) currFragment).setAnswerType(answerType);
            }
        } else {
            Log.i(TAG, "init: currFragment is null");
        }

    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes this screen directly; it always asks
        // for confirmation first.
        closeDialog();
    }

    public void closeDialog() {

        // The dialog title is the teacher name stored in preferences under "teacherName".
        String title = PreferencesUtil.getStringData(this, "teacherName");
        mCommonHintDialog.setTitleMsg(title);
        mCommonHintDialog.setMessage(getString(R.string.make_sure_quit_answer));
        mCommonHintDialog.setOnCommonCallback(new CommonCallback() {
            @Override
            public void onConfirm() {
                // Only confirming ends the session: the close command is sent first, then the
                // activity finishes.
                sendData(GsonUtils.getByte(CommandProtocol.CloseStudentAnswer));
                finish();
            }
        });
        mCommonHintDialog.show();
    }
}
