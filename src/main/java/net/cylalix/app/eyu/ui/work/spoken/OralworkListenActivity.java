/*
 * Runs a word-by-word spoken exercise: for each word it plays a sample recording, records the
 * learner through a scoring engine, shows the score, plays the learner's take back, and on submit
 * saves the result and moves to the next word. The engine is built on a background thread, while
 * the sample is fetched into a disk cache and played by a MediaPlayer. Each step starts the next:
 * the end of the sample starts recording, the result starts playback, and the end of playback
 * enables every button and the submit button. mPagerIndex selects the current word and is shared
 * by all of these steps, and the running and playing flags decide whether a button press starts or
 * stops the engine. Once the last word is submitted, or on opening when every word already has
 * saved data, control passes to the submit list screen.
 */
package net.cylalix.app.eyu.ui.work.spoken;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.apigateway.security.login.MD5Util;
import com.xs.BaseSingEngine;
import com.xs.SingEngine;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.work.bean.OralWordBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailInfoBean;
import net.cylalix.app.eyu.ui.work.spoken.bean.SpokenWorkInfo;
import net.cylalix.app.eyu.ui.work.spoken.data.SpokenDataPreferences;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.widget.progress.CircleProgressView;

import org.json.JSONObject;

/**
 * Describe:口语作业
 */
public class OralworkListenActivity extends BaseActivity implements View.OnClickListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnBufferingUpdateListener {
	private static final String TAG = "OralWorkListenActivity";
	/**
	 * Words of the exercise, read from the intent; each entry also receives the score and audio
	 * URL of its latest result, and the list is handed to the submit list screen.
	 */
	ArrayList<SpokenWorkInfo.WordInfo> wordList;
	WorkDetailInfoBean workDetailInfo;
	/**
	 * Key under which per-word results are saved and read back.
	 */
	String hwId;

	private Button leftBtn;
	private Button submitBtn;

	private TextView tv_titleNum;
	private LinearLayout ll_fenshu;
	private LinearLayout ll_submitBtn;
	private TextView tv_singerword;
	private TextView tv_fenshu;

	private TextView tv_fen;

	private RelativeLayout rv_origine_play;
	private RelativeLayout rv_record_play;
	private RelativeLayout rv_your_play;

	private Button playRecordBtn;
	private Button recordBtn;

	SingEngine engine;
	/**
	 * True from a successful engine start until stop, cancel, an error end or a timeout; the
	 * record button and the delayed stop message both check it.
	 */
	Boolean running = false;
	/**
	 * True while the engine plays the learner's take back; the play button toggles on it.
	 */
	Boolean playing = false;
	private int recordDuration;
	private CircleProgressView pv_origine_play;
	private CircleProgressView pv_record_play;
	private CircleProgressView pv_your_play;

	/**
	 * Ring and animator currently running, so starting another ring or clearing cancels this one
	 * and sets its progress back to 0.
	 */
	CircleProgressView curAnimatorView;

	ObjectAnimator curObjectAnimator;

	private RelativeLayout circle_origine_play;
	private RelativeLayout circle_record_play;
	private RelativeLayout circle_your_play;

	private TextView tv_yinbiao;
	/**
	 * Index of the current word in wordList; it starts at the count of already saved words.
	 */
	private int mPagerIndex = 0;
	/**
	 * Sample length in milliseconds; recording and playback of the learner's take both last this
	 * plus 1000 ms.
	 */
	private int sampleDuration;
	ProgressDialog mProgressDialog;
	private MediaPlayer mediaPlayer;
	/**
	 * Latest parsed engine result for the current word; null until a result arrives, and submit is
	 * ignored while it is null or has no audio URL.
	 */
	private OralWordBean mOWBean;

