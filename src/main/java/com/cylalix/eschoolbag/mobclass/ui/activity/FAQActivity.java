/*
 * Shows a fixed FAQ screen built from the activity_faq layout: a title bar with a back control,
 * two section headers and five question and answer pairs. initView looks up every text view and
 * wires the back control. resetViewSize then hands each view's design sizes to ViewUtil, so it
 * needs the fields initView fills. No text is set in code; all wording comes from the layout.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class FAQActivity extends BaseActivity {


    // ***************************************
    // 声明全局变量
    // ***************************************
    //View
    private View viewBack;
    private TextView tvTitle;
    private View layoutTitle;
    /**
     * Every view field stays null until initView runs, so any sizing or listener code must run
     * after it.
     */
    private TextView tvContet1;
    private TextView tvTitle1;
    private TextView tvMessage1;
    private TextView tvTitle2;
    private TextView tvMessage2;
    private TextView tvTitle3;
    private TextView tvMessage3;
    private TextView tvContet2;
    private TextView tvTitle4;
    private TextView tvMessage4;
    private TextView tvTitle5;
    private TextView tvMessage5;


    // ***************************************
    // 声明生命周期
    // ***************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {
        // These lookups need the content view set in onCreate first. A missing id leaves its field
        // null, and the failure then shows up in resetViewSize or at the setOnClickListener call
        // below.
        layoutTitle = findViewById(R.id.layout_title);
        viewBack = findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContet1 = (TextView) findViewById(R.id.tv_content1);
        tvTitle1 = (TextView) findViewById(R.id.tv_title1);
        tvMessage1 = (TextView) findViewById(R.id.tv_message1);
        tvTitle2 = (TextView) findViewById(R.id.tv_title2);
        tvMessage2 = (TextView) findViewById(R.id.tv_message2);
        tvTitle3 = (TextView) findViewById(R.id.tv_title3);
        tvMessage3 = (TextView) findViewById(R.id.tv_message3);
        tvContet2 = (TextView) findViewById(R.id.tv_content2);
        tvTitle4 = (TextView) findViewById(R.id.tv_title4);
        tvMessage4 = (TextView) findViewById(R.id.tv_message4);
        tvTitle5 = (TextView) findViewById(R.id.tv_title5);
        tvMessage5 = (TextView) findViewById(R.id.tv_message5);
        // The back control calls onBackPressed, so it behaves exactly like the system back key;
        // the tracking call runs after it with the clicked view.
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    protected void resetViewSize() {

        // The title bar height is set first, then font sizes in three tiers: 34 for the title, 30
        // for the two section headers and 28 for every question and answer.
        ViewUtil.titleHeight(mInstance, layoutTitle);
        ViewUtil.font(mInstance, 34, tvTitle);
        ViewUtil.font(mInstance, 30, tvContet1);
        ViewUtil.font(mInstance, 30, tvContet2);
        ViewUtil.font(mInstance, 28, tvTitle1);
        ViewUtil.font(mInstance, 28, tvTitle2);
        ViewUtil.font(mInstance, 28, tvTitle3);
        ViewUtil.font(mInstance, 28, tvTitle4);
        ViewUtil.font(mInstance, 28, tvTitle5);
        ViewUtil.font(mInstance, 28, tvMessage1);
        ViewUtil.font(mInstance, 28, tvMessage2);
        ViewUtil.font(mInstance, 28, tvMessage3);
        ViewUtil.font(mInstance, 28, tvMessage4);
        ViewUtil.font(mInstance, 28, tvMessage5);

        // Both headers get the same padding, but only the second gets an extra top value of 40 to
        // set it apart from the pairs before it.
        ViewUtil.padding(mInstance, 22, 6, 22, 7, tvContet1);
        ViewUtil.padding(mInstance, 22, 6, 22, 7, tvContet2);
        ViewUtil.margins(mInstance, 0, 40, 0, 0, tvContet2);
        // Question rows share 22, 40, 20, 30, while answer rows use 22, 0, 20, 0. The vertical gap
        // of each pair therefore comes only from its question, and the equal horizontal values
        // keep question and answer aligned.
        ViewUtil.margins(mInstance, 22, 40, 20, 30, tvTitle1);
        ViewUtil.margins(mInstance, 22, 40, 20, 30, tvTitle2);
        ViewUtil.margins(mInstance, 22, 40, 20, 30, tvTitle3);
        ViewUtil.margins(mInstance, 22, 0, 20, 0, tvMessage1);
        ViewUtil.margins(mInstance, 22, 0, 20, 0, tvMessage2);
        ViewUtil.margins(mInstance, 22, 0, 20, 0, tvMessage3);
        ViewUtil.margins(mInstance, 22, 40, 20, 30, tvTitle4);
        ViewUtil.margins(mInstance, 22, 40, 20, 30, tvTitle5);
        ViewUtil.margins(mInstance, 22, 0, 20, 0, tvMessage4);
        ViewUtil.margins(mInstance, 22, 0, 20, 0, tvMessage5);
    }


}
