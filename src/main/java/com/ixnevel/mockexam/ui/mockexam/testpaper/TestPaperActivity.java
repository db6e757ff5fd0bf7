/*
 * Reads the task, the seconds left and the result id from its Intent, builds the screen in code,
 * and maps each item entity class to its row delegate. It then hands control to TPCorePresenter,
 * which calls back through the ITPUIOptionView methods. Callbacks that touch views move to the
 * main thread with runOnUiThread, while the wait and answer countdowns block the calling thread
 * with sleeps. A per-second ticker keeps mRemainTime and the clock current, and that value is what
 * a submission sends. Answers are read from the adapter's items, with blank rows mapped to the
 * item they stand for.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ui.adapterv1.ItemDataDelegates;
import com.example.ui.adapterv1.MultiItemAdapter;
import com.ixnevel.corelib.core.network.RetrofitRequestManager;
import com.ixnevel.corelib.core.network.observer.ObserverCallback;
import com.ixnevel.corelib.utils.DialogUtils;
import com.ixnevel.mockexam.core.IJKAudioRecorder;
import com.ixnevel.mockexam.core.network.MoldTestRSManager;
import com.ixnevel.mockexam.entity.v0.testpager.PublishEntity;
import com.ixnevel.mockexam.ui.mockexam.records.MockExamRecordsActivity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.ITPUIOptionView;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeDryTips;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeDryTipsEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeEmpty;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeEmptyEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeModuleDesc;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeModuleDescEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeOriginal;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeOriginalEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionEdit;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionEditEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionParagraph;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionParagraphEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionSelect;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionSelectEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeTitleEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.presenter.TPCorePresenter;
import com.ixnevel.mockexam.utils.CountDownLatchWithTag;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.singsound.mrouter.core.BuildConfigs;
import com.singsound.mrouter.core.NativeConfigs;
import com.xs.utils.NetWorkUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The exam screen of a mock-exam paper: shows the current part's items, lets the presenter play,
 * time and submit them (ITPUIOptionView), and shows the answer state. The back button asks before
 * leaving; "交卷" hands the paper in at once.
 */
public class TestPaperActivity extends AppCompatActivity implements ITPUIOptionView {
    private static final String TAG = "TestPaperActivity";
    /**
     * Intent keys shared by startActivity and onCreate.
     */
    private static final String EXTRA_PUBLISH = "publish";
    private static final String EXTRA_OUT_TIME = "out_time";
    private static final String EXTRA_RESULT_ID = "result_id";

    /**
     * Package-visible so that StartTaskCallback can add its switch work and clear it on failure;
     * onDestroy disposes it.
     */
    CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Created in onCreate; every exam step after that goes through it.
     */
    private TPCorePresenter mPresenter;
    private PublishEntity mPublishEntity;
    private String mResultId;
    /**
     * Seconds left; it starts from the Intent value and goes down with each tick.
     */
    private long mRemainTime;
    /**
     * Final and created with the activity, so buildViews can attach it before the delegates are
     * added.
     */
    private final PaperAdapter mAdapter = new PaperAdapter();
    private TextView mStateView;
    private TextView mTimeView;

