/*
 * Shows every dictation item next to its saved answer so the user can look them over before
 * handing them in. onCreate builds the adapter from the passed items and the dictation answers
 * stored under the homework id. Submit writes the adapter's answers back and marks the dictation
 * as committed, while back closes without saving.
 */
package net.cylalix.app.eyu.ui.work.spoken;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.work.spoken.adapter.SpokenHWReviewListenWriteListAdapter;
import net.cylalix.app.eyu.ui.work.spoken.bean.SpokenWorkInfo;
import net.cylalix.app.eyu.ui.work.spoken.data.SpokenDataPreferences;

public class OralworkListenWriteListActivity extends BaseActivity implements View.OnClickListener {

    private ListView mListView;
    private SpokenHWReviewListenWriteListAdapter mAdapter;
    private ArrayList<SpokenWorkInfo.SentenceInfo> sentenceList;
    private String hwId;

    public static void launch(Context context, String hwId, ArrayList<SpokenWorkInfo.SentenceInfo> workDetailInfo) {
        Intent starter = new Intent(context, OralworkListenWriteListActivity.class);
        // The extra keys match the ones OralworkListenWriteActivity uses, so either screen can
        // pass the same homework id and list along.
        starter.putExtra("HwId", hwId);
        starter.putExtra("workDetailInfo", workDetailInfo);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oral_work_listen_write_list);

        Intent starter = getIntent();
        hwId = starter.getStringExtra("HwId");
        sentenceList = (ArrayList<SpokenWorkInfo.SentenceInfo>) starter.getSerializableExtra("workDetailInfo");

        mListView = (ListView) findViewById(R.id.listview);

        // The adapter pairs each item with the answer saved for it under this homework id.
        mAdapter = new SpokenHWReviewListenWriteListAdapter(this, sentenceList, SpokenDataPreferences.getInstence().readDictationData(hwId));
        mListView.setAdapter(mAdapter);

        findViewById(R.id.leftBtn).setOnClickListener(this);
        findViewById(R.id.submitBtn).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                // Back closes without writing, so changes made in the list are not saved.
                this.finish();
                break;
            case R.id.submitBtn:
                //点击提交时，保存用户输入的答案
                SpokenDataPreferences.getInstence().saveDictationListData(hwId, mAdapter.answers);
                // The commit mark is set after the answer list has been saved.
                SpokenDataPreferences.getInstence().setDictationDataCommit(hwId);
                this.finish();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