	public static void launch(Context context, String hwId,
                              ArrayList<SpokenWorkInfo.WordInfo> workDetailInfo) {
		// The extra keys "HwId" and "workDetailInfo" must match the ones onCreate reads.
		Intent intent = new Intent(context, OralworkListenActivity.class);
		intent.putExtra("HwId", hwId);
		intent.putExtra("workDetailInfo", workDetailInfo);
		context.startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oral_work_word_follow);
		Intent intent = getIntent();
		hwId = intent.getStringExtra("HwId");
		wordList = (ArrayList<SpokenWorkInfo.WordInfo>) intent.getSerializableExtra("workDetailInfo");
		// Resumes at the first unsaved word, because the number of saved entries for hwId is taken
		// as the index. With an empty word list and nothing saved, 0 >= 0 sends the user straight
		// to the submit list.
		mPagerIndex = SpokenDataPreferences.getInstence().readWordData(hwId).size();
		if (mPagerIndex >= wordList.size()) {
			OralworkListenSubmitListActivity.launch(this, wordList, hwId);
			finish();
			return;
		}
		// Shown while the engine is built; it is dismissed by onReady or by a failed build.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在加载...");

		initView();

		// The engine, and with it the first sample download, is set up only once recording is
		// allowed; if the request is declined, doNext does nothing and neither happens.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
		} else {
			initSingEnge();
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		ll_submitBtn = (LinearLayout) findViewById(R.id.ll_submitBtn);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setVisibility(View.GONE);
		tv_titleNum = (TextView) findViewById(R.id.titleNum);
		tv_singerword = (TextView) findViewById(R.id.tv_singerword);
		tv_yinbiao = (TextView) findViewById(R.id.tv_yinbiao);
		tv_fenshu = (TextView) findViewById(R.id.tv_fenshu);
		ll_fenshu = (LinearLayout) findViewById(R.id.ll_fenshu);
		leftBtn = (Button) findViewById(R.id.leftBtn);
		tv_fen = (TextView) findViewById(R.id.tv_fen);

		rv_origine_play = (RelativeLayout) findViewById(R.id.rv_origine_play);
		rv_record_play = (RelativeLayout) findViewById(R.id.rv_record_play);
		rv_your_play = (RelativeLayout) findViewById(R.id.rv_your_play);

		circle_origine_play = (RelativeLayout) findViewById(R.id.circle_origine_play);
		circle_record_play = (RelativeLayout) findViewById(R.id.circle_record_play);
		circle_your_play = (RelativeLayout) findViewById(R.id.circle_your_play);
		pv_origine_play = (CircleProgressView) findViewById(R.id.pv_origine_play);
		pv_record_play = (CircleProgressView) findViewById(R.id.pv_record_play);
		pv_your_play = (CircleProgressView) findViewById(R.id.pv_your_play);


		ll_fenshu.setVisibility(View.GONE);
		rv_origine_play.setOnClickListener(this);
		rv_record_play.setOnClickListener(this);
		rv_your_play.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		ll_submitBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);

		// Stage 1 resets all three segments, disables them and empties their rings until the
		// sample starts.
		initBtnStutus(1);
		setTopIndex();
		// On the last word the submit button reads as finish.
		if (mPagerIndex == wordList.size() - 1) {
			submitBtn.setText("完成");
		}
	}

	/**
	 * 　设置题号
	 */
	private void setTopIndex() {
		if (tv_titleNum != null) {
			// Shows a one-based position; for example, index 2 of 5 words gives 3/5.
			String topIndexStr = String.format("%d/%d", mPagerIndex + 1, wordList.size());
			tv_titleNum.setText(topIndexStr);
			tv_singerword.setText(wordList.get(mPagerIndex).getWord());
			// Holds the word's sense text until a result supplies its phonetic string.
			tv_yinbiao.setText(wordList.get(mPagerIndex).getSense1());
		}
	}

	/**
	 * 开启播放状态
	 *
	 * @param origine 原声
	 * @param record  录音
	 * @param your    我的声音
	 */
	private void setPlayButtonEnabled(boolean origine, boolean record, boolean your) {
		rv_origine_play.setEnabled(origine);
		rv_record_play.setEnabled(record);
		rv_your_play.setEnabled(your);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		doNext(requestCode, grantResults);
	}

	private void doNext(int requestCode, int[] grantResults) {
		// Request code 1 matches the one used in onCreate; an empty or denied grant leaves the
		// engine unset.
		if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			initSingEnge();
		}
	}

	/**
	 * 播放按钮状态
	 *
	 * @param index 选择模式
	 */
	private void initBtnStutus(int index) {
		// Stages follow one round: 1 resets everything for a new word, 2 lights the sample segment
		// when the sample ends, 3 lights the record segment once a score arrives, and 4 lights the
		// playback segment and enables all three. Each stage first cancels the running ring
		// animation.
		switch (index) {
			case 1:
				clearCircleProgressViewObjectAnimator();
				rv_origine_play.setBackgroundResource(R.drawable.recordplaylineleft);
				rv_record_play.setBackgroundResource(R.drawable.recordplaylinecenter);
				rv_your_play.setBackgroundResource(R.drawable.recordplaylineright);
				circle_origine_play.setBackgroundResource(R.drawable.recordplaylinebtn_listern_s2);
				circle_record_play.setBackgroundResource(R.drawable.recordplaylinebtn_record_s3);
				circle_your_play.setBackgroundResource(R.drawable.recordplaylinebtn_play_s3);
				// Stages 1 to 3 disable the buttons, because the sample, recording or playback
				// that follows re-enables them when it ends.
				setPlayButtonEnabled(false, false, false);
				pv_origine_play.setProgress(0);
				pv_record_play.setProgress(0);
				pv_your_play.setProgress(0);
				break;
			case 2:
				clearCircleProgressViewObjectAnimator();
				rv_origine_play.setBackgroundResource(R.drawable.recordplaylineleft_light);
				circle_origine_play.setBackgroundResource(R.drawable.recordplaylinebtn_listern_s2);
				setPlayButtonEnabled(false, false, false);
				pv_origine_play.setProgress(0);
				break;
			case 3:
				clearCircleProgressViewObjectAnimator();
				pv_record_play.setProgress(0);
				rv_record_play.setBackgroundResource(R.drawable.recordplaylinecenter_light);
				circle_record_play.setBackgroundResource(R.drawable.recordplaylinebtn_record_s1);
				setPlayButtonEnabled(false, false, false);
				break;
			case 4:
				clearCircleProgressViewObjectAnimator();
				pv_your_play.setProgress(0);
				rv_your_play.setBackgroundResource(R.drawable.recordplaylineright_light);
				circle_your_play.setBackgroundResource(R.drawable.recordplaylinebtn_play_s1);
				setPlayButtonEnabled(true, true, true);
				break;

			default:
				break;
		}
	}

	private void initSingEnge() {
		mProgressDialog.show();
		// Built off the main thread; listener callbacks reach the UI through runOnUiThread.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					Log.e("------", "initSingEnge");
					engine = SingEngine.newInstance(OralworkListenActivity.this);
					engine.setListener(mResultListener);
					engine.setServerType("cloud");
					// With voice activity detection off, recording is ended by stop(), called from
					// the delayed message posted in start() or from the record button.
					engine.setOpenVad(false, null);
					JSONObject cfg_init = engine.buildInitJson("YOUR_APP_KEY", "YOUR_SECRET_KEY");
					engine.setNewCfg(cfg_init);
					engine.newEngine();
				} catch (Exception e) {
					e.printStackTrace();
					// A null engine makes start, stop, cancel and playback skip the engine, so
					// only the sample still works.
					engine = null;
					OralworkListenActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mProgressDialog.dismiss();
						}
					});
				}
			}
		};
		thread.start();
		// Runs at once on the calling thread, in parallel with the engine build. start() skips the
		// engine while it is still null, although its ring and stop timer still run.
		downLoadMp3();
	}

	private void start() {
		String retext = wordList.get(mPagerIndex).getWord();
		Log.e("------", "startRecording");
		// The recording window is the sample length plus 1000 ms; for example, a 1500 ms sample
		// gives 2500 ms. The ring and the delayed stop share this window.
		startProgress(pv_record_play, sampleDuration + 1000);
		delayStopRecord(1, sampleDuration + 1000);
		SingEngine engine = this.engine;
		try {
			if (engine != null) {
				JSONObject request = new JSONObject();
				// A space marks the reference text as a sentence, so "good morning" is scored as a
				// sentence and "apple" as a word.
				if (retext.contains(" ")) {
					request.put("coreType", "en.sent.score");
				} else {
					request.put("coreType", "en.word.score");
				}
				request.put("refText", retext);
				request.put("rank", 100);
				JSONObject cfg_start = this.engine.buildStartJson("guest", request);
				engine.setStartCfg(cfg_start);
				engine.start();
				// Set only after the engine accepts the start; if building the request or starting
				// throws, running stays false.
				running = true;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private void stop() {
		if (engine != null) {
			engine.stop();
			running = false;
		}
		Log.e("------", "stopRecording");
	}

	private void cancel() {
		if (engine != null) {
			engine.cancel();
			running = false;
		}
	}

	private void playBack() {
		if (engine != null) {
			// The learner's take is played by the engine, not by the MediaPlayer, and its end
			// arrives as onPlayCompeleted.
			engine.playback();
		}
		Log.e("------", "playBack");
		// The ring uses the same length as the recording window.
		startProgress(pv_your_play, sampleDuration + 1000);
		playing = true;
	}

	private void stopPlayBack() {
		if (engine != null) {
			engine.stopPlayBack();
		}
		Log.e("------", "stopPlayBack");
		playing = false;
	}

	/**
	 * Message 1 is the delayed stop from delayStopRecord. It stops only while recording is still
	 * running, so a take already stopped by hand or by the engine is left alone.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: {
					if (running) {
						stop();
					}
					break;
				}
			}
		}
	};

	/**
	 * type becomes msg.what, and only 1 is handled.
	 */
	private void delayStopRecord(int type, long msec) {
		Message msg = new Message();
		msg.what = type;
		handler.sendMessageDelayed(msg, msec);
	}

	BaseSingEngine.ResultListener mResultListener = new BaseSingEngine.ResultListener() {

		@Override
		public void onBegin() {
		}

		@Override
		public void onResult(final JSONObject result) {
			android.util.Log.w("Main--->", "-----onResult()-----" + result.toString());
			OralworkListenActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.e("------", "mResultListener.onResult:" + result.toString());
					Gson gsonsax = new GsonBuilder().serializeNulls().create();
					// The parsed bean is also the object saved on submit.
					mOWBean = gsonsax.fromJson(result.toString(), OralWordBean.class);
					String yinbiao = mOWBean.getResult().getWordPhoneString();
					if (!TextUtils.isEmpty(yinbiao)) {
						tv_yinbiao.setText(yinbiao);
					}
					initPingfen(mOWBean.getResult().getOverall());
					// Score and audio URL are stored on the word entry, which is passed on to the
					// submit list screen.
					wordList.get(mPagerIndex).setScore(mOWBean.getResult().getOverall());
					wordList.get(mPagerIndex).setAudioUrl(mOWBean.getAudioUrl());
					// A visible submit button means this word has already finished a full round,
					// so a new take only re-enables the buttons instead of playing the take back.
					if (submitBtn.getVisibility() == View.VISIBLE) {
						setPlayButtonEnabled(true, true, true);
						clearCircleProgressViewObjectAnimator();
					} else {
						initBtnStutus(3);
						// A playback still under way is stopped first, so the new take plays from
						// its start.
						if (!playing) {
							playBack();//语音播放
						} else {
							stopPlayBack();
							playBack();
						}
					}
				}
			});
		}

		@Override
		public void onEnd(int end_code, String error) {
			android.util.Log.w("Main--->", "-----onEnd()-----" + end_code);
			OralworkListenActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.e("------", "mResultListener.onEnd");
					// Cleared on every end, so the next press of the record button starts a new
					// take.
					running = false;
					// An error code comes without onResult, so the listen and record buttons are
					// enabled again for another take.
					if (end_code != 0) {
						clearCircleProgressViewObjectAnimator();
						setPlayButtonEnabled(true, true, false);
					}
				}
			});
		}

		@Override
		public void onRecordingBuffer(byte[] data, int size) {
		}

		@Override
		public void onUpdateVolume(int volume) {
			OralworkListenActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		@Override
		public void onFrontVadTimeOut() {
			Log.e("--onFrontVadTimeOut----", "前置超时");
			// Cleared before the stop is posted, so the record button can start again at once;
			// stop() itself then runs on the UI thread.
			running = false;
			OralworkListenActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					stop();
				}
			});
		}

		@Override
		public void onBackVadTimeOut() {
			Log.e("--onBackVadTimeOut----", "后置超时");
			running = false;
			OralworkListenActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		@Override
		public void onRecordLengthOut() {
			Log.e("--onRecordLengthOut----", "录音超时");
			// Calls stop() directly rather than through runOnUiThread; stop() also clears running.
			stop();

		}

		@Override
		public void onRecordStop() {
		}

		@Override
		public void onReady() {
			OralworkListenActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Closes the loading dialog once the engine reports ready.
					mProgressDialog.dismiss();
				}
			});
			Log.e("------onReady-------", "onReady()");
		}

		@Override
		public void onPlayCompeleted() {
			OralworkListenActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.e("------", "mResultListener.onPlayCompeleted");
					playing = false;
					// Shown only after a full round of sample, recording and playback; from then
					// on its visibility marks the word as completed for the other callbacks.
					submitBtn.setVisibility(View.VISIBLE);
					initBtnStutus(4);
				}
			});
		}
	};

	/**
	 * 初始化评分
	 *
	 * @param record 评分
	 */
	private void initPingfen(int record) {
		ll_fenshu.setVisibility(View.VISIBLE);
		// Colour bands are below 60, 60 to 85 inclusive, and above 85; for example, 85 takes the
		// middle colour and 86 the top one.
		if (record < 60) {
			tv_fenshu.setTextColor(getResources().getColor(R.color.color_ff6c10));
			tv_fen.setTextColor(getResources().getColor(R.color.color_ff6c10));
		} else if (record <= 85) {
			tv_fenshu.setTextColor(getResources().getColor(R.color.color_44b0fb));
			tv_fen.setTextColor(getResources().getColor(R.color.color_44b0fb));
		} else if (record > 85) {
			tv_fenshu.setTextColor(getResources().getColor(R.color.color_00d3a9));
			tv_fen.setTextColor(getResources().getColor(R.color.color_00d3a9));
		}
		tv_fenshu.setText("" + record);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (handler != null) {
			// Drops a pending delayed stop so it cannot reach the engine after teardown.
			handler.removeMessages(1);
		}
		if (engine != null) {
			// Stop, cancel, then delete tears the engine down.
			engine.stop();
			engine.cancel();
			engine.delete();
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.leftBtn:
				finish();
				break;
			case R.id.submitBtn:
				// Submit is ignored until a result with an audio URL exists for this word.
				if (mOWBean == null || TextUtils.isEmpty(mOWBean.getAudioUrl())) {
					break;
				}
				// Saving before moving on keeps the saved count equal to the next index, which
				// onCreate uses when the screen is reopened.
				SpokenDataPreferences.getInstence().saveWordData(hwId, mOWBean);
				submitBtn.setVisibility(View.GONE);
				// Before the next word, any recording or playback is stopped and the pending timed
				// stop removed, so it cannot end the next word's take early.
				if (mPagerIndex < wordList.size() - 1) {
					if (running) {
						stop();
					}
					if (playing) {
						stopPlayBack();
					}
					handler.removeMessages(1);
					initBtnStutus(1);
					nextTimu();
				} else {
					OralworkListenSubmitListActivity.launch(this, wordList, hwId);
					finish();
				}
				break;
			case R.id.rv_origine_play:
				clearCircleProgressViewObjectAnimator();
				setPlayButtonEnabled(false, false, false);
				// A second press while the sample plays stops it; otherwise the sample is loaded
				// from the cache or downloaded and played again.
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					break;
				}
				downLoadMp3();
				break;
			case R.id.rv_record_play:
				clearCircleProgressViewObjectAnimator();
				setPlayButtonEnabled(false, false, false);
				// Toggles recording: a press during a take stops it early, and the result then
				// arrives through the listener.
				if (!running) {
					start();
				} else {
					stop();
				}
				break;
			case R.id.rv_your_play:
				clearCircleProgressViewObjectAnimator();
				setPlayButtonEnabled(false, false, false);
				if (!playing) {
					playBack();
					Log.e("------", "playback");
				} else {
					stopPlayBack();
					Log.e("--------", "stopPlayBack");
				}
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	private void nextTimu() {
		mPagerIndex++;
		// Clearing the result blocks submit until the new word is scored.
		mOWBean = null;
		ll_fenshu.setVisibility(View.INVISIBLE);
		if (mPagerIndex == wordList.size() - 1) {
			submitBtn.setText("完成");
		}
		setTopIndex();
		// The old player holds the previous word's sample and is released before one is built for
		// the new word.
		if (mediaPlayer != null) {
			Log.e("", "mediaPlayer.release();\n");
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Playing the new sample starts the next round, since its completion begins recording.
		downLoadMp3();
	}

	private void initAudioPlayer() {
		// Any earlier player is released so that only one sample plays.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		try {
			String mp3url = wordList.get(mPagerIndex).getSound_eng_url();
			// The cache file is named by the MD5 of the URL, the same path downLoadMp3 writes. A
			// downloaded sample is therefore read from disk, and otherwise the player reads the
			// URL itself.
			String mp3Path = FileUtil.getAudioCacheFilePath()
					+ File.separator + MD5Util.getMD5(mp3url) + ".mp3";

			File mp3File = new File(mp3Path);
			if (mp3File.exists()) {
				mediaPlayer.setDataSource(mp3Path);
			} else {
				mediaPlayer.setDataSource(mp3url);
			}
			// prepare() blocks until the source is ready, after which the duration is known.
			mediaPlayer.prepare();
			sampleDuration = mediaPlayer.getDuration();
			Log.d(TAG, "sampleDuration---> " + sampleDuration);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPrepared(final MediaPlayer mediaPlayer) {
		Log.d(TAG, "onPrepared");
		sampleDuration = mediaPlayer.getDuration();
		// A zero duration falls back to 2000 ms, which makes the recording window 3000 ms.
		if (sampleDuration == 0) {
			sampleDuration = 2000;
		}
		mediaPlayer.start();
		if (sampleDuration > 0) {
			startProgress(pv_origine_play, sampleDuration);
		}
		Log.d(TAG, "duration---> " + sampleDuration);
	}

	/**
	 * Animates the ring from 0 to 100 evenly over duration ms, after first resetting any ring
	 * already animating.
	 */
	private void startProgress(CircleProgressView donutProgress, int duration) {
		clearCircleProgressViewObjectAnimator();
		ObjectAnimator anim = ObjectAnimator.ofInt(donutProgress, "progress", 0, 100);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(duration);
		anim.start();
		curObjectAnimator = anim;
		curAnimatorView = donutProgress;
	}

	public void clearCircleProgressViewObjectAnimator() {
		if (curObjectAnimator != null) {
			curObjectAnimator.cancel();
			curObjectAnimator = null;
		}
		if (curAnimatorView != null) {
			curAnimatorView.setProgress(0);
			curAnimatorView = null;
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
		Log.d(TAG, "onBufferingUpdate---->" + i);
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		Log.d(TAG, "onCompletion");
		// Same split as onResult: a completed word only gets its buttons back, while otherwise the
		// end of the sample moves to stage 2 and begins recording.
		if (submitBtn.getVisibility() == View.VISIBLE) {
			setPlayButtonEnabled(true, true, true);
			clearCircleProgressViewObjectAnimator();
		} else {
			initBtnStutus(2);
			start();
		}
	}

	/**
	 * The sample is downloaded only when it is not already in the cache. A failed download builds
	 * no player for that attempt and re-enables the sample button so it can be tried again.
	 */
	void downLoadMp3() {
		String mp3url = wordList.get(mPagerIndex).getSound_eng_url();
		HttpUtils mHttpUtils = new HttpUtils();
		final String mp3Path = FileUtil.getAudioCacheFilePath()
				+ File.separator + MD5Util.getMD5(mp3url) + ".mp3";
		File mp3File = new File(mp3Path);
		// A cached file skips the network entirely.
		if (mp3File.exists()) {
			initAudioPlayer();
		} else {
			// The download writes straight to the cache path, so initAudioPlayer then finds the
			// file on disk.
			mHttpUtils.download(mp3url, mp3Path,
					new RequestCallBack<File>() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(ResponseInfo<File> objectResponseInfo) {
							// Builds the player for the downloaded sample.
							initAudioPlayer();
						}

						@Override
						public void onFailure(HttpException e, String s) {
							Log.e(TAG, "downLoadMp3 failed: " + s);
							clearCircleProgressViewObjectAnimator();
							// A completed word keeps all three buttons usable.
							if (submitBtn.getVisibility() == View.VISIBLE) {
								setPlayButtonEnabled(true, true, true);
							} else {
								setPlayButtonEnabled(true, false, false);
							}
						}
					});
		}
	}

}