    public static void startActivity(Context context, PublishEntity publishEntity, long outTime, String resultId) {
        Intent intent = new Intent(context, TestPaperActivity.class);
        intent.putExtra(EXTRA_PUBLISH, publishEntity);
        intent.putExtra(EXTRA_OUT_TIME, outTime);
        intent.putExtra(EXTRA_RESULT_ID, resultId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPublishEntity = (PublishEntity) getIntent().getSerializableExtra(EXTRA_PUBLISH);
        mResultId = getIntent().getStringExtra(EXTRA_RESULT_ID);
        // Without the extra this is 0, so the clock shows 剩余 00:00 from the first tick.
        mRemainTime = getIntent().getLongExtra(EXTRA_OUT_TIME, 0);
        // Views come first because the ticker and the presenter callbacks write to mTimeView and
        // mStateView.
        buildViews();
        HashMap<Class, ItemDataDelegates> delegates = new HashMap<>();
        delegates.put(SSTypeEmptyEntity.class, new SSTypeEmpty());
        delegates.put(SSTypeDryTipsEntity.class, new SSTypeDryTips());
        // Title items are drawn by the same delegate as dry tips.
        delegates.put(SSTypeTitleEntity.class, new SSTypeDryTips());
        delegates.put(SSTypeModuleDescEntity.class, new SSTypeModuleDesc());
        delegates.put(SSTypeOriginalEntity.class, new SSTypeOriginal());
        delegates.put(SSTypeQuestionEditEntity.class, new SSTypeQuestionEdit());
        delegates.put(SSTypeQuestionParagraphEntity.class, new SSTypeQuestionParagraph());
        delegates.put(SSTypeQuestionSelectEntity.class, new SSTypeQuestionSelect());
        mAdapter.addItemDelegate(delegates);
        // Built after the adapter has its delegates, since the presenter's callbacks fill the
        // adapter.
        mPresenter = new TPCorePresenter(mPublishEntity, mRemainTime, mResultId, this);
        // The clock starts before the first part, counting down from mRemainTime.
        notifyTotalTimeThread();
        mPresenter.startExam(0);
    }

    private void buildViews() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        Button back = new Button(this);
        back.setText("退出");
        back.setOnClickListener(view -> {
            // The activity handler runs before tracking, so if it throws, the click is never reported.
            TestPaperActivity.onBackClick(this, view);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        bar.addView(back);
        mTimeView = new TextView(this);
        bar.addView(mTimeView);
        Button next = new Button(this);
        next.setText("下一部分");
        next.setOnClickListener(view -> {
            // The handler runs first; if it throws, trackViewOnClick is skipped.
            TestPaperActivity.onNextPartClick(this, view);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        bar.addView(next);
        Button submit = new Button(this);
        submit.setText("交卷");
        submit.setOnClickListener(view -> {
            submitPaper();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        bar.addView(submit);
        root.addView(bar);
        mStateView = new TextView(this);
        root.addView(mStateView);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(mAdapter);
        // The list takes the height that the bar and the state line leave.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    /** Back: asks whether to leave the exam; the answers handed in so far stay. */
    static void onBackClick(TestPaperActivity activity, View view) {
        // Sends the button through the same confirm dialog as the system back key.
        activity.onBackPressed();
    }

    /** Next part: goes on to the following part of the paper. */
    static void onNextPartClick(TestPaperActivity activity, View view) {
        // Neither a replay nor tips, so this button always moves forward.
        activity.startSwitch(false, false);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default finish, so the system back key can only leave through 退出.
        new AlertDialog.Builder(this)
                .setMessage("确定退出考试吗？已提交的作答会保留。")
                .setNegativeButton("继续考试", null)
                .setPositiveButton("退出", (dialog, which) -> finish())
                .show();
    }

    /** Hands the paper in now, as complete, with the answers on screen. */
    private void submitPaper() {
        // StartTaskCallback closes this on both success and failure.
        DialogUtils.showLoadingDialog(this, "交卷中");
        RetrofitRequestManager<String> request = new RetrofitRequestManager<>(this);
        request.setSourceObservable(MoldTestRSManager.getInstance().startTestTask(
                BuildConfigs.getInstance().getAccessToken(), mPublishEntity.taskId, String.valueOf(mRemainTime),
                "1", "", "", "", mResultId, getAnswerOfQuestion(0, mAdapter.getItemCount() - 1)));
        // false means no part switch, so success shows the completion dialog.
        request.setObserverCallback(new StartTaskCallback(this, false, 0));
        request.subscribe();
    }

    void resetCurrentEvalParams() {
        // Posted to the main thread, so any thread may call it.
        runOnUiThread(() -> mStateView.setText(""));
    }

    /** Restarts the ticker of the exam's remaining time. */
    void notifyTotalTimeThread() {
        // Captured once: each tick's count is subtracted from this start, so tick 5 from 300 gives
        // 295, and the result stops at 0.
        final long start = mRemainTime;
        mCompositeDisposable.add(Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    long left = Math.max(0, start - tick);
                    mRemainTime = left;
                    mTimeView.setText(String.format(Locale.CHINA, "剩余 %02d:%02d", left / 60, left % 60));
                }));
    }

    /** Stops the audio being played (the prompt before a recording). */
    void dingStopRecord() {
        IJKAudioRecorder.getInstance().pausePlaying();
    }

    /** Goes on to the next part, or replays the current one. */
    void startSwitch(boolean replay, boolean showTips) {
        // The tips text goes up before the presenter moves on.
        if (showTips) drawUIListenTips();
        if (replay) mPresenter.reStartExam();
        else mPresenter.nextPaper();
    }

    /**
     * Called from StartTaskCallback.onFailure after the composite has been cleared.
     */
    void submitTPinfoFailureDialog(String code, boolean isHttpError) {
        new AlertDialog.Builder(this)
                .setMessage(isHttpError ? "网络异常，交卷失败" : "交卷失败（" + code + "）")
                .setNegativeButton("取消", null)
                .setPositiveButton("重试", (dialog, which) -> submitPaper())
                .show();
    }

    @Override
    protected void onDestroy() {
        mPresenter.deAttach();
        mCompositeDisposable.dispose();
        // Closes any loading dialog in case the screen goes away while a request is running.
        DialogUtils.closeLoadingDialog();
        super.onDestroy();
    }

    private void state(String text) {
        // Posts the text to the main thread so that the exam thread can call it.
        runOnUiThread(() -> mStateView.setText(text));
    }

    /** Counts down on the calling (exam) thread, showing the seconds left. */
    private void countDown(String label, double seconds) {
        // Whole seconds only: 2.7 shows 2s, then 1s, and waits 2 seconds in total. A value of 0 or
        // less returns at once, and the loop also stops when the activity is finishing.
        for (int left = (int) seconds; left > 0 && !isFinishing(); left--) {
            state(label + " " + left + "s");
            try {
                // Blocks the calling thread, so calling this on the main thread would freeze the
                // screen.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt ends the countdown early.
                return;
            }
        }
    }

    @Override
    public void drawUIGettingPrepareInfo() {
        // Posted to the main thread like the other draw callbacks.
        runOnUiThread(() -> DialogUtils.showLoadingDialog(this, "获取准备信息"));
    }

    @Override
    public void drawUIGettingPrepareOver() {
        runOnUiThread(DialogUtils::closeLoadingDialog);
    }

    @Override
    public boolean isNetConnected() {
        return NetWorkUtil.getInstance().isConnected(this);
    }

    @Override
    public void drawUIPaperSubmitting() {
        state("提交中…");
    }

    @Override
    public void drawUIPaperSubmitCompleted() {
        state("提交完成");
    }

    @Override
    public void drawUIPaperSubmitFailed(CountDownLatchWithTag countDownLatch, String errorMsg, boolean isTimeout) {
        // Cannot be cancelled, so the only way out is 继续, which counts down the latch for whoever
        // waits on it; a null latch is allowed.
        runOnUiThread(() -> new AlertDialog.Builder(this)
                .setMessage(errorMsg == null ? "提交失败" : errorMsg)
                .setCancelable(false)
                .setPositiveButton("继续", (dialog, which) -> {
                    if (countDownLatch != null) countDownLatch.countDown();
                })
                .show());
    }

    @Override
    public void drawUICompletePaper() {
        // Cannot be cancelled; its only exit opens the records list and closes the exam.
        runOnUiThread(() -> new AlertDialog.Builder(this)
                .setMessage("试卷已全部提交")
                .setCancelable(false)
                .setPositiveButton("查看成绩", (dialog, which) -> {
                    MockExamRecordsActivity.startActivity(this);
                    finish();
                })
                .show());
    }

    @Override
    public void drawOnePaperOnView(ArrayList<Object> testPaperList) {
        // Swaps in the part's items on the main thread.
        runOnUiThread(() -> mAdapter.replace(testPaperList));
    }

    @Override
    public void drawMoreThanZeroPlay(int count) {
        // count is zero-based, so 1 shows 第2遍播放.
        state("第" + (count + 1) + "遍播放");
    }

    @Override
    public void drawUIListenQuestion() {
        state("请听题");
    }

    @Override
    public void drawUIAnswerTime(boolean isAudio, double seconds) {
        // Spoken and written answers differ only in the label; both block for the given seconds.
        countDown(isAudio ? "请开始录音作答" : "请作答", seconds);
    }

    @Override
    public void drawUIWaitTime(double seconds) {
        countDown("请准备", seconds);
    }

    @Override
    public void drawUIListenTips() {
        state("请听提示");
    }

    /** Answers of the items from start to end: "answer[id]" to the picked letter or the text. */
    @Override
    public HashMap<String, String> getAnswerOfQuestion(int start, int end) {
        // Keys look like answer[q12]; a later item with the same id overwrites an earlier one.
        HashMap<String, String> answers = new HashMap<>();
        List<Object> items = mAdapter.items();
        // start is clamped to 0 and the loop stops at the list's end, so start 0 and end 5 over
        // three items reads indices 0 to 2.
        for (int i = Math.max(0, start); i <= end && i < items.size(); i++) {
            // Blank rows are read as the item they stand for.
            Object item = shown(items.get(i));
            if (item instanceof SSTypeQuestionSelectEntity) {
                SSTypeQuestionSelectEntity select = (SSTypeQuestionSelectEntity) item;
                // A select item without a ChoiceEntity adds no key.
                if (select.mChoiceEntities != null) {
                    // selectedLetter gives "" when nothing is picked, so an unanswered choice
                    // still sends its key.
                    answers.put("answer[" + select.mChoiceEntities.id + "]", select.mChoiceEntities.selectedLetter());
                }
            } else if (item instanceof SSTypeQuestionEditEntity) {
                SSTypeQuestionEditEntity edit = (SSTypeQuestionEditEntity) item;
                // Text answers go as they are, including null.
                answers.put("answer[" + edit.id + "]", edit.answer);
            }
        }
        return answers;
    }

    /** The item a blank row stands in for, else the row's own item. */
    private static Object shown(Object item) {
        // Only a blank row with a tag is unwrapped; an untagged one stays as it is.
        if (item instanceof SSTypeEmptyEntity && ((SSTypeEmptyEntity) item).tag != null) {
            return ((SSTypeEmptyEntity) item).tag;
        }
        return item;
    }

    @Override
    public void drawUICurrentReading(int previous, int current) {
        runOnUiThread(() -> {
            List<Object> items = mAdapter.items();
            // Clears the old row before marking the new one, so when both indices are equal the
            // row ends up marked as reading.
            setReading(items, previous, false);
            setReading(items, current, true);
            // One full refresh covers both changed rows.
            mAdapter.notifyDataSetChanged();
        });
    }

    private static void setReading(List<Object> items, int index, boolean reading) {
        // Out-of-range indices, such as -1, are ignored.
        if (index < 0 || index >= items.size()) return;
        Object item = shown(items.get(index));
        // Only SSTypeEntity items carry a reading flag; other rows are left alone.
        if (item instanceof SSTypeEntity) ((SSTypeEntity) item).isReading = reading;
    }

    @Override
    public String getNativeCachePath() {
        return NativeConfigs.getMockExamRecordPath(this);
    }

    /** Items from start to end were handed in: their text answers can't be changed any more. */
    @Override
    public void disableEdit(int start, int end) {
        runOnUiThread(() -> {
            List<Object> items = mAdapter.items();
            // Uses the same clamping as getAnswerOfQuestion.
            for (int i = Math.max(0, start); i <= end && i < items.size(); i++) {
                Object item = shown(items.get(i));
                // Only text-answer items are locked; choice rows are not changed here.
                if (item instanceof SSTypeQuestionEditEntity) ((SSTypeQuestionEditEntity) item).enable = false;
            }
            mAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void drawUINoUserInfo(CountDownLatchWithTag latch, String errorMsg) {
        runOnUiThread(() -> new AlertDialog.Builder(this)
                .setMessage(errorMsg)
                .setCancelable(false)
                .setPositiveButton("退出", (dialog, which) -> {
                    // Releases the waiting thread before the screen closes.
                    latch.countDown();
                    finish();
                })
                .show());
    }

    /** The part's items, replaced as a whole when a part starts. */
    private static class PaperAdapter extends MultiItemAdapter {
        List<Object> items() {
            // Returns the adapter's own backing list, so edits made through it show after a
            // notify.
            return mTList;
        }

        void replace(List<Object> items) {
            mTList.clear();
            // Notifies between clear and addAll, so the list drops the old rows before the new
            // ones are added.
            notifyDataSetChanged();
            addAll(items);
        }
    }

    /**
     * Result callback for starting a test task; it carries the category id and the switch flag
     * captured when the request was made.
     */
    static class StartTaskCallback implements ObserverCallback<String> {
        final TestPaperActivity testPaperActivity;
        final int categoryId;
        final boolean isSwitchQuestion;

        /**
         * Stores the activity to call back into, plus the switch flag and category id that decide
         * what success does.
         */
        StartTaskCallback(TestPaperActivity activity, boolean isSwitchQuestion, int categoryId) {
            this.testPaperActivity = activity;
            this.isSwitchQuestion = isSwitchQuestion;
            this.categoryId = categoryId;
        }

        @Override
        public void onSuccess(String data) {
            // Closes the loading dialog that submitPaper opened.
            DialogUtils.closeLoadingDialog();
            Log.w(TAG, "startTestTask onSuccess: " + data);
            // Eval params are reset before any switch, so the next question never starts with the
            // previous one's state.
            this.testPaperActivity.resetCurrentEvalParams();
            if (this.isSwitchQuestion) {
                // Category 106 stops recording on a new thread, then startSwitch runs on the main
                // thread. Adding the subscription to the activity's disposable lets it be cancelled
                // with the activity.
                this.testPaperActivity.mCompositeDisposable.add(Observable.just(this.categoryId).observeOn(Schedulers.newThread()).doOnNext(categoryId -> stopRecordIfNeeded(this, categoryId)).observeOn(AndroidSchedulers.mainThread()).subscribe(categoryId -> switchToNextPart(this, categoryId)));
            }
            // Runs on every success, whether or not a switch was requested.
            this.testPaperActivity.notifyTotalTimeThread();
            if (!this.isSwitchQuestion) {
                // With no switch the paper is done, so the completion dialog, which cannot be
                // cancelled, follows.
                this.testPaperActivity.drawUICompletePaper();
            }
        }

        /**
         * Background step: only category 106 stops the recording; any other id passes through.
         */
        static void stopRecordIfNeeded(StartTaskCallback callback, Integer categoryId) throws Exception {
            if (categoryId == 106) {
                callback.testPaperActivity.dingStopRecord();
            }
        }

        static void switchToNextPart(StartTaskCallback callback, Integer categoryId) throws Exception {
            // The category id is not used: every success with a switch moves forward one part.
            callback.testPaperActivity.startSwitch(false, false);
        }

        @Override
        public void onFailure(String code, String message, boolean isHttpError) {
            Log.d(TAG, "startTestTask onFailure: " + code + "  message: " + message);
            // clear() cancels what is running but leaves the composite usable for later additions.
            this.testPaperActivity.mCompositeDisposable.clear();
            DialogUtils.closeLoadingDialog();
            this.testPaperActivity.submitTPinfoFailureDialog(code, isHttpError);
        }
    }
}
