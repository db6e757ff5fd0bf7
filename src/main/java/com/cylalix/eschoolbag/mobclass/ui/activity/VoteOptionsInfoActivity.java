/*
 * Shows the students who chose one option of one question in a vote. The vote detail, question
 * index and option index come from the launching Intent in initParams. initView shows the option
 * title and calls flush, which turns that option's student ids into ClassHeartBeatStudentBean rows
 * for OptionsListAdapter. A VoteDetailInfo list posted through EventBus, or a tap on the right
 * title text, runs flush again so the rows follow newer vote data.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.ui.vote.adapter.OptionsListAdapter;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteDetailInfo;
import com.cylalix.eschoolbag.mobclass.util.ButtonClickutil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 投票选项详情：列出选择某一选项的学生
 */
public class VoteOptionsInfoActivity extends BaseActivity{

    private BackView viewback;
    private View viewTitle;
    private TextView tvTitle, tvRight;

    private OptionsListAdapter mlistAdapter;
    /**
     * Latest vote data received through EventBus; when it is non-empty, flush uses its first
     * element in place of the Intent's vote detail.
     */
    ArrayList<VoteDetailInfo> voteDetailInfos = new ArrayList<>();
    private VoteDetailInfo currentVoteDetailInfo;
    /**
     * Both indices default to 0 when the Intent lacks the extra and are passed straight to get(),
     * so an out-of-range value throws IndexOutOfBoundsException in initView and flush.
     */
    private int questionIndex = 0;// 题目下标
    private int optionsIndex = 0;// 选项下标

    private ListView options_listview;
    /**
     * Rows handed to the adapter; cleared and refilled on each flush that has vote data.
     */
    private List<ClassHeartBeatStudentBean> mStudentBean = new ArrayList<> ();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_vote_optionsinfo);
    }

    @Override
    protected void initParams() {
        currentVoteDetailInfo = (VoteDetailInfo) getIntent().getSerializableExtra(VoteDetailInfo.class.getSimpleName());
        questionIndex = getIntent().getIntExtra("questionIndex",0);
        optionsIndex = getIntent().getIntExtra("optionsIndex",0);
    }

    @Override
    protected void initView() {
        viewTitle = findViewById(R.id.layout_title);
        viewback = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        TextView tvGroup = (TextView) findViewById(R.id.tv_group_name);

        viewback.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 判断是否在双击判断时间单位内
                boolean isDbClick = ButtonClickutil.isFastDoubleClick();
                // A tap that ButtonClickutil judges a fast double click is ignored, so one gesture
                // reloads only once.
                if (!isDbClick){
                    refreshData();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        options_listview = (ListView)findViewById(R.id.options_listview);
        mlistAdapter = new OptionsListAdapter(this);
        options_listview.setAdapter(mlistAdapter);

        // Needs currentVoteDetailInfo already filled from the Intent; a missing extra makes this
        // line throw NullPointerException.
        String optionName = currentVoteDetailInfo.getQuestions().get(questionIndex).getOptions().get(optionsIndex).getTitle();
        tvGroup.setText(optionName);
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
     * Rebuilds the rows first and then asks the ListView to redraw them.
     */
    private void refreshData(){
        flush();
        mlistAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds mStudentBean for the chosen question and option. When there is neither event data
     * nor Intent data, nothing changes.
     */
    public void flush() {
        if (voteDetailInfos != null && voteDetailInfos.size() > 0) {
            currentVoteDetailInfo = voteDetailInfos.get(0);
        }
        if (currentVoteDetailInfo != null) {
            VoteDetailInfo.Questions question = currentVoteDetailInfo.getQuestions().get(questionIndex);
            mStudentBean.clear();
            Map<String,Long> mapOptions = new HashMap<>();
            long section = 0;
            // Only the option at optionsIndex adds rows; the other options are skipped.
            for(int i=0;i < question.getOptions().size();i++){
                 if (i == optionsIndex){
                     for (int j=0;j < question.getOptions().get(i).getStudentIds().size();j++){

                         // Student ids are read as 1-based class positions: id 3 reads the name at
                         // index 2.
                         int sIndex = question.getOptions().get(i).getStudentIds().get(j)-1;
                         AppData.getData().getSNameByIndex(sIndex);
                         String optionId = question.getOptions().get(i).getId();
                         String optionTitle = question.getOptions().get(i).getTitle();
                         ClassHeartBeatStudentBean classHeartBeatStudentBean = new ClassHeartBeatStudentBean("",AppData.getData().getSNameByIndex(sIndex),optionId,optionTitle);

                         Log.e(TAG,"mapOptions.get(optionId):"+mapOptions.get(optionId));
                         // Sections are numbered per option id in order of first appearance. The
                         // first student of an option gets section 0 and the counter moves to 1;
                         // later students of that option reuse 0. Only one option is listed here,
                         // so every row ends up in section 0.
                         if (mapOptions.get(optionId) == null){
                             classHeartBeatStudentBean.setSection(section);
                             mapOptions.put(optionId, section++);
                         }else {
                             classHeartBeatStudentBean.setSection(mapOptions.get(optionId));
                         }
                         mStudentBean.add(classHeartBeatStudentBean);
                     }
                 }
            }
            Log.e(TAG,mStudentBean.toString());
            mlistAdapter.setDatas(mStudentBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ArrayList<VoteDetailInfo> tempVoteDetailInfos) {
        if (null != tempVoteDetailInfos) {
            voteDetailInfos.clear();
            voteDetailInfos.addAll(tempVoteDetailInfos);
            flush();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
