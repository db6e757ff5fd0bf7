/*
 * Shows the stored answer details of one spoken-homework exercise in a list. A caller opens it
 * through one of the launch overloads, which put hwId, an int type and a serialized question list
 * into the intent. onCreate reads these back and uses type to pick both the adapter and the
 * locally saved answers that SpokenDataPreferences keeps for that hwId: 1 uses sentence items with
 * dictation data, 2 uses word items with word data, and 3 uses sentence items with sentence data.
 * The submit button and divider line are hidden, and the left button closes the screen.
 */
package net.cylalix.app.eyu.ui.work.spoken;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.work.spoken.adapter.SpokenHWReviewListenWriteListDetailAdapter;
import net.cylalix.app.eyu.ui.work.spoken.adapter.SpokenHWReviewSentenceListDetailAdapter;
import net.cylalix.app.eyu.ui.work.spoken.adapter.SpokenHWReviewWordListDetailAdapter;
import net.cylalix.app.eyu.ui.work.spoken.bean.SpokenWorkInfo;
import net.cylalix.app.eyu.ui.work.spoken.data.SpokenDataPreferences;

/**
 * 口语作业具体题目评测详情
 */
public class OralworkListeDetailActivity extends BaseActivity implements View.OnClickListener {

    private ListView mListView;
    private SpokenHWReviewListenWriteListDetailAdapter mAdapter;
    private TextView tv_title;
    /**
     * Shared by types 1 and 3; in any one instance only the list and adapter fields that match
     * type are filled.
     */
    private ArrayList<SpokenWorkInfo.SentenceInfo> sentenceList;
    private ArrayList<SpokenWorkInfo.WordInfo> wordsList;
    private SpokenHWReviewSentenceListDetailAdapter mSentenceAdapter;
    private SpokenHWReviewWordListDetailAdapter mWordAdapter;
    private String hwId;

    /**
     * The first and third overloads put the same three extras and differ only in parameter order;
     * the word overload is the one to pair with type 2, since onCreate casts the list according to
     * type.
     */
    public static void launch(Context context, String hwId,
                              ArrayList<SpokenWorkInfo.SentenceInfo> workDetailInfo, int type) {
        Intent intent = new Intent(context, OralworkListeDetailActivity.class);
        intent.putExtra("hwId", hwId);
        intent.putExtra("type", type);
        intent.putExtra("workDetailInfo", workDetailInfo);
        context.startActivity(intent);
    }

    public static void launch(Context context, ArrayList<SpokenWorkInfo.WordInfo> workDetailInfo, String hwId, int type) {
        Intent intent = new Intent(context, OralworkListeDetailActivity.class);
        intent.putExtra("workDetailInfo", workDetailInfo);
        intent.putExtra("type", type);
        intent.putExtra("hwId", hwId);
        context.startActivity(intent);
    }

    public static void launch(Context context, ArrayList<SpokenWorkInfo.SentenceInfo> workDetailInfo, int type, String hwId) {
        Intent intent = new Intent(context, OralworkListeDetailActivity.class);
        intent.putExtra("workDetailInfo", workDetailInfo);
        intent.putExtra("type", type);
        intent.putExtra("hwId", hwId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oral_work_listen_write_list);
        Intent intent = getIntent();
        hwId = intent.getStringExtra("hwId");
        // A missing type extra defaults to 1, the dictation view; any value other than 1, 2 or 3
        // sets no adapter, so the list stays empty.
        int type = intent.getIntExtra("type", 1);
        mListView = (ListView) findViewById(R.id.listview);
        tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText("作答详情");
        findViewById(R.id.leftBtn).setOnClickListener(this);
        findViewById(R.id.submitBtn).setVisibility(View.GONE);
        findViewById(R.id.view_line).setVisibility(View.GONE);
        if (type == 1) {
            // The cast is unchecked, so the list passed to launch must hold the element type this
            // branch expects for the given type.
            sentenceList = (ArrayList<SpokenWorkInfo.SentenceInfo>) intent.getSerializableExtra("workDetailInfo");
            // Saved answers are looked up by hwId, so the hwId passed to launch must be the one
            // the dictation data was stored under.
            mAdapter = new SpokenHWReviewListenWriteListDetailAdapter(this, sentenceList, SpokenDataPreferences.getInstence().readDictationData(hwId));
            mListView.setAdapter(mAdapter);
        } else if (type == 2) {
            wordsList = (ArrayList<SpokenWorkInfo.WordInfo>) intent.getSerializableExtra("workDetailInfo");
            mWordAdapter = new SpokenHWReviewWordListDetailAdapter(this, wordsList, SpokenDataPreferences.getInstence().readWordData(hwId));
            mListView.setAdapter(mWordAdapter);
        } else if (type == 3) {
            sentenceList = (ArrayList<SpokenWorkInfo.SentenceInfo>) intent.getSerializableExtra("workDetailInfo");
            mSentenceAdapter = new SpokenHWReviewSentenceListDetailAdapter(this, sentenceList, SpokenDataPreferences.getInstence().readSentenceData(hwId));
            mListView.setAdapter(mSentenceAdapter);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            default:
                break;
        }
        // Runs after the switch for every click, leftBtn included, so the analytics SDK records
        // each tap.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
