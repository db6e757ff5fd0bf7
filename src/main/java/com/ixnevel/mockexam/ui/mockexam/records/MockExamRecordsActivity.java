/*
 * Two tab buttons switch between lists of the same record type. Each switch builds a new adapter
 * and fires a new request, so nothing is kept between tabs. mShowCompleted records which tab is
 * shown, and it decides both what a tap opens and what a retry reloads. The activity implements
 * ExceptionViewCallBack, and its retry and empty-list buttons are handled here.
 */
package com.ixnevel.mockexam.ui.mockexam.records;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.ui.adapter.BaseAdapter;
import com.ixnevel.corelib.callback.ExceptionViewCallBack;
import com.ixnevel.corelib.core.network.RetrofitRequestManager;
import com.ixnevel.corelib.core.network.observer.ObserverCallback;
import com.ixnevel.mockexam.adapter.MockRecordsCompletedAdapter;
import com.ixnevel.mockexam.adapter.MockRecordsUnCompletedAdapter;
import com.ixnevel.mockexam.core.network.MoldTestRSManager;
import com.ixnevel.mockexam.core.pager.PagerVersionHelper;
import com.ixnevel.mockexam.entity.v0.MockExamRecordsEntity;
import com.ixnevel.mockexam.ui.mockexam.AnswerHomeActivity;
import com.singsound.mrouter.core.BuildConfigs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The student's mock-exam records: handed-in papers with their scores (a tap opens the paper's
 * details) and papers not finished (a tap goes back to the paper).
 */
public class MockExamRecordsActivity extends AppCompatActivity implements ExceptionViewCallBack {
    private RecyclerView mRecyclerView;
    /**
     * Matches the tab last chosen; it starts true because onCreate shows the completed list first.
     */
    private boolean mShowCompleted = true;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MockExamRecordsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabs = new LinearLayout(this);
        Button completed = new Button(this);
        completed.setText("已完成");
        completed.setOnClickListener(v -> show(true));
        Button unfinished = new Button(this);
        unfinished.setText("未完成");
        unfinished.setOnClickListener(v -> show(false));
        tabs.addView(completed);
        tabs.addView(unfinished);
        root.addView(tabs);
        mRecyclerView = new RecyclerView(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A height of 0 with weight 1 makes the list fill the space the tab row leaves.
        root.addView(mRecyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        show(true);
    }

    private void show(boolean completed) {
        // Set before loading, so open and the retry follow the tab just chosen even while its
        // request is running.
        mShowCompleted = completed;
        final BaseAdapter<MockExamRecordsEntity> adapter = completed
                ? new MockRecordsCompletedAdapter(this, null)
                : new MockRecordsUnCompletedAdapter(this, null);
        mRecyclerView.setAdapter(adapter);
        // Reads the row from the adapter's data at tap time, which is the list this tab's request
        // filled.
        adapter.setOnRecyclerViewItemClickListener((view, position) -> open(adapter.getData().get(position)));
        Map<String, String> params = new HashMap<>();
        params.put("access-token", BuildConfigs.getInstance().getAccessToken());
        RetrofitRequestManager<List<MockExamRecordsEntity>> request = new RetrofitRequestManager<>(this);
        request.setSourceObservable(completed
                ? MoldTestRSManager.getInstance().getCompletedPaperList(params)
                : MoldTestRSManager.getInstance().getUnfinishedPaperList(params));
        request.setObserverCallback(new ObserverCallback<List<MockExamRecordsEntity>>() {
            @Override
            public void onSuccess(List<MockExamRecordsEntity> data) {
                // STATE_FIRST_LOAD because every load here is a fresh list, never a further page.
                adapter.refreshUIAccordingToTheCorrectState(BaseAdapter.STATE_FIRST_LOAD, data, mRecyclerView);
            }

            @Override
            public void onFailure(String code, String message, boolean isHttpError) {
                // Lets the adapter show its error state for a first load.
                adapter.refreshUIAccordingToTheErrorState(BaseAdapter.STATE_FIRST_LOAD);
            }
        });
        request.subscribe();
    }

    private void open(MockExamRecordsEntity record) {
        if (mShowCompleted) {
            Intent intent = new Intent();
            // Opened by class name within this app's package, so this module has no import of the
            // browser screen.
            intent.setClassName(this, "com.ixnevel.h5.ui.BrowserActivity");
            // The page link is built from both the paper id and this take's resultId.
            intent.putExtra("URL", PagerVersionHelper.getPagerDetailInfoCompat(record.id, record.resultId));
            startActivity(intent);
        } else {
            // An unfinished paper reopens its start page by paper id, where the exam can be
            // started again.
            AnswerHomeActivity.startActivity(this, record.id);
        }
    }

    /** Retry (1) reloads the list; the empty list's button (2) goes back to the papers. */
    @Override
    public void exceptionViewCallBack(View view, int type) {
        // Any type other than 1 closes this screen.
        if (type == 1) show(mShowCompleted);
        else finish();
    }
}
