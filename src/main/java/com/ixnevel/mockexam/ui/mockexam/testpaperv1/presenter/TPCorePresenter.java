/*
 * Runs a timed exam paper by paper. For the selected paper it has the view draw every item, then
 * walks the items in order on a new thread, waiting, playing audio a set number of times and
 * opening answer windows, and blocks on latches until each playback, recording or submission
 * finishes. Spoken answers are recorded through TPEngineManager, whose onResult and onEnd
 * callbacks fill the request, record and connection ids and release mCountDownLatch. The answers
 * read from the view are then submitted with those ids and the remaining time kept by a one-second
 * timer. Every UI call goes through mUiOption and is skipped once deAttach has cleared it.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.ixnevel.corelib.core.AudioStateCallback;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.analytics.AnalyticsEventAgent;
import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;
import com.ixnevel.corelib.utils.FileUtil;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.mockexam.core.IJKAudioRecorder;
import com.ixnevel.mockexam.core.TPEngineManager;
import com.ixnevel.mockexam.core.network.MoldTestRSManager;
import com.ixnevel.mockexam.core.pager.PagerVersionHelper;
import com.ixnevel.mockexam.entity.v0.testpager.PublishEntity;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity.DataBean.PaperDetailDataBean;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity.DataBean.PaperPageListBean;
import com.ixnevel.mockexam.impl.IEngineEndCallback;
import com.ixnevel.mockexam.impl.IEngineResultCallback;
import com.ixnevel.mockexam.ui.mockexam.AnswerHomeActivity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.ITPUIOptionView;
import com.ixnevel.mockexam.utils.CountDownLatchWithTag;
import com.ixnevel.mockexam.utils.SSoundUtils;
import com.singsound.mrouter.core.BuildConfigs;
import com.singsound.mrouter.core.NativeConfigs;
import com.singsound.mrouter.core.UserInfoConfigs;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class TPCorePresenter implements IEngineEndCallback, IEngineResultCallback {
    public static final String TAG = TPCorePresenter.class.getSimpleName();
    private CompositeDisposable mCompositeDisposable;
    private Disposable mTimerDisposable;
    /**
     * Decremented once per second by the timer on an io thread and clamped at 0; its value when a
     * submission is built is sent as submitTime.
     */
    private long mCurrentTime;//卷子当前考试剩余时间
    /**
     * Stays null until the first playback, which is why pausePlayer checks it before pausing.
     */
    private IJKAudioRecorder ijkAudioRecorder;
    private final int mPaperSize;//试卷 数量
    private final PaperDetailDataBean mPaperDetailData;//试卷详情
    /**
     * Outer index is the paper, inner list is that paper's items in the order they are drawn and
     * run.
     */
    private List<List<PaperPageListBean>> mPaperPageList;//试卷content数据
    /**
     * These three ids are set by onResult and cleared by resetRequestId; a recorded answer is
     * submitted only when all three are non-empty.
     */
    private String mCurrentRequestId = "";
    private String mCurrentConnectId = "";
    private String mCurrentRecordId = "";
    private final String mResultId;//试卷 resultId
    private final String mTaskId;//试卷 taskId
    private final TPEngineManager mTpEngineManager;//评测引擎
    /**
     * Replaced before each recording and released by onEnd or onResult, which set code to the
     * engine error id or to 0 on a result.
     */
    private CountDownLatchWithTag mCountDownLatch;
    /**
     * Set to null by deAttach; isAttached reads this, so every UI call after teardown is skipped.
     */
    private ITPUIOptionView mUiOption;
    /**
     * Can move outside 0..mPaperSize-1 through nextPaper or prePaper; startExam checks the range
     * before using it.
     */
    private int mCurrentPaper = 0;//当前考试卷号

    public TPCorePresenter(PublishEntity publishEntity, long outTime, String resultId, ITPUIOptionView view) {
        this.mUiOption = view;
        // Both lists are read from static fields, so they must be filled before this presenter is
        // built; mPaperSize is fixed here and not recomputed.
        this.mPaperPageList = AnswerHomeActivity.sPaperPageList;
        this.mPaperDetailData = AnswerHomeActivity.sPaperDetailData;
        this.mPaperSize = mPaperPageList.size();
        this.mCompositeDisposable = new CompositeDisposable();
        this.mCurrentTime = outTime;
        this.mResultId = resultId;
        this.mTaskId = publishEntity.taskId;
        mTpEngineManager = new TPEngineManager(BuildConfigs.getInstance().getApplication());
        // The engine is initialised and both callbacks point at this presenter before any
        // recording can start, so results always reach onEnd and onResult.
        mTpEngineManager.initSingEnge();
        //设置回调
        mTpEngineManager.setIEngineEndCallback(this);
        mTpEngineManager.setIEngineResultCallback(this);
        //计时器
        mTimerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe((Long aLong) -> {
                    // interval(0, 1) ticks at once and then every second, so an outTime of 1800
                    // becomes 1799 immediately and reaches 0 at the tick 1799 seconds later.
                    mCurrentTime -= 1;
                    Log.e("TAG_TP", "interval :" + mCurrentTime + "  " + aLong + " at n");
                    // Once the time runs out the value stays at 0 instead of going negative.
                    if (mCurrentTime <= 0) {
                        mCurrentTime = 0;
                    }
                });
        // An initial latch so engine callbacks have a target even before the first recorded answer
        // replaces it.
        mCountDownLatch = CountDownLatchWithTag.instance(1);
    }


    /**
     * 绘制单个试卷
     */
    private void drawViewOnPaper(int paperIndex) {
        // Builds the view list for one paper; no scheduler is set, so the whole pipeline runs
        // synchronously and the view is drawn before doStartExamRx is called.
        List<PaperPageListBean> listBeans = mPaperPageList.get(paperIndex);
        ArrayList<Object> lists = new ArrayList<>();
        // Each item is converted by PagerVersionHelper.ssTypeFormat according to its stitle type;
        // order is kept because every step emits synchronously.
        Observable.fromIterable(listBeans)
                .flatMap(l -> Observable.just(l))
                .filter(l -> true)
                .map(L -> PagerVersionHelper.ssTypeFormat(L.getStitle_type(), L))
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object paperPageListBeans) {
                        lists.add(paperPageListBeans);
                    }

                    // If a conversion throws, the stream ends here and onComplete never runs, so
                    // nothing is drawn for this paper.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // The view receives the full list at once, only after every item has been
                        // converted.
                        notifyUIDrawPaper(lists);
                    }
                });
    }

    /**
     * 通知更新ui 绘制界面
     */
    private void notifyUIDrawPaper(ArrayList<Object> paperPageListBeans) {
        if (isAttached()) {
            mUiOption.drawOnePaperOnView(paperPageListBeans);
        }
    }

    /**
     * 是不是最后一张试卷
     *
     * @return true is !
     */
    private boolean isLastPaper(PaperPageListBean listBean) {
        // True only when the current paper is the final one and no later item in it still opens an
        // answer window; with 3 papers, mCurrentPaper must be 2.
        return mCurrentPaper == mPaperSize - 1
                && hasMoreQuestion(listBean) == 0;
    }

    /**
     * 开始下一试卷
     */
    public void nextPaper() {
        // No bounds check here; stepping past the last paper reaches the else branch of startExam.
        mCurrentPaper++;
        pausePlayer();
        // Disposing stops the running item walk; a new composite is needed because RxJava disposes
        // anything added to a disposed CompositeDisposable.
        mCompositeDisposable.dispose();
        mCompositeDisposable = new CompositeDisposable();
        // Ids from the previous paper's recording must not be sent with the next paper's answers.
        resetRequestId();
        startExam();
    }


    /**
     * 开始上一张
     */
    public void prePaper() {
        // Called on paper 0 this gives -1, which startExam treats as out of range.
        mCurrentPaper--;
        pausePlayer();
        mCompositeDisposable.dispose();
        mCompositeDisposable = new CompositeDisposable();
        resetRequestId();
        startExam();
    }


    /**
     * UI通知开始考试 指定哪张
     */
    public void startExam(int paperIndex) {
        // The index is taken as given; startExam checks whether it is in range.
        mCurrentPaper = paperIndex;
        startExam();
    }

    /**
     * UI通知 重开一项（新的paper数据）
     */
    public void reStartExam() {
        // Same teardown as nextPaper but keeps mCurrentPaper, so the current paper is drawn and
        // run again from its first item.
        mCompositeDisposable.dispose();
        mCompositeDisposable = new CompositeDisposable();
        resetRequestId();
        //重新
        startExam();
    }

    /**
     * 开始/切换/继续考试
     */
    private void startExam() {
        // An empty paper list is reported before any index is checked.
        if (mPaperSize == 0) {
            notifyUINoPaperData();
        } else if (mCurrentPaper >= 0 && mCurrentPaper < mPaperSize) {
            //绘制试卷
            drawViewOnPaper(mCurrentPaper);
            //做题
            doStartExamRx(mCurrentPaper);
        } else {
            // Reached when mCurrentPaper is negative or past the last paper.
            notifyUINoMorePaperData();
        }
    }


    /**
     * 开始考试 播放音频列表+通知UI显示
     */
    private void doStartExamRx(int paperIndex) {
        // observeOn moves all item handling to a new thread, because playback, recording and
        // submission below block on latches for as long as they take.
        Disposable subscribe = Observable.just(paperIndex)
                .observeOn(Schedulers.newThread())
                .flatMap((paper) -> Observable.fromIterable(mPaperPageList.get(paperIndex)))//当前paper 大list
                .groupBy((listBean) -> {
                    Log.e(TAG, "accept:apply ");
                    // Items are split by whether they carry an order_time list: true runs the
                    // listed steps in order, false falls back to the single-field rules further
                    // down.
                    return isListNotEmpty(listBean.getOrder_time());
                })
                .flatMap(group -> {
                    Observable<PaperPageListBean> doOnNext;
                    // groupBy emits on the one upstream thread and doOnNext runs inline, so items
                    // from both groups are handled strictly one after another in paper order.
                    if (group.getKey()) {
                        //有提交题
                        doOnNext = group.doOnNext((listBean) -> {
                            // Every step below touches the view, so the whole item is skipped once
                            // deAttach has run.
                            if (isAttached()) {
                                List<String> orderTime;
                                //通知UI 执行第几个
                                notifyUICurrentIndex(listBean);
                                orderTime = listBean.getOrder_time();
                                // 按 order_time 顺序依次执行
                                for (String n : orderTime) {
                                    Log.e(TAG, "accept: " + orderTime);
                                    // Checked before each step so that, once the composite has
                                    // been disposed as deAttach does, the remaining steps of this
                                    // item are not run.
                                    if (mCompositeDisposable.isDisposed()) return;
                                    switch (n) {
                                        case "wait_time": {
                                            // Empty or missing wait_time parses as 0; the view
                                            // gets it rounded up, as in notifyUIWaitTime.
                                            double waitTime = formatDoubleSafe(listBean.getWait_time());
                                            notifyUIWaitTime(waitTime);
                                        }
                                        break;
                                        case "play_time": {
                                            // playnumber is how many times the audio is played;
                                            // the question or tips prompt is shown once before the
                                            // loop.
                                            int playnumber = formatIntSafe(listBean.getPlaynumber());
                                            String audioUrl = listBean.getAudio_url();
                                            if (isQuestion(listBean)) {
                                                notifyUIListenQuestion();//听力问题
                                            } else {
                                                notifyUIListenTips();//听力提示
                                            }
                                            boolean canDo = false;
                                            //检测数字播放
                                            canDo = playnumber > 1;
                                            // Each doPlayAudioWithUrl blocks until that playback
                                            // completes or fails, so plays run back to back.
                                            for (int i = 0; i < playnumber; i++) {
                                                if (mCompositeDisposable.isDisposed()) {
                                                    break;
                                                }
                                                // The play count is shown when more than one play is
                                                // planned or after the first; with playnumber 2 it
                                                // shows for i 0 and 1, with playnumber 1 it never
                                                // shows.
                                                if (isMoreThanZero(i) || canDo) {
                                                    notifyUINumPlayAudio(i);
                                                }
                                                //播放
                                                doPlayAudioWithUrl(audioUrl);
                                            }
                                        }
                                        break;
                                        case "answer_time": {
                                            // is_audio equal to 1 makes this a recorded answer;
                                            // any other value is a non-recorded answer that is
                                            // submitted at once.
                                            double answerTime = formatDoubleSafe(listBean.getAnswer_time());
                                            // 通知 UI 作答时间
                                            notifyAnswerTime(isAudio(listBean.getIs_audio()), answerTime, listBean);
                                        }
                                        break;
                                    }
                                }
                            }
                        });
                    } else {
                        //答案题
                        doOnNext = group.doOnNext((listBean) -> {
                            if (isAttached()) {
                                notifyUICurrentIndex(listBean);
                                //两个字段  playtime  wait_time play_time answer_time
                                String playtime = listBean.getPlaytime();
                                // Without order_time, one action is chosen per item: the first
                                // positive value among playtime, wait_time, answer_time and
                                // playnumber decides it.
                                Double playtime_l = formatDoubleSafe(playtime);
                                if (isMoreThanZero(playtime_l)) {
                                    int playCount = formatIntSafe(listBean.getPlaynumber());
                                    String playaudio = listBean.getAudio_url();
                                    // Same rule as the order_time branch: with 2 plays the count
                                    // is shown on both; here the prompt is repeated before every
                                    // play.
                                    boolean canDo = playCount > 1;
                                    //播放 play
                                    for (int i = 0; i < playCount; i++) {
                                        if (mCompositeDisposable.isDisposed()) {
                                            break;
                                        }

                                        if (isQuestion(listBean)) {
                                            notifyUIListenQuestion();//听力问题
                                        } else {
                                            notifyUIListenTips();//听力提示
                                        }
                                        if (isMoreThanZero(i) || canDo) {
                                            notifyUINumPlayAudio(i);
                                        }
                                        doPlayAudioWithUrl(playaudio);
                                    }
                                } else {
                                    //不播放
                                    double wait_time_d = formatDoubleSafe(listBean.getWait_time());
                                    // Example: playtime "0" and wait_time "5" give only a 5-second
                                    // wait, and answer_time is ignored for this item.
                                    if (isMoreThanZero(wait_time_d)) {
                                        notifyUIWaitTime(wait_time_d);
                                    } else {
                                        double answer_time_d = formatDoubleSafe(listBean.getAnswer_time());
                                        // Example: playtime and wait_time empty, answer_time "30"
                                        // opens a 30-second answer window.
                                        if (isMoreThanZero(answer_time_d)) {
                                            // 录入答案 通知 UI 作答时间
                                            notifyAnswerTime(isAudio(listBean.getIs_audio()), answer_time_d, listBean);
                                        } else {
                                            int playnumber = formatIntSafe(listBean.getPlaynumber());
                                            String audioUrl = listBean.getAudio_url();
                                            // Last fallback: plays the audio playnumber times when
                                            // nothing else is set; a playnumber of 0 or empty
                                            // means the item does nothing.
                                            if (isMoreThanZero(playnumber)) {
                                                for (int i = 0; i < playnumber; i++) {
                                                    if (mCompositeDisposable.isDisposed()) {
                                                        break;
                                                    }
                                                    if (isQuestion(listBean)) {
                                                        notifyUIListenQuestion();//听力问题
                                                    } else {
                                                        notifyUIListenTips();//听力提示
                                                    }
                                                    // Unlike the branches above, the count is shown only
                                                    // from the second play on, so a count of 2 shows it
                                                    // once.
                                                    if (isMoreThanZero(i)) {
                                                        notifyUINumPlayAudio(i);
                                                    }
                                                    doPlayAudioWithUrl(audioUrl);
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        });
                    }
                    return doOnNext;
                })
                .subscribe((L) -> {
                }, (t) -> {
                    // Any exception thrown in a step, such as a NumberFormatException from a
                    // non-numeric field, ends the walk for the rest of the paper.
                    Log.e(TAG, "accept: Throwable");
                }, () -> {

                });
        // Kept in the composite so nextPaper, prePaper, reStartExam and deAttach can dispose it.
        mCompositeDisposable.add(subscribe);
    }

    /**
     * 通知 ui 刷新索引
     */
    private void notifyUICurrentIndex(PaperPageListBean listBean) {
        // Indexes into the current paper's list; indexOf relies on equals, so an item not found
        // there gives -1 and nothing is drawn.
        List<PaperPageListBean> filterDisplayList = getFilterDisplayList();
        int current = filterDisplayList.indexOf(listBean);
        if (current != -1 && isAttached()) {
            int previous = 0;
            // Example: item 3 gives (2, 3); the first item gives (0, 0).
            if (current != 0) {
                previous = current - 1;
            }
            mUiOption.drawUICurrentReading(previous, current);
        }
    }

    /**
     * 当前item 是不是题目
     */
    private boolean isCurrentQuestion(PaperPageListBean listBean) {
        // Type "3" alone marks the item recorded and submitted as an answer; isQuestion also
        // accepts "7".
        return TextUtils.equals(listBean.getStitle_type(), "3");
    }

    /**
     * 提交当前题+下一题答题内容
     *
     * @param listBean 当前题
     */
    private void doSubmitQuestionsWithPaper(PaperPageListBean listBean) {
        if (isAttached()) {
            // Computed before submitting, as 1 or 0, and used later to decide whether to move to
            // the next paper.
            int hasMore = hasMoreQuestion(listBean);
            List<PaperPageListBean> filterDisplayList = getFilterDisplayList();
            // An item missing from the current paper's list skips the whole submission.
            int startIndex = filterDisplayList.indexOf(listBean);
            int nextIndexQuestion = 0;
            //从当前item->下一个问题之间的进行   包含  testOptionAnswer answerText
            if (startIndex != -1) {
                //获取下一题索引
                nextIndexQuestion = getNextQuestionIndex(listBean);
                //当前item 为答案
                if (isCurrentQuestion(listBean)) {
                    // When the current item is itself type "3", the answer range is just that
                    // item, start and end both equal to startIndex.
                    final int size = filterDisplayList.size();
                    nextIndexQuestion = startIndex;//当时选择下索引
                    //取最后一个索引
                    if (startIndex >= size) {
                        startIndex--;
                    }
                }
                //获取答案
                HashMap<String, String> anwserMap = mUiOption.getAnswerOfQuestion(startIndex, nextIndexQuestion);
                //variable 只读
                final int finalSIndex = startIndex;
                // Final copies so the success callback disables exactly the range that was
                // submitted.
                final int finalNPIndex = nextIndexQuestion;
                //禁用item
                mUiOption.drawUIPaperSubmitting();
                // The remaining time in seconds when the submission is built, taken from the timer
                // field.
                String submitTime = String.valueOf(mCurrentTime);
                // "1" marks the final submission of the exam, "-1" any other.
                String completelySubmit = isLastPaper(listBean) ? "1" : "-1";

                // Ids are copied before the request because the success path calls resetRequestId.
                String currentRequestId = this.mCurrentRequestId;
                String currentRecordId = this.mCurrentRecordId;
                String currentConnectId = this.mCurrentConnectId;
                Log.e(TAG, "doSubmitQuestionsWithPaper: requestId " + currentRequestId + "  recordId " + currentRecordId + "  connectionId  " + currentConnectId + " TaskId" + mTaskId + " " + anwserMap.toString());
                Observable<BaseEntity<String>> stringObservable = MoldTestRSManager.getInstance().startTestTask(
                        BuildConfigs.getInstance().getAccessToken(),
                        mTaskId,
                        submitTime,
                        completelySubmit,
                        currentRequestId,
                        currentRecordId,
                        currentConnectId,
                        mResultId,
                        anwserMap);

                //提交内容
                CountDownLatchWithTag tag = new CountDownLatchWithTag(1);
                // No scheduler is set here, so callbacks run on whatever thread the returned
                // Observable emits on.
                stringObservable.subscribe(
                        (stringBaseEntity) -> {
                            if (isAttached()) {
                                // 作答成功  必须下一个问题存在
                                boolean isJumpNext = false;
                                // hasMoreQuestion returns only 1 or 0, so the jump happens when no
                                // later item in this paper opens an answer window.
                                if (hasMore == -1
                                        ||
                                        hasMore == 0) {
                                    //跳转下一个
                                    isJumpNext = true;
                                }
                                // 作答成功  ui 上禁用 finalNPIndex item 显示答案
                                mUiOption.disableEdit(finalSIndex, finalNPIndex);
                                if (isLastPaper(listBean)) {
                                    mUiOption.drawUIPaperSubmitCompleted();//UI 提交完成
                                    mUiOption.drawUICompletePaper();//完成提交
                                } else {
                                    if (isJumpNext) {
                                        // Starts the next paper, disposing the current walk and
                                        // launching a new one on its own thread.
                                        nextPaper();
                                    }
                                    mUiOption.drawUIPaperSubmitCompleted();//UI 提交完成
                                }
                                // Clears the ids so they are not reused for the next recorded
                                // answer.
                                resetRequestId();
                                // Releases the exam thread waiting below, letting the next item
                                // start.
                                tag.countDown();
                            }
                        },
                        (e) -> {
                            Log.e(TAG, "doSubmitQuestionsWithPaper: " + e.getMessage());
                            // On failure the latch is handed to the view, so the waiting thread is
                            // released only when the view counts it down.
                            if (isAttached()) {
                                mUiOption.drawUIPaperSubmitCompleted();//UI 提交完成
                                mUiOption.drawUIPaperSubmitFailed(tag, e.getMessage(), true);
                            }
                        });
                try {
                    // Blocks the item thread until the submission is resolved, so the next item
                    // never starts while this one is pending.
                    tag.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.e(TAG, "doSubmitQuestionsWithPaper: over");
            }
        }
    }

    /**
     * 重置评测数据
     */
    private void resetRequestId() {
        // Empty ids are what notifyAnswerTime treats as having no evaluation result.
        mCurrentRequestId = "";
        mCurrentRecordId = "";
        mCurrentConnectId = "";
    }

    /**
     * 播放录音
     */
    private void playStartAudio() {
        // Plays a cue file from the view's native cache; like all playback here it blocks until
        // done.
        playAudio("startrecord.mp3");
    }

    /**
     * 停止录音
     */
    private void playStopAudio() {
        playAudio("stoprecord.mp3");
    }

    /**
     * 录音
     */
    private void playAudio(String name) {
        // The name is appended to the view's native cache directory path.
        String audioPath = getNativeCachePath() + name;
        if (!TextUtils.isEmpty(audioPath)) {
            doPlayAudioWithUrl(audioPath);
        }
    }

    /**
     * 文件缓存路径
     */
    private String getNativeCachePath() {
        // Returns an empty prefix after deAttach.
        return isAttached() ? mUiOption.getNativeCachePath() : "";
    }

    /**
     * 清脆 丁声
     */
    private void playDingAudio() {
        playAudio("ding.mp3");
    }


    /**
     * 当前的item 是不是问题
     */
    private boolean isQuestion(PaperPageListBean listBean) {
        // Types "7" and "3" get the listening-question prompt; any other type gets the
        // listening-tips prompt.
        return TextUtils.equals(listBean.getStitle_type(), "7") || TextUtils.equals(listBean.getStitle_type(), "3");
    }


    /**
     * 获取ui paper->paper_list 数据 equals PaperPageListBean
     */
    private List<PaperPageListBean> getFilterDisplayList() {
        // Not filtered: returns the current paper's full item list, the same list the view was
        // given.
        return mPaperPageList.get(mCurrentPaper);
    }

    /**
     * 下一个question数据
     *
     * @return 下一个作答项索引，不存在时为最后一个索引
     */
    private int getNextQuestionIndex(PaperPageListBean listBean) {
        List<PaperPageListBean> filterDisplayList = getFilterDisplayList();
        // Starts after the given item; if it is not in the list, indexOf gives -1 and the scan
        // starts at index 0.
        int startIndex = filterDisplayList.indexOf(listBean) + 1;
        int size;

        int dex = -1;
        size = filterDisplayList.size();
        if (startIndex < size) {
            // The label lets a match inside the inner order_time loop end the outer scan at once.
            outer:
            for (int i = startIndex; i < size; i++) {
                PaperPageListBean listBean_ = filterDisplayList.get(i);
                List<String> order_time = listBean_.getOrder_time();
                boolean appendSubmit = isListNotEmpty(order_time);
                if (appendSubmit) {
                    for (String timeKey : order_time) {
                        if (TextUtils.equals(timeKey, "answer_time")) {
                            dex = i;
                            break outer;
                        }
                    }
                } else {
                    double answerTime = formatDoubleSafe(listBean_.getAnswer_time());
                    if (isMoreThanZero(answerTime)) {
                        dex = i;
                        break;
                    }
                }
            }
        }
        //设置结尾
        if (dex == -1) {
            // Example: 5 items with the given item at 1 and answer_time "20" on item 3 gives 3;
            // with no match it gives 4, the last index.
            dex = size - 1;
        }
        return dex;
    }

    /**
     * 当前下一个item 是否存在question
     *
     * @return 1 存在, 0 不存在
     */
    private int hasMoreQuestion(PaperPageListBean listBean) {
        boolean hasDo = false;
        List<PaperPageListBean> filterDisplayList = getFilterDisplayList();
        // Same scan as getNextQuestionIndex, but it only reports whether a match exists.
        int indexOf = filterDisplayList.indexOf(listBean) + 1;
        int size;

        size = filterDisplayList.size();
        if (indexOf < size) {
            for (int i = indexOf; i < size; i++) {
                PaperPageListBean listBean_ = filterDisplayList.get(i);
                List<String> order_time = listBean_.getOrder_time();
                boolean appendSubmit = isListNotEmpty(order_time);
                if (appendSubmit) {
                    for (String timeKey : order_time) {
                        if (TextUtils.equals(timeKey, "answer_time")) {
                            hasDo = true;
                            break;
                        }
                    }
                } else {
                    double answerTime = formatDoubleSafe(listBean_.getAnswer_time());
                    if (isMoreThanZero(answerTime)) {
                        hasDo = true;
                        break;
                    }
                }
            }
        }
        // An item with order_time counts only if that list contains "answer_time"; otherwise a
        // positive answer_time counts.
        return hasDo ? 1 : 0;
    }


    /**
     * 答题倒计时
     */
    private void notifyAnswerTime(boolean isAudio, double answerTime_l, final PaperPageListBean listBean) {
        // Handles one answer window; it runs on the item thread and blocks through recording,
        // evaluation and submission.
        if (isAttached()) {
            if (isAudio) {
                // The start cue finishes playing before recording begins, because playback blocks.
                playStartAudio();
                resetRequestId();
                // A new latch for each recording, so a countdown left over from an earlier answer
                // cannot release this wait.
                mCountDownLatch = CountDownLatchWithTag.instance(1);
                boolean b = doStartRecordAudio(listBean);
                // Recording fails to start when no type "3" item follows or no student id is
                // stored.
                if (!b) {
                    String studentId = UserInfoConfigs.getInstance().getStudentId();
                    if (!TextUtils.isEmpty(studentId)) {
                        // With a student id present the failure is not caused by missing user
                        // info, so it is reported and the item ends here.
                        AnalyticsEventAgent.getInstance().EventLabelUnKnow();
                        mUiOption.drawUIPaperSubmitFailed(null, "未获取评测到结果", false);
                        return;
                    }
                    // Blocks until the user info request succeeds or the view releases the latch,
                    // then tries recording once more; the retry's result is not checked.
                    ensureUserInfoExist(null);
                    doStartRecordAudio(listBean);
                }
            }
            // deAttach may have run during the blocking calls above; any recording already started
            // is cancelled.
            if (!isAttached()) {
                cancelRecordEngineManager();
                return;
            }
            // Recording is stopped only after this call returns, so the recording lasts as long as
            // the view keeps this call running.
            mUiOption.drawUIAnswerTime(isAudio, Math.ceil(answerTime_l));
            if (isAudio) {
                doStopRecordAudio();
                playStopAudio();
                try {
                    // Waits at most 11 seconds for onResult or onEnd to release the latch after
                    // recording stops.
                    mCountDownLatch.await(11L, TimeUnit.SECONDS);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A code other than 0 means the engine ended with an error, so the recording is
                // cancelled and nothing is submitted.
                if (mCountDownLatch.code != 0) {
                    cancelRecordEngineManager();
                    if (isAttached()) {
                        // 取消评测 未获取到评测结果 mCurrentRequestId  mCurrentRecordId  mCurrentConnectId
                        mUiOption.drawUIPaperSubmitFailed(null, "未获取评测到结果", false);
                    }
                    return;
                } else {
                    // A result that lacks any of the three ids is treated like no result at all.
                    if (TextUtils.isEmpty(mCurrentRequestId) || TextUtils.isEmpty(mCurrentRecordId) || TextUtils.isEmpty(mCurrentConnectId)) {
                        cancelRecordEngineManager();
                        // 未获取到评测结果
                        if (isAttached()) {
                            mUiOption.drawUIPaperSubmitFailed(null, "未获取评测到结果", false);
                        }
                        return;
                    }
                }
                doSubmitQuestionsWithPaper(listBean);//正确数据
            } else {
                //非录音题目提交
                playDingAudio();
                // Non-recorded answers are submitted straight after the ding cue, without waiting
                // for the engine.
                doSubmitQuestionsWithPaper(listBean);//非录音 提交成功
            }
        }
    }


    /**
     * 检查userinfo 是不是存在  一般UI 调用
     */
    public void ensureUserInfoExist(CountDownLatchWithTag tag) {
        // The request sends only the access token.
        Map<String, String> params = new HashMap<>();
        params.put("access-token", BuildConfigs.getInstance().getAccessToken());
        boolean newTag = false;
        // Without a caller latch this method creates its own and blocks on it below; with one, the
        // caller decides whether to wait.
        if (tag == null) {
            newTag = true;
            tag = CountDownLatchWithTag.instance(1);
        }
        // The view shows that user info is being loaded until one of the callbacks below ends it.
        mUiOption.drawUIGettingPrepareInfo();//UI 获取准备信息
        CountDownLatchWithTag finalTag = tag;
        MoldTestRSManager.getInstance()
                .requestUserInfo(params)
                .subscribe(new Observer<BaseEntity<UserInfoSettingEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseEntity<UserInfoSettingEntity> baseEntity) {
                        if (isAttached()) {
                            mUiOption.drawUIGettingPrepareOver();//UI 获取准备信息结束
                            UserInfoSettingEntity data = baseEntity.data;
                            if (data != null) {
                                String studentId = data.studentId;
                                if (!TextUtils.isEmpty(studentId)) {
                                    // The student id is stored globally so doStartRecordAudio can
                                    // find it and the latch's tag carries it to a waiting caller.
                                    UserInfoConfigs.getInstance().setStudentId(studentId);
                                    finalTag.tag = studentId;
                                    finalTag.countDown();
                                } else {
                                    // A missing student id is a failure; the view gets the latch
                                    // and decides when to release it.
                                    mUiOption.drawUINoUserInfo(finalTag, "获取准备信息失败");
                                }
                            } else {
                                mUiOption.drawUINoUserInfo(finalTag, "获取准备信息失败");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isAttached()) {
                            mUiOption.drawUIGettingPrepareOver();//UI 获取准备信息结束
                            mUiOption.drawUINoUserInfo(finalTag, "获取准备信息失败");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Only a latch created here is awaited, so a caller-supplied latch never blocks this
        // method.
        if (newTag) {
            try {
                finalTag.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止录音
     */
    private void doStopRecordAudio() {
        // Stopping the recording lets the engine report through onResult or onEnd.
        mTpEngineManager.stopRecord();
    }

    /**
     * 开始并评测录音
     */
    private boolean doStartRecordAudio(PaperPageListBean listBean) {
        // 录音评测
        boolean isSuccess = false;
        //录音 参数
        PaperPageListBean next = null;
        //从当前item->下一个问题之间的进行   包含  testOptionAnswer answerText
        List<PaperPageListBean> filterDisplayList = getFilterDisplayList();
        // The scan starts at the given item itself, so a type "3" item records its own answer.
        final int startIndex = filterDisplayList.indexOf(listBean) + 0;
        final int lastIndex = filterDisplayList.size();
        //循环遍历 获取第一个是题目的item
        for (int i = startIndex; i < lastIndex; i++) {
            final PaperPageListBean le = filterDisplayList.get(i);
            String titleType = le.getStitle_type();
            // The first type "3" item at or after the given one supplies the recording parameters.
            if (TextUtils.equals(titleType, "3")) {
                next = le;
                break;
            }
        }
        if (next != null) {
            Log.e(TAG, "doSubmitQuestionsWithPaper: doStartRecordAudio:problemId: ===" + next.getId());
            //build params
            JSONObject jsonObject = SSoundUtils.singSoundRequestParams1(mTaskId, mPaperDetailData.getId(), next);
            String studentId = UserInfoConfigs.getInstance().getStudentId();
            // Recording starts and true is returned only when a student id is stored; otherwise
            // nothing is recorded.
            if (!TextUtils.isEmpty(studentId)) {
                mTpEngineManager.startRecordForConfig(jsonObject);
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * UI 等待时长
     */
    private void notifyUIWaitTime(double waitTime) {
        if (isAttached()) {
            // Rounded up to whole seconds, so 4.2 shows as 5.
            mUiOption.drawUIWaitTime(Math.ceil(waitTime));
        }
    }

    /**
     * 听力提示
     */
    private void notifyUIListenTips() {
        if (isAttached()) {
            mUiOption.drawUIListenTips();
        }
    }

    /**
     * 听力问题
     */
    private void notifyUIListenQuestion() {
        if (isAttached()) {
            mUiOption.drawUIListenQuestion();
        }
    }


    /**
     * 判断列表非空
     */
    private boolean isListNotEmpty(List list) {
        // Null and empty lists both count as empty.
        return list != null && !list.isEmpty();
    }


    private double formatDoubleSafe(String value) {
        // Null or empty becomes 0; any other text that is not a number makes parseDouble throw
        // NumberFormatException.
        value = TextUtils.isEmpty(value) ? "0" : value;
        return Double.parseDouble(value);
    }

    private int formatIntSafe(String value) {
        // Same rule for integers; a decimal such as "1.5" throws.
        value = TextUtils.isEmpty(value) ? "0" : value;
        return Integer.parseInt(value);
    }

    private boolean isMoreThanZero(double num) {
        return num > 0;
    }

    private boolean isEqualsOneZero(int num) {
        // True only for exactly 1.
        return num == 1;
    }


    /**
     * The item's is_audio value 1 means the answer is recorded.
     */
    private boolean isAudio(int is_audio) {
        return isEqualsOneZero(is_audio);
    }

    /**
     * 获得有几次播放权限
     */
    private void notifyUINumPlayAudio(int index) {
        if (isAttached()) {
            mUiOption.drawMoreThanZeroPlay(index);
        }
    }

    /**
     * 播放音频路径，阻塞至播放结束
     */
    private void doPlayAudioWithUrl(String playAudioUrl) {
        //play音频
        LogUtils.error("doPlayAudioWithUrl: " + playAudioUrl);
        // Empty or null URLs are skipped without playing anything or blocking.
        if (!TextUtils.isEmpty(playAudioUrl)) {
            String temp = playAudioUrl;
            try {
                // The last path segment picks a local copy, so "a/b/q1.mp3" looks for q1.mp3 in
                // the mock exam record directory and uses it if it exists.
                String[] stringNames = playAudioUrl.split("/");
                String name = stringNames[stringNames.length - 1];
                String path = NativeConfigs.getMockExamRecordPath(BuildConfigs.getInstance().getApplication());
                path += name;
                if (FileUtil.isExisted(path)) {
                    playAudioUrl = path;
                }
            } catch (Exception e) {
                playAudioUrl = temp;
            }
            LogUtils.error("doPlayAudioWithUrl play: " + playAudioUrl);
            // Released by the player's complete or error callback so the caller waits for the real
            // end of playback.
            CountDownLatch countDownLatch = new CountDownLatch(1);
            ijkAudioRecorder = IJKAudioRecorder.getInstance();
            // The player is a shared instance; keeping it in the field lets pausePlayer stop it on
            // paper change or teardown.
            ijkAudioRecorder.onPlay(true, playAudioUrl);
            // The callback is registered after playback is requested.
            ijkAudioRecorder.regist(new AudioStateCallback() {
                @Override
                public void audioPlayComplete() {
                    countDownLatch.countDown();
                    Log.w("TAG", "audioPlayComplete: " + Thread.currentThread().getName());
                }

                @Override
                public void audioPlayError() {
                    // Errors release the wait too, so a broken file does not stop the item walk.
                    countDownLatch.countDown();
                }

                @Override
                public void audioUrlDuration(long duration) {
                }
            });
            try {
                // No timeout: the thread waits until the player reports completion or an error.
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.w("TAG", "audioPlayComplete: sleep    ");
        }
    }

    /**
     * 通知无更多数据
     */
    private void notifyUINoMorePaperData() {
    }

    private void notifyUINoPaperData() {
    }

    /**
     * 获得大小
     */
    public int getPaperSize() {
        // Reads the list size at call time.
        return mPaperPageList.size();
    }

    private boolean isAttached() {
        // The view reference is the only attachment flag.
        return !(mUiOption == null);
    }

    /**
     * 取消录音
     */
    private void cancelRecordEngineManager() {
        if (mTpEngineManager != null) {
            mTpEngineManager.cancelRecord();
        }
    }

    /*
    销毁资源
     */
    public void deAttach() {
        // The view is cleared first so callbacks still running on other threads stop touching it.
        mUiOption = null;//释放
        pausePlayer();
        mCompositeDisposable.dispose();//释放订阅
        // Stops the countdown timer.
        mTimerDisposable.dispose();
        //强制取消评测
        cancelRecordEngineManager();
        EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50106));
    }

    /**
     * 暂停播放
     */
    private void pausePlayer() {
        // Nothing to pause if no audio has been played yet.
        if (ijkAudioRecorder != null) {
            ijkAudioRecorder.pausePlaying();
        }
    }


    @Override
    public void onEnd(int errorId, String errorDesc) {
        // Only non-zero error ids are handled here; a successful evaluation is expected through
        // onResult.
        if (errorId != 0) {
            Log.e(TAG, "onEnd() called with: code = [" + errorId + "], msg = [" + errorDesc + "]");
            if (isAttached()) {
                // Stores the error for notifyAnswerTime and releases its wait early instead of
                // letting the 11-second timeout run out.
                mCountDownLatch.code = errorId;
                mCountDownLatch.tag = errorDesc;
                mCountDownLatch.countDown();
            }
        }
    }

    @Override
    public void onResult(JSONObject result) {
        Log.w(TAG, "onResult 评测成功：" + result);
        if (isAttached()) {
            // Old ids are cleared first so a result missing any field leaves that id empty.
            resetRequestId();
            JSONObject paramsObjection = result.optJSONObject("params");
            if (paramsObjection != null) {
                JSONObject requestObjection = paramsObjection.optJSONObject("request");
                if (requestObjection != null) {
                    // optString returns an empty string when the key is absent, which the empty-id
                    // check in notifyAnswerTime catches.
                    mCurrentRequestId = requestObjection.optString("request_id");
                }
                JSONObject appObjection = paramsObjection.optJSONObject("app");
                if (appObjection != null) {
                    mCurrentConnectId = appObjection.optString("connect_id");
                }
            }
            mCurrentRecordId = result.optString("recordId");
            // Code 0 tells notifyAnswerTime that a result arrived; releasing the latch lets it go
            // on to submit.
            mCountDownLatch.code = 0;
            mCountDownLatch.countDown();
        }
    }
}
