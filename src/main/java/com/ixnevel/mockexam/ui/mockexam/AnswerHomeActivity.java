/*
 * Builds its view in code and loads the summary on creation. The start button then runs three
 * requests in order: publish the paper as a task, start that task, and fetch the paper through the
 * loader that PagerVersionHelper picks for the paper id. The paper goes into the two static fields
 * before TestPaperActivity opens, so the exam screen reads them rather than a passed object. All
 * requests share one CompositeDisposable, which is disposed in onDestroy.
 */
package com.ixnevel.mockexam.ui.mockexam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.utils.DialogUtils;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.mockexam.core.network.MoldTestRSManager;
import com.ixnevel.mockexam.core.pager.PagerVersionHelper;
import com.ixnevel.mockexam.entity.v0.answer.AnswerHomeEntity;
import com.ixnevel.mockexam.entity.v0.testpager.PublishEntity;
import com.ixnevel.mockexam.entity.v0.testpager.StartTestPagerEntity;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity.DataBean.PaperDetailDataBean;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity.DataBean.PaperPageListBean;
import com.ixnevel.mockexam.ui.mockexam.testpaper.TestPaperActivity;
import com.singsound.mrouter.core.BuildConfigs;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The page before a mock exam: the paper's summary, and "开始考试", which makes the exam task,
 * starts it, loads the paper (kept in sPaperPageList / sPaperDetailData for the exam screen) and
 * opens the exam screen.
 */
public class AnswerHomeActivity extends AppCompatActivity {
    private static final String EXTRA_PAPER_ID = "paper_id";

    /**
     * The shared handoff to the exam screen. keepPaper replaces it whole on each load and never
     * stores null here.
     */
    public static List<List<PaperPageListBean>> sPaperPageList = new ArrayList<>();
    /**
     * Null until a paper has loaded; while it is null, startExam falls back to 0 seconds.
     */
    public static PaperDetailDataBean sPaperDetailData;

    private final CompositeDisposable mDisposable = new CompositeDisposable();
    private String mPaperId;
    private TextView mSummaryView;

    public static void startActivity(Context context, String paperId) {
        Intent intent = new Intent(context, AnswerHomeActivity.class);
        intent.putExtra(EXTRA_PAPER_ID, paperId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPaperId = getIntent().getStringExtra(EXTRA_PAPER_ID);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mSummaryView = new TextView(this);
        root.addView(mSummaryView);
        Button start = new Button(this);
        start.setText("开始考试");
        start.setOnClickListener(v -> startExam());
        root.addView(start);
        setContentView(root);
        loadSummary();
    }

    /**
     * A new map on every call, so the task_id added in startExam never reaches the later paper
     * request.
     */
    private Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("access-token", BuildConfigs.getInstance().getAccessToken());
        params.put("pager_id", mPaperId);
        return params;
    }

    private void loadSummary() {
        Map<String, String> params = params();
        // Passes the map and paper id to PagerVersionHelper.summaryInfoParam before the request
        // goes out, so anything it puts into the map is sent.
        PagerVersionHelper.summaryInfoParam(params, mPaperId);
        mDisposable.add(MoldTestRSManager.getInstance().getSummaryInfo(params).subscribe(entity -> {
            // data throws on a failed status. RxJava's lambda observer then routes that exception
            // to the error branch below, which shows its message instead of the summary.
            AnswerHomeEntity summary = data(entity);
            // For example, name "Unit 1", 90, 100.0 and 40 give "Unit 1\n考试时间：90分钟  总分：100
            // 题数：40".
            mSummaryView.setText(String.format(Locale.CHINA, "%s\n考试时间：%d分钟  总分：%s  题数：%d",
                    summary.name, summary.time, formatScore(summary.totalScore), summary.questionNum));
        }, error -> mSummaryView.setText(String.valueOf(error.getMessage()))));
    }

    private static String formatScore(double score) {
        // Whole numbers drop the decimal: 100.0 gives "100", while 99.5 stays "99.5".
        return score == (long) score ? String.valueOf((long) score) : String.valueOf(score);
    }

    private static <T> T data(BaseEntity<T> entity) {
        // A null entity, null data or any status other than "1000" counts as failure. The message
        // is the server's msg, or "no answer" when nothing came back.
        if (entity == null || !"1000".equals(entity.status) || entity.data == null) {
            throw new IllegalStateException(entity == null ? "no answer" : entity.msg);
        }
        return entity.data;
    }

    private void startExam() {
        // The dialog is closed on both the success and the error branch below.
        DialogUtils.showLoadingDialog(this, "试卷加载中");
        Map<String, String> publish = new HashMap<>();
        publish.put("pager_id", mPaperId);
        mDisposable.add(MoldTestRSManager.getInstance()
                .formPublishPager(BuildConfigs.getInstance().getAccessToken(), publish)
                .map(AnswerHomeActivity::data)
                .flatMap(task -> {
                    Map<String, String> params = params();
                    params.put("task_id", task.taskId);
                    return MoldTestRSManager.getInstance().startTestPager(params)
                            .map(AnswerHomeActivity::data)
                            .flatMap(started -> PagerVersionHelper.getPagerInfoCompat(mPaperId).getPaperInfo(params())
                                    .map(paper -> {
                                        // The paper is stored before this step emits, so the
                                        // statics are set by the time TestPaperActivity starts.
                                        keepPaper(paper);
                                        // The publish and start results are packed into one array
                                        // because the last step must pass both on; the subscriber
                                        // casts them back by position.
                                        return new Object[]{task, started};
                                    }));
                })
                .subscribe(result -> {
                    DialogUtils.closeLoadingDialog();
                    PublishEntity task = (PublishEntity) result[0];
                    StartTestPagerEntity started = (StartTestPagerEntity) result[1];
                    // Server seconds win when above 0. Otherwise minutes are multiplied by 60, so
                    // time 0 with 45 minutes gives 2700, and no paper detail gives 0.
                    long outTime = started.time > 0 ? started.time
                            : sPaperDetailData == null ? 0 : sPaperDetailData.getTime() * 60L;
                    TestPaperActivity.startActivity(this, task, outTime, started.resultId);
                }, error -> {
                    DialogUtils.closeLoadingDialog();
                    // A failure in any of the three steps lands here, including the exception
                    // thrown by keepPaper.
                    ToastUtils.showShort("试卷加载失败：" + error.getMessage());
                }));
    }

    private static void keepPaper(TestPaperV1Entity paper) {
        // Throwing inside map turns an empty answer into startExam's error branch.
        if (paper == null || paper.data == null) throw new IllegalStateException("empty paper");
        sPaperDetailData = paper.data.paper_detail;
        sPaperPageList = paper.data.paper_page_list == null ? new ArrayList<>() : paper.data.paper_page_list;
    }

    @Override
    protected void onDestroy() {
        // Cancels any request still running, so its callbacks never touch this finished screen.
        mDisposable.dispose();
        super.onDestroy();
    }
}
