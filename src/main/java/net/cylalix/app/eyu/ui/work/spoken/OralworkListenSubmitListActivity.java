/*
 * Shows a review list of a homework's word or sentence answers and, on submit, stores them as
 * committed. The launch overload used decides the "ismSentence" extra, and onCreate uses that flag
 * to cast the "workDetailInfo" extra, build the matching adapter with previously saved data for
 * the homework id, and pick the matching save calls in the submit handler. The back button closes
 * the screen without saving. onCreate also asks for the record-audio permission if it is not yet
 * granted, and onDestroy releases the speech engine's player.
 */
package net.cylalix.app.eyu.ui.work.spoken;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.work.spoken.adapter.SpokenHWReviewListAdapter;
import net.cylalix.app.eyu.ui.work.spoken.adapter.SpokenHWReviewSentenceListAdapter;
import net.cylalix.app.eyu.ui.work.spoken.bean.SpokenWorkInfo;
import net.cylalix.app.eyu.ui.work.spoken.data.SpokenDataPreferences;
import net.cylalix.app.eyu.ui.work.spoken.engine.SingEngineManager;

public class OralworkListenSubmitListActivity extends BaseActivity{
	private ListView lv_answer_review;
	private ImageButton leftBtn;
	
	/**
	 * Only one of these two lists is filled, chosen by isSentence in onCreate; the other stays
	 * null.
	 */
	ArrayList<SpokenWorkInfo.WordInfo> wordList;
	ArrayList<SpokenWorkInfo.SentenceInfo> SentenceInfoList;
	private LinearLayout ll_submitBtn;
	private Button submitBtn;
    /**
     * Set once in onCreate; it selects the list, the adapter and the preference calls used
     * everywhere else, so exactly one of mAdapter and mSentenceAdapter is non-null.
     */
    private boolean isSentence;
    private String hwId;
	private SpokenHWReviewListAdapter mAdapter;
	private SpokenHWReviewSentenceListAdapter mSentenceAdapter;
	
	/**
	 * The word variant always writes false for "ismSentence", so onCreate reads the extra as a
	 * WordInfo list.
	 */
	public static void launch(Context context, ArrayList<SpokenWorkInfo.WordInfo> workDetailInfo, String hwId) {
		Intent starter = new Intent(context, OralworkListenSubmitListActivity.class);
		starter.putExtra("workDetailInfo", workDetailInfo);
		starter.putExtra("ismSentence", false);
        starter.putExtra("hwId", hwId);
		context.startActivity(starter);
	}
	
	/**
	 * The flag must match the list's element type, because onCreate casts "workDetailInfo"
	 * according to it.
	 */
	public static void launch(Context context, ArrayList<SpokenWorkInfo.SentenceInfo> workDetailInfo, boolean ismSentence, String hwId) {
		Intent starter = new Intent(context, OralworkListenSubmitListActivity.class);
		starter.putExtra("workDetailInfo", workDetailInfo);
		starter.putExtra("ismSentence", ismSentence);
        starter.putExtra("hwId", hwId);
		context.startActivity(starter);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_oral_work_upload_review);
		
		Intent starter = getIntent();
		// A missing extra defaults to false, which means the word path.
		isSentence = starter.getBooleanExtra("ismSentence", false);
        hwId = starter.getStringExtra("hwId");
		if (isSentence) {
			SentenceInfoList = (ArrayList<SpokenWorkInfo.SentenceInfo>) starter.getSerializableExtra("workDetailInfo");
		} else {
			wordList = (ArrayList<SpokenWorkInfo.WordInfo>) starter.getSerializableExtra("workDetailInfo");
		}
		
		lv_answer_review = (ListView) findViewById(R.id.lv_answer_review);
		ll_submitBtn = (LinearLayout) findViewById(R.id.ll_submitBtn);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		
		if (isSentence) {
			// Besides the items, the adapter receives the sentence data already saved for this
			// homework id.
			mSentenceAdapter = new SpokenHWReviewSentenceListAdapter(this, SentenceInfoList, SpokenDataPreferences.getInstence().readSentenceData(hwId));
			lv_answer_review.setAdapter(mSentenceAdapter);
		} else {
			// The word adapter likewise gets the word data already saved for this homework id.
			mAdapter = new SpokenHWReviewListAdapter(this, wordList, SpokenDataPreferences.getInstence().readWordData(hwId));
			lv_answer_review.setAdapter(mAdapter);
		}
		
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The branch matches the adapter built in onCreate; the answer list comes from
				// that adapter and is stored under the same hwId.
				if (isSentence) {
					SpokenDataPreferences.getInstence().setSentenceDataCommit(hwId);
					SpokenDataPreferences.getInstence().saveSentenceListData(hwId, mSentenceAdapter.getSentenceAnswerList());
				} else {
					SpokenDataPreferences.getInstence().setWordDataCommit(hwId);
					SpokenDataPreferences.getInstence().saveWordListData(hwId, mAdapter.getWordAnswerList());
				}
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		//录音权限
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 identifies this request; the list is already set up and stays usable
            // whether or not the user grants it.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    1);
        }
	}
	
	@Override
	protected void onDestroy() {
		// The engine player is released before the base class tears down the activity.
		SingEngineManager.instance(this).releaseEnginePlayer();
		super.onDestroy();
	}
	
	
	

}
