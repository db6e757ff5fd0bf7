/*
 * Shows the names of the students who picked one option of a published answer result, in a list
 * under that option's name. initParams reads the serialized AnswerResultInfo and the option index
 * from the intent before BaseActivity's setContentView runs initView, and initView needs both to
 * set the header and fill the list. flush turns the chosen option's 1-based student ids into
 * ClassHeartBeatStudentBean rows for OptionsListAdapter. The refresh button and each
 * AnswerResultInfo posted on EventBus rebuild the list from the newest result.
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
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.AnswerResultInfo;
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
 * 公布答案-选项详情
 */
public class AnswerOptionDetailActivity extends BaseActivity {
    private View viewTitle;
    public TextView tv_group_name;
    private BackView viewback;
    private TextView tvTitle, tvRight;
    private OptionsListAdapter mlistAdapter;
    private ListView options_listview;
    ArrayList<VoteDetailInfo> voteDetailInfos = new ArrayList();
    /**
     * Position in getOptionsArr() of the option to show; it stays 0 when the intent carries no
     * "optionsIndex".
     */
    private int optionsIndex = 0;
    /**
     * One list instance that flush clears and refills, then hands to the adapter on every rebuild.
     */
    private List<ClassHeartBeatStudentBean> mStudentBean = new ArrayList<ClassHeartBeatStudentBean>();
    private AnswerResultInfo answerResultInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_vote_optionsinfo);
    }

    @Override
    protected void initParams() {
        // Runs from BaseActivity.onCreate before setContentView, so both fields are set when
        // initView reads them; initView dereferences the result, so the intent must carry it.
        answerResultInfo = (AnswerResultInfo) getIntent()
                .getSerializableExtra(AnswerResultInfo.class.getSimpleName());
        optionsIndex = getIntent().getIntExtra("optionsIndex",0);
    }

    @Override
    protected void initView() {

        viewTitle = findViewById(R.id.layout_title);
        viewback = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);

        viewback.setOnClickListener(new View.OnClickListener() {//返回上个Activity
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {//刷新
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // A second tap inside the helper's fast-click window skips the refresh, but the
                // click is still tracked.
                boolean res = ButtonClickutil.isFastDoubleClick();
                if(!res) {
                    refreshData();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tv_group_name = (TextView) findViewById(R.id.tv_group_name);
        options_listview = (ListView) findViewById(R.id.options_listview);
        mlistAdapter = new OptionsListAdapter(this);
        options_listview.setAdapter(mlistAdapter);
        // Throws if optionsIndex is outside the option list, so the caller must pass an index
        // taken from this same result.
        String optionName = answerResultInfo.getOptionsArr().get(optionsIndex).getOptionName();
        tv_group_name.setText(optionName);

        flush();
    }

    @Override
    protected void resetViewSize() {
        LinearLayout.LayoutParams viewTitleLayoutParams = (LinearLayout.LayoutParams) viewTitle
                .getLayoutParams();
        viewTitleLayoutParams.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(viewTitleLayoutParams);
        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
        tvRight.setTextSize(ViewUtil.font(mInstance, 32));
    }

    /**
     * flush only hands the rebuilt list to the adapter, so this also notifies the adapter to
     * redraw the rows.
     */
    private void refreshData() {
        flush();
        mlistAdapter.notifyDataSetChanged();
    }

    public void flush() {
        if (answerResultInfo != null) {
            mStudentBean.clear();

            Map<String ,Long> mapOptions = new HashMap<String ,Long>();

            long section = 0;
            // Walks every option but builds rows only for the one at optionsIndex.
            for(int i = 0;i<answerResultInfo.getOptionsArr().size();i++){
                if (i == optionsIndex){
                    for(int j = 0;j<answerResultInfo.getOptionsArr().get(i).getStudentIds().size();j++){
                        // Student ids are 1-based while the name lookup is 0-based; for example,
                        // id 3 reads the name at index 2.
                        int sIndex = answerResultInfo.getOptionsArr().get(i).getStudentIds().get(j) - 1;
                        String studentName = (AppData.getData().getSNameByIndex(sIndex));
                        String optionId = answerResultInfo.getOptionsArr().get(i).getOptionName();

                        ClassHeartBeatStudentBean classHeartBeat = new ClassHeartBeatStudentBean("",AppData.getData().getSNameByIndex(sIndex),optionId,optionId);
                        Log.e(TAG,"mapOptions.get(optionId):"+String.valueOf(mapOptions.get(optionId)));
                        // Sections are keyed by option name, and only one option is processed, so
                        // the first student stores section 0 and every later student reads 0 back:
                        // all rows share one section.
                        if(mapOptions.get(optionId) == null){
                            classHeartBeat.setSection(section);
                            mapOptions.put(optionId,section);
                            section++;
                        }else{
                            classHeartBeat.setSection(mapOptions.get(optionId));
                        }

                        mStudentBean.add(classHeartBeat);
                    }
                }

            }
            Log.e(TAG,mStudentBean.toString());
            mlistAdapter.setDatas(mStudentBean);

        }
    }

    /**
     * Delivered on the main thread through the registration made in BaseActivity; optionsIndex is
     * kept, so the list is rebuilt for the same option from the new result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//更新数据显示
    public void onEventMainThread(AnswerResultInfo answerResultInfo) {
        if (answerResultInfo != null) {
            this.answerResultInfo = answerResultInfo;
            flush();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
