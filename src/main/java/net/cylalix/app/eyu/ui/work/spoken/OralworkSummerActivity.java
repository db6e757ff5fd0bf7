/*
 * Shows the progress of one spoken-English homework and submits its answers. onCreate reads the
 * homework from the intent and splits its items into three lists: plain words, plain sentences,
 * and dictation items, where dictation words are copied into sentence records. It also records
 * when answering began. Each onResume re-reads the cached answers and commit flags for the
 * homework id, then redraws the progress ring, the label for each part and the submit button.
 * Tapping a part opens an answering, list or detail screen. Submit sends every cached answer in
 * one JSON request, and on success posts an EventBus bundle, closes and clears the cache.
 */
package net.cylalix.app.eyu.ui.work.spoken;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.JyUserPaserManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.work.bean.OralWordBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailInfoBean;
import net.cylalix.app.eyu.ui.work.spoken.bean.SpokenWorkInfo;
import net.cylalix.app.eyu.ui.work.spoken.data.SpokenDataPreferences;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.progress.CircleProgressView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OralworkSummerActivity extends BaseActivity implements View.OnClickListener{
	
	
	
	private long startAnswerTime;//答作业起始时间，用于计算用户回答该作业时间
	private JyUser mJyUser;
	WorkDetailInfoBean workDetailInfo;
	private CircleProgressView cpv_percents;
	private TextView tv_singerwordicon;
	private TextView tv_sentenceicon;
	private TextView tv_listen_words;
	
    /**
     * The three lists keep the homework's order. buildresultDetailList pairs entry i of each list
     * with cached answer i, so an item's position is what links it to its answer.
     */
    ArrayList<SpokenWorkInfo.WordInfo> ewordList = new ArrayList<SpokenWorkInfo.WordInfo>();
	ArrayList<SpokenWorkInfo.SentenceInfo> esentenceList = new ArrayList<SpokenWorkInfo.SentenceInfo>();
	ArrayList<SpokenWorkInfo.SentenceInfo> elistenSenceInfo = new ArrayList<SpokenWorkInfo.SentenceInfo>();
	
	/**
	 * Item counts per part, set once in initData. The completed counts below are refreshed from
	 * the cache on every onResume.
	 */
	private int wordNum = 0;
	private int sentenceNum = 0;
	private int listenwordsNum = 0;
	
	private int wordCompletedNum = 0;
	private int sentenceCompletedNum = 0;
	private int listenCompletedNum = 0;
	
	/**
	 * Per-part commit flags read from the cache; initCompletedNum forces a flag to true when its
	 * part has no items, so an empty part cannot keep submit disabled.
	 */
	private boolean isWordCommit = false;
	private boolean isSentenceCommit = false;
	private boolean isListenWriteCommit = false;
	
	//UI
	private RelativeLayout rl_singerwordicon;
	private RelativeLayout rl_sentenceicon;
	private ImageButton leftBtn;
	private TextView work_title;
	private RelativeLayout rl_listen_words;
	private Button submitBtn;
	
	/**
	 * Passes the homework as a serializable extra under the key that onCreate reads back.
	 */
	public static void launch(Context context, WorkDetailInfoBean workDetailInfo) {
		Intent it = new Intent(context, OralworkSummerActivity.class);
		it.putExtra("workDetailInfo", workDetailInfo);
		context.startActivity(it);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oral_work_progress);
        workDetailInfo = (WorkDetailInfoBean) getIntent().getSerializableExtra("workDetailInfo");
        initView();
        initData();
        
        // Taken after the views and lists are ready; onDestroy and submitAnswers both measure
        // elapsed time from this value.
        startAnswerTime = System.currentTimeMillis();//回答作业起始时间设置
    }
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so answers saved by the answering screens appear
		// without recreating it.
		initCompletedNum();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Zero means this span was already saved. The elapsed milliseconds go to the preference
		// store keyed by user id and homework id, and submitAnswers reads them back with
		// getWorkAnswerTime.
		if (0 != startAnswerTime) {
			long temp_answer_time = System.currentTimeMillis() - startAnswerTime;
			EyuPreference.I().saveWorkAnswerTime(mJyUser.getPersonid(), workDetailInfo.getHwId(), temp_answer_time);
			
			// Cleared so a later pass through this method does not save the same span again.
			startAnswerTime = 0;
		}
	}


	/**
	 * All five clickable views share this activity as listener; onClick tells them apart by view
	 * id.
	 */
	private void initView() {
		cpv_percents = (CircleProgressView) findViewById(R.id.pv_average_score);
		tv_singerwordicon = (TextView) findViewById(R.id.tv_singerwordicon);
		tv_sentenceicon = (TextView) findViewById(R.id.tv_sentenceicon);
		tv_listen_words = (TextView) findViewById(R.id.tv_listen_words);
		work_title = (TextView) findViewById(R.id.work_title);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		
		rl_singerwordicon = (RelativeLayout) findViewById(R.id.rl_singerwordicon);
		rl_sentenceicon = (RelativeLayout) findViewById(R.id.rl_sentenceicon);
		rl_listen_words = (RelativeLayout) findViewById(R.id.rl_listen_words);
		
		submitBtn = (Button) findViewById(R.id.submitBtn);
		
		leftBtn.setOnClickListener(this);
		rl_singerwordicon.setOnClickListener(this);
		rl_sentenceicon.setOnClickListener(this);
		rl_listen_words.setOnClickListener(this);
		submitBtn.setOnClickListener (this);
	}
	
	/**
	 * Items are split by isTypeDictation: every dictation item, whether word or sentence, goes to
	 * elistenSenceInfo and the rest go to ewordList or esentenceList. Example: 3 words, one of
	 * them dictation, plus 2 plain sentences give wordNum 2, sentenceNum 2, listenwordsNum 1.
	 */
	private void initData() {
		wordNum = 0;
		sentenceNum = 0;
		listenwordsNum = 0;
		// Read once here; onDestroy and submitAnswers both depend on this user.
		mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		SpokenWorkInfo spokenWorkInfo = workDetailInfo.getSpokenEnglish();
		if(spokenWorkInfo != null) {
        	ArrayList<SpokenWorkInfo.WordInfo> wordList = spokenWorkInfo.getWordList();
        	ArrayList<SpokenWorkInfo.SentenceInfo> sentenceList= spokenWorkInfo.getSentenceList();
        	
        	if(wordList != null){
        		for(int i = 0;i < wordList.size(); i ++) {
        			SpokenWorkInfo.WordInfo wordInfo = wordList.get(i);
        			if(wordInfo.isTypeDictation()) {
        				//听写作业
        				SpokenWorkInfo.SentenceInfo lsInfoBean = new SpokenWorkInfo.SentenceInfo();
        				// A dictation word is copied into a SentenceInfo so that word and sentence
        				// dictation share one list; the word text becomes the expected answer, and
        				// setWord(true) later gives its request entry type 1.
        				lsInfoBean.setId(wordInfo.getId());
        				lsInfoBean.setHighFrequencyError(wordInfo.getHighFrequencyError());  
        				lsInfoBean.setSeid(wordInfo.getSeid());   
        				lsInfoBean.setSense(wordInfo.getSense1());    
        				lsInfoBean.setSound_eng(wordInfo.getSound_eng_female()); 
        				lsInfoBean.setSound_eng_url(wordInfo.getSound_eng_url()); 
        				lsInfoBean.setText(wordInfo.getWord());  
        				lsInfoBean.setWord(true);
        				elistenSenceInfo.add(lsInfoBean);
        				
        				listenwordsNum ++;
        			} else {
        				//普通单词作业
        				ewordList.add(wordInfo);
        				wordNum ++;
        			}
        			
        			
        		}
        	}
        	
        	if(sentenceList != null){
    			for (int i = 0; i < sentenceList.size(); i++) {
    				SpokenWorkInfo.SentenceInfo sentenceInfo = sentenceList.get(i);
    				if(sentenceInfo.isTypeDictation()) {
    					elistenSenceInfo.add(sentenceInfo);
    					listenwordsNum ++;
    				} else {
    					// 普通句子作业
    					esentenceList.add(sentenceInfo);
    					sentenceNum ++;
    				}
        		}
        	}
		}
	}
	
	/**
	 * Completed counts are the sizes of the cached answer lists for this homework id; the answers
	 * are not matched against the items.
	 */
	private void initCompletedNum() {
		SpokenDataPreferences spokenData = SpokenDataPreferences.getInstence();
		ArrayList<OralWordBean> wordAnswers =  spokenData.readWordData(workDetailInfo.getHwId());
		ArrayList<OralWordBean> sentenceAnswers =  spokenData.readSentenceData(workDetailInfo.getHwId());
		List<String> listenWriteAnswers = spokenData.readDictationData(workDetailInfo.getHwId());
		isWordCommit = spokenData.isWordDataCommit(workDetailInfo.getHwId());
		isSentenceCommit = spokenData.isSentenceDataCommit(workDetailInfo.getHwId());
		isListenWriteCommit = spokenData.isDictationDataCommit(workDetailInfo.getHwId());
		
		wordCompletedNum =  wordAnswers.size();
	    sentenceCompletedNum = sentenceAnswers.size();
	    listenCompletedNum = listenWriteAnswers.size();
	    // Percent of items answered across all three parts, using integer division: 3 of 8
	    // answered gives 300/8 = 37. If the homework has no words, sentences or dictation items,
	    // there is nothing left to answer and progress is shown as 100.
	    int totalNum = wordNum + sentenceNum + listenwordsNum;
	    int progress = totalNum == 0 ? 100 : (wordCompletedNum + sentenceCompletedNum+listenCompletedNum)*100/totalNum;
	    // Caps the ring when the cache holds more answers than the homework has items.
	    if(progress > 100){
	    	progress = 100;
	    }
	    cpv_percents.setProgress(progress);
	    cpv_percents.setText( progress + "");
	    work_title.setText(workDetailInfo.getContent());
	    
	    // A part shows the check icon and its average score only when all its items are answered
	    // and it is committed; otherwise it shows its item count. A part with no items is hidden
	    // and counts as committed.
	    if(wordNum > 0) {
	    	if(wordNum <= wordCompletedNum && isWordCommit) {
	    		tv_singerwordicon.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.archives_range_select,  0);
		    	if(isWordCommit) {
		    		int totalscore = 0;
		    		for (int i=0;i<wordAnswers.size();i++){
		    			totalscore = totalscore + wordAnswers.get(i).getResult().getOverall();
		    		}
		    		// The divisor is nonzero here because this branch needs wordCompletedNum >=
		    		// wordNum > 0. Example: overall scores 80, 90 and 75 give 245/3 = 81 分.
		    		tv_singerwordicon.setText((totalscore/wordCompletedNum) + "分");  
		    	}
	    	} else {
	    		tv_singerwordicon.setText(wordNum + " 个单词");
	    	}
	    } else {
	    	rl_singerwordicon.setVisibility(View.GONE);
	    	isWordCommit = true;
	    }
	    
	    if(sentenceNum > 0 ) {
	    	if(sentenceNum <= sentenceCompletedNum  && isSentenceCommit){
	    		tv_sentenceicon.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.archives_range_select,  0);
		   		if(isSentenceCommit) {
		   			int totalscore = 0;
		    		for (int i=0;i<sentenceAnswers.size();i++){
		    			totalscore = totalscore + sentenceAnswers.get(i).getResult().getOverall();
		    		}
		    		// Same integer average as for words; sentenceCompletedNum is at least
		    		// sentenceNum, which is above zero in this branch.
		    		tv_sentenceicon.setText((totalscore/sentenceCompletedNum) + "分");
		    	}
	    	} else {
	    		tv_sentenceicon.setText(sentenceNum + " 个句子");
	    	}
	    } else {
	    	rl_sentenceicon.setVisibility(View.GONE);
	    	isSentenceCommit = true;
	    }
	    
	    if(listenwordsNum > 0) {
	    	// The count label is set first and is replaced by the score only once the dictation
	    	// part is answered and committed.
	    	tv_listen_words.setText(listenwordsNum + " 道题");
	    	if(listenwordsNum <= listenCompletedNum  && isListenWriteCommit) {
	    		tv_listen_words.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.archives_range_select,  0);
	    		if(isListenWriteCommit) {
	    			int totalscore = 0;
	    			for(int i = 0; i < elistenSenceInfo.size(); i++) {
	    				// Spaces are removed before comparing, so "ice cream" matches "icecream",
	    				// but letter case still counts. Item i is checked against cached answer i,
	    				// and each exact match is worth 100, so 2 right out of 3 gives 200/3 = 66
	    				// 分.
	    				if(elistenSenceInfo.get(i).getText().replaceAll(" ", "").trim().equals(listenWriteAnswers.get(i).replaceAll(" ", "").trim())) {
	    					totalscore += 100;
	    				}
	    			}
	    			tv_listen_words.setText((totalscore/listenwordsNum) + "分");
	    		}
	    	}
	    } else {
	    	rl_listen_words.setVisibility(View.GONE);
	    	isListenWriteCommit = true;
	    }
	    
	    // Submit is enabled only when the total of cached answers reaches the total of items and
	    // all three commit flags are true; the grey text marks the disabled state.
	    if((wordCompletedNum + sentenceCompletedNum+listenCompletedNum)>=(wordNum + sentenceNum + listenwordsNum)
	    		&& isWordCommit && isSentenceCommit && isListenWriteCommit) {
	    	submitBtn.setEnabled(true);
	    	submitBtn.setTextColor(Color.BLACK);
	    } else {
	    	submitBtn.setEnabled(false);
	    	submitBtn.setTextColor(0xffcacaca);
	    }
	}
	
	private void sendCommitHomeworkSuccessMsg() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("CommitHomeworkSuccess", true);
		EventBus.getDefault().post(bundle);
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// In each part, unanswered items open the answering screen. When all are answered, a
		// committed part opens OralworkListeDetailActivity and an uncommitted one opens its list
		// screen. The integer passed to the detail screen is 2 for words, 3 for sentences and 1
		// for dictation.
		switch (v.getId()) {
			case R.id.leftBtn:
				finish();
				break;
			case R.id.submitBtn:
				submitAnswers();
				break;
			case R.id.rl_singerwordicon:
				if (wordCompletedNum < wordNum){
					OralworkListenActivity.launch(this,workDetailInfo.getHwId(), ewordList);
				}
				else
				{   
					if(isWordCommit) 
						OralworkListeDetailActivity.launch(OralworkSummerActivity.this,ewordList,workDetailInfo.getHwId(), 2);
					else 
						OralworkListenSubmitListActivity.launch(this,ewordList,workDetailInfo.getHwId());
				}
				break;
			case R.id.rl_sentenceicon:
				if (sentenceCompletedNum < sentenceNum ){
					OralworkListenSentenceActivity.launch(this,workDetailInfo.getHwId(), esentenceList);
				} else {
					if(isSentenceCommit) 
						OralworkListeDetailActivity.launch(OralworkSummerActivity.this,esentenceList,3,workDetailInfo.getHwId());
					else 
						OralworkListenSubmitListActivity.launch(this,esentenceList,true,workDetailInfo.getHwId());
				}
				break;
			case R.id.rl_listen_words:
				if(listenCompletedNum < listenwordsNum) {
					OralworkListenWriteActivity.launch(this, workDetailInfo.getHwId() , elistenSenceInfo);
				} else {
					if(isListenWriteCommit) {
						OralworkListeDetailActivity.launch(OralworkSummerActivity.this, workDetailInfo.getHwId() , elistenSenceInfo,1);
					} else{
						OralworkListenWriteListActivity.launch(OralworkSummerActivity.this, workDetailInfo.getHwId() , elistenSenceInfo);
					}
						
				}
				break;
		}
		// Reached after every branch, including finish, so each click is reported to the Sensors
		// Data SDK.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**
	 * The request is built synchronously, then sent through BaseWebLoadManager; the listener
	 * handles the reply.
	 */
	private void submitAnswers() {
		BaseWebLoadManager webManager = new BaseWebLoadManager();
		webManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			
			@Override
			public void OnStart() {
				
			}
			
			@Override
			public void OnError(String error) {
				ToastUtil.showToast(OralworkSummerActivity.this, error);
			}
			
			@Override
			public void OnEnd(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The code treats a result of "000000" as success; any other value shows the
					// server's desc text, and a reply that cannot be parsed shows the exception
					// text.
					if(jsonObject.optString("result").equals("000000")) {
						ToastUtil.showLongToast(OralworkSummerActivity.this, "提交成功");
						sendSubmitSuccessMsg();
						finish();
						// Runs only after the success event is posted and the screen is told to
						// finish.
						SpokenDataPreferences.getInstence().removeCacheData(workDetailInfo.getHwId());
					} else {
						ToastUtil.showToast(OralworkSummerActivity.this, jsonObject.optString("desc"));
					}
				} catch (Exception e) {
					ToastUtil.showToast(OralworkSummerActivity.this, e.toString());
				}
			}
		});
		JSONObject json = new JSONObject();
		
		// Seconds spent: this visit's elapsed milliseconds plus the stored time of earlier visits,
		// divided by 1000. Example: 40000 ms now plus 20000 ms stored gives 60.
		long consumeTime = (System.currentTimeMillis() - startAnswerTime + EyuPreference.I().getWorkAnswerTime(mJyUser.getPersonid(), workDetailInfo.getHwId())) / 1000;//按秒计算
		
		try {
			// A parent account submits on behalf of a child: the first child is the default, and
			// the last child flagged as selected replaces it.
			String childId = mJyUser.getPersonid();
			if (mJyUser.getUsertype().equals(UserType.PARENT.toString())) {
				List<JyUser> jyUsers = JyUserPaserManager.parser(mJyUser.getChilds());
				if (jyUsers != null && jyUsers.size() != 0) {
					int cnt = jyUsers.size();
					JyUser childJyUser = jyUsers.get(0);
					childId = childJyUser.getPersonid();
					for (int i = 0;i < cnt;i++) {
						if (jyUsers.get(i).isChildIsSelect()) {
							childId = jyUsers.get(i).getPersonid();
						}
					}
				}
			}
			
			json.put("userSessionId", mJyUser.getUsessionid());
			json.put("userId", childId);
			json.put("userName", mJyUser.getName());
			json.put("hwId", workDetailInfo.getHwId());
			json.put("platformCode", mJyUser.getPlatformCode());
			json.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
			// A homework with no spoken part has no eid, so the key is left out. If building the
			// request fails, the exception is caught below and the request is not sent.
			json.put("eid", workDetailInfo.getSpokenEnglish() == null ? null : workDetailInfo.getSpokenEnglish().getId());
			json.put("consumeTime", consumeTime);
			
			// Built from the cache at submit time, not from the counts shown on screen.
			JSONArray resultDetailList = buildresultDetailList();

			json.put("resultDetailList", resultDetailList);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(OralworkSummerActivity.this, e.toString());
			return;
		}
		webManager.startClassJSONObjectLoad(HttpActions.SAVE_SPONKEN_RESULT, json);
	}
	
	/**
	 * Emits one entry per item in word, sentence, dictation order, pairing item i with cached
	 * answer i. Words and sentences carry the speech score and the audio URL with answerType 1.
	 * Dictation carries the typed text with answerType 2 and a score of 0 or 100 from getScore. A
	 * JSONException on one entry skips only that entry.
	 */
	private JSONArray buildresultDetailList() {
		JSONArray jsonArray = new JSONArray();
		ArrayList<OralWordBean> listenWord = SpokenDataPreferences.getInstence().readWordData(workDetailInfo.getHwId());
		List<OralWordBean> listenSentens = SpokenDataPreferences.getInstence().readSentenceData(workDetailInfo.getHwId());
		List<String> listenWrite = SpokenDataPreferences.getInstence().readDictationData(workDetailInfo.getHwId());
		
		for (int i = 0; i < ewordList.size(); i++) {
			try {
				JSONObject orgInfoObj = new JSONObject();
				orgInfoObj.put("wordId", ewordList.get(i).getId());
				orgInfoObj.put("type", "1");//题目类型，1英语单词  2英语句子
				orgInfoObj.put("score",listenWord.get(i).getResult().getOverall());
				orgInfoObj.put("answer",listenWord.get(i).getAudioUrl());
				orgInfoObj.put("answerType","1");//1音频  2文本
				jsonArray.put(orgInfoObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		for (int i = 0; i < esentenceList.size(); i++) {
			try {
				JSONObject orgInfoObj = new JSONObject();
				orgInfoObj.put("wordId", esentenceList.get(i).getId());
				orgInfoObj.put("type", "2");
				orgInfoObj.put("score",listenSentens.get(i).getResult().getOverall());
				orgInfoObj.put("answer",listenSentens.get(i).getAudioUrl());
				orgInfoObj.put("answerType","1");
				jsonArray.put(orgInfoObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		for (int i = 0; i < elistenSenceInfo.size(); i++) {
			try {
				JSONObject orgInfoObj = new JSONObject();
				orgInfoObj.put("wordId", elistenSenceInfo.get(i).getId());
				// Dictation entries keep their origin: words copied in initData report type 1, and
				// dictation sentences report type 2.
				orgInfoObj.put("type",elistenSenceInfo.get(i).isWord()?"1":"2");
				orgInfoObj.put("score",getScore(elistenSenceInfo.get(i).getText(),listenWrite.get(i)));
				orgInfoObj.put("answer",listenWrite.get(i));
				orgInfoObj.put("answerType","2");

				jsonArray.put(orgInfoObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return jsonArray;
	}
	
	/**
	 * All or nothing: the result is 100 when the answer equals the sample once spaces are removed,
	 * otherwise 0. A null sample scores 0.
	 */
	private int getScore(String strSample, String strAnswer) {
		int score = 0;
		if(null != strSample) {
			if(strSample.replaceAll(" ", "").trim().equals(strAnswer.replaceAll(" ", "").trim() )) {
				score = 100;
			}
		}
		return score;
	}
	
	/**
	 * Called only from the success branch of submitAnswers, before this screen finishes; unlike
	 * the commit-only message, it also sets SpokenHWSubmitSuccess.
	 */
	private void sendSubmitSuccessMsg() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("CommitHomeworkSuccess", true);
		bundle.putBoolean("SpokenHWSubmitSuccess", true);
		EventBus.getDefault().post(bundle);
	}
	
}
