/*
 * Lists the names of the students who have or have not submitted an answer, with two tabs
 * switching between the lists. initView wires the tabs, binds AnswerPersonInfoAdapter to the
 * shared infos list and then loads the AnswerResultInfo from the intent through initData. flush
 * fills infos from either the submitted or the unsubmitted 1-based student ids, according to type.
 * It runs again when a tab is tapped or a newer AnswerResultInfo arrives over EventBus.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.answer.adapter.AnswerPersonInfoAdapter;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.AnswerResultInfo;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 答题情况-已答未答-人名列表
 */
public class AnswerPersonDetailActivity extends BaseActivity {
    private View viewTitle;
    private BackView viewback;
    private TextView tvTitle;
    private TextView tvRight;
    private TextView answered_text;
    private TextView no_answer_text;
    private GridView gridView;

    private WaitingDialog waitingDialog;

    private AnswerPersonInfoAdapter adapter;

    /**
     * Null until initData reads the intent; flush does nothing while it is null, which includes
     * the case where the intent has no such extra.
     */
    private AnswerResultInfo answerResultInfo;
    /**
     * The same list instance is given to the adapter in initView and again after every flush, so
     * the adapter always holds the current names.
     */
    private ArrayList<String> infos = new ArrayList<>();

    //默认（1）已答问题人列表 2未答问题人列表
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_person_detail);
    }

    /**
     * Left empty because the result is read in initData, which initView calls after the views and
     * the adapter exist.
     */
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

        answered_text = (TextView) findViewById(R.id.answered_text);
        no_answer_text = (TextView) findViewById(R.id.no_answer_text);

        gridView = (GridView) findViewById(R.id.gv_names);

        viewback.setOnClickListener(new View.OnClickListener() {//返回上个Activity
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        answered_text.setOnClickListener(new View.OnClickListener() {//已答人列表
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Highlights the tapped tab and clears the other one before switching type, so the
                // styling matches the list shown.
                answered_text.setBackgroundResource(R.drawable.answer_question_type_pressed_bg);
                no_answer_text.setBackgroundResource(R.color.transparent);
                answered_text.setTextColor(Color.parseColor("#1d1f22"));
                no_answer_text.setTextColor(Color.parseColor("#ffffff"));
                type = 1;
                flush();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        no_answer_text.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {//未答人列表
                answered_text.setBackgroundResource(R.color.transparent);
                no_answer_text.setBackgroundResource(R.drawable.answer_question_type_pressed_bg);
                answered_text.setTextColor(Color.parseColor("#ffffff"));
                no_answer_text.setTextColor(Color.parseColor("#1d1f22"));
                type = 2;
                flush();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The adapter is bound before initData, so flush has an adapter to pass the names to.
        adapter = new AnswerPersonInfoAdapter(this);
        adapter.setDatas(infos);
        gridView.setAdapter(adapter);
        initData();
    }

    public void initData() {
        answerResultInfo = (AnswerResultInfo) getIntent().getSerializableExtra(AnswerResultInfo.class.getSimpleName());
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

    public void flush() {
        if (answerResultInfo != null) {
            // Clearing first makes a tab switch replace the names instead of appending to them.
            infos.clear();
            if (type == 1) {//已答人列表
                for (int i = 0; i < answerResultInfo.getSubmittedStudentIdsArr().size(); i++) {
                    // Ids are 1-based and the name lookup is 0-based, so submitted id 1 shows the
                    // name at index 0.
                    int sIndex =answerResultInfo.getSubmittedStudentIdsArr().get(i) - 1;
                    String studentName = (AppData.getData().getSNameByIndex(sIndex));
                    infos.add(studentName);
                }
            } else {//未答人列表
                // Reached for any type other than 1, so type 2 selects the unsubmitted ids.
                for (int i = 0; i < answerResultInfo.getUnSubmitStudentIdsArr().size(); i++) {
                    int sIndex =answerResultInfo.getUnSubmitStudentIdsArr().get(i) - 1;
                    String studentName = (AppData.getData().getSNameByIndex(sIndex));
                    infos.add(studentName);
                }
            }
            adapter.setDatas(infos);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Replaces the result with the posted one and refreshes whichever tab is selected, since type
     * is left unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//更新数据显示
    public void onEventMainThread(AnswerResultInfo answerResultInfo) {
        if (answerResultInfo != null) {
            this.answerResultInfo = answerResultInfo;
            flush();
        }
    }
}
