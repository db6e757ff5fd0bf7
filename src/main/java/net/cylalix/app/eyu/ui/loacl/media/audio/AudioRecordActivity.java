/*
 * Records one voice clip as an MP3 and then hands it to AudioPlayActivity, or reuses a recording
 * kept from an earlier session. On start the screen looks for a saved file path in EyuPreference
 * under a key built from the user id and the homework or guidance id; if that file exists it goes
 * straight to playback, otherwise it picks a new file path and asks for the microphone permission.
 * Pressing record starts, pauses or resumes the MP3Recorder, while a Chronometer shows the elapsed
 * time and also feeds the pause, resume and finish logic. Finishing stops the recorder
 * asynchronously, measures the file with MediaPlayer and forwards the path, duration and launch
 * action to the playback screen. Backing out while paused offers to store the path for next time.
 */
package net.cylalix.app.eyu.ui.loacl.media.audio;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.czt.mp3recorder.OnMp3RecoderStopListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.work.audio.ScreenListener;
import net.cylalix.app.eyu.util.PermissionsUtil;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.PermissionsFailedNotification;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * The flags isFirstFlag, isRecording and isSaveFlag together decide what the record button, the
 * finish button and the back key do, so any change to one of them must keep all three of those
 * paths consistent.
 */
public class AudioRecordActivity extends BaseActivity implements View.OnClickListener {
	private MediaPlayer mediaPlayer;
	private ScreenListener mScreenListener;
	private static final String TAG = "AudioRecordActivity";

	private TextView text_status;
	private Button recordBtn, rerecordingBtn;
	private ImageButton leftBtn;
	private Button finishBtn;
	private Chronometer chronometer;
	/**
	 * True while no take is in progress. recordStart sets it false, and finishing, a too-short
	 * take or a cancelled playback screen set it back to true.
	 */
	private boolean isFirstFlag = true;
	private boolean isRecording = false; // true:正在录音；false:暂停录音
	private boolean isCustomFinished = false; // 自定义录音完成，不到最后一步，不会产生有效MP3
	/**
	 * Set by setAudioFinish so that a back press while the finish dialog is showing closes the
	 * screen without asking to save.
	 */
	private boolean isSaveFlag = false;
	/**
	 * Gates the "too short" toast in onRecoderEndDeal.
	 */
	private boolean isShowTag = true;

	private MP3Recorder mRecorder;
	private File mp3File;
	private String mUserId;
	/**
	 * Length in whole seconds, truncated from milliseconds, that is sent to the playback screen.
	 */
	private int MP3Duration = 0;
	private String fileName;
	private String action;
	private boolean isLoadLastMP3 = false;
	/**
	 * Read from the "maxLength" extra, with 0 when the extra is absent. Only the default, AMS and
	 * universal actions pass it on.
	 */
	public long maxLength = 0;
	/**
	 * Holds the "HwId" extra, or the "Pid" extra when HwId is empty, and forms part of the
	 * preference key for saved recordings.
	 */
	private String HwId;
	/**
	 * Recorder stop callbacks are posted through this handler so that their view updates run on
	 * the thread that created the activity.
	 */
	Handler mHandler = new Handler();

	/**
	 * Every launcher sets an action string that ToNextActivity compares exactly, including the
	 * spelling "ACIONT_DEFAULT", so a new launcher needs a matching branch there.
	 */
	public static void launch(Context mContext, String userId) {
		Intent intent = new Intent(mContext, AudioRecordActivity.class);
		intent.setAction("ACIONT_DEFAULT");
		intent.putExtra("UserId", userId);
		mContext.startActivity(intent);
	}

	public static void launch2AMS(Context mContext, String userId) {
		Intent intent = new Intent(mContext, AudioRecordActivity.class);
		intent.setAction("ACTION_UPLOAD_AMS");
		intent.putExtra("UserId", userId);
		mContext.startActivity(intent);
	}
	
	/**
	 * Same as the two-argument form, but it also passes a length limit that reaches
	 * AudioPlayActivity.
	 */
	public static void launch2AMS(Context mContext, String userId, long maxLength) {
		Intent intent = new Intent(mContext, AudioRecordActivity.class);
		intent.setAction("ACTION_UPLOAD_AMS");
		intent.putExtra("UserId", userId);
		intent.putExtra("maxLength", maxLength);
		mContext.startActivity(intent);
	}

	public static void launch2UNIVERSAL(Context mContext, String userId, long maxLength) {
		Intent intent = new Intent(mContext, AudioRecordActivity.class);
		intent.setAction("ACTION_UPLOAD_UNIVERSAL");
		intent.putExtra("UserId", userId);
		intent.putExtra("maxLength", maxLength);
		mContext.startActivity(intent);
	}

	public static void launchToPublish(Context mContext, String userId) {
		Intent intent = new Intent(mContext, AudioRecordActivity.class);
		intent.setAction("TEACHER_PUBLISH_HOMEWORK");
		intent.putExtra("UserId", userId);
		mContext.startActivity(intent);
	}

	public static void launchToPublishGuidance(Context mContext, String userId) {
		Intent intent = new Intent(mContext, AudioRecordActivity.class);
		intent.setAction("TEACHER_PUBLISH_GUIDANCE");
		intent.putExtra("UserId", userId);
		mContext.startActivity(intent);
	}

	/**
	 * Saved recordings are keyed per homework id, so each homework keeps its own leftover take.
	 */
	public static void launchToStudentCommitWorkAnswer(Context mContext, String userId, String hwId) {
		Intent intent = new Intent(mContext, AudioRecordActivity.class);
		intent.setAction("STUDENT_COMMIT_WORK_ANSWER");
		intent.putExtra("UserId", userId);
		intent.putExtra("HwId", hwId);
		mContext.startActivity(intent);
	}

	public static void launchToStudentCommitHomeworkAgain(Context mContext, String userId, String userName, String hwId) {
		Intent intent = new Intent(mContext, AudioRecordActivity.class);
		intent.setAction("STUDENT_COMMIT_HOMEWORK_AGAIN");
		intent.putExtra("UserId", userId);
		intent.putExtra("UserName", userName);
		intent.putExtra("HwId", hwId);
		mContext.startActivity(intent);
	}

	/**
	 * Pid is stored in the "Pid" extra, and initData falls back to it for HwId.
	 */
	public static void launchToStudentCommitGuidanceAgain(Context mContext, String userId, String userName, String pid) {
		Intent intent = new Intent(mContext, AudioRecordActivity.class);
		intent.setAction("STUDENT_COMMIT_GUIDANCE_AGAIN");
		intent.putExtra("UserId", userId);
		intent.putExtra("UserName", userName);
		intent.putExtra("Pid", pid);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_rec);
		initData();
		initUI();

		// initData must run first because the key needs mUserId and HwId. fileName may be null
		// when nothing was saved.
		fileName = EyuPreference.I().getString(getRecordingMP3SaveKey(mUserId, HwId), null);
		if (!TextUtils.isEmpty(fileName) && new File(fileName).exists()) {
			// Converts milliseconds to whole seconds, for example 2500 ms becomes 2.
			MP3Duration = (int) (getAudioDuration(fileName) / 1000);
			isLoadLastMP3 = true;
			ToNextActivity();
		} else {
			intiMp3();
			// Request code 99 only prompts for the permission. onRequestPermissionsSuccess starts
			// recording only for code 100.
			checkPermissions(99, PermissionsUtil.PEIMISSIONS_RECORD_AUDIO);
		}
	}

	/**
	 * Deletes whatever file fileName currently points to (the previous take, or a loaded earlier
	 * recording after playback was cancelled) before switching to a new path. The preference key
	 * is left untouched, so a later onCreate finds a missing file and falls through to a fresh
	 * recording.
	 */
	private void intiMp3() {
		if (!TextUtils.isEmpty(fileName)) {
			File lastfile = new File(fileName);
			if (lastfile.exists()) {
				Log.d("ARA", "intiMp3 lastfile delete:" + fileName);
				lastfile.delete();
			}
		}
		// The new file name comes from the current date string, inside the app's audio directory.
		fileName = FileUtil.getAudioFilePath() + File.separator + DateUtil.getCurDateString2() + ".mp3";
		Log.d("ARA", "intiMp3 fileName:" + fileName);
	}

	private void initUI() {
		text_status = (TextView) findViewById(R.id.text_status);
		chronometer = (Chronometer) findViewById(R.id.audio_chronometer);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		recordBtn = (Button) findViewById(R.id.recordBtn);
		recordBtn.setOnClickListener(this);
		finishBtn = (Button) findViewById(R.id.finishBtn);
		finishBtn.setOnClickListener(this);
		rerecordingBtn = (Button) findViewById(R.id.rerecordingBtn);
		rerecordingBtn.setOnClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			mUserId = intent.getStringExtra("UserId");
			maxLength = intent.getLongExtra("maxLength", 0);
			HwId = intent.getStringExtra("HwId");
			// Guidance launches carry Pid rather than HwId, and this fallback keeps their save
			// keys separate.
			if (TextUtils.isEmpty(HwId)) HwId = intent.getStringExtra("Pid");
			action = intent.getAction();
		}
	}

	/**
	 * 开始录音
	 */
	private void recordStart() {

		// Clears the first and saved states, shows pause styling and hides re-record, and then
		// creates the file and starts a new MP3Recorder on it.
		isRecording = true;
		text_status.setText(R.string.mic_recording);
		recordBtn.setBackgroundResource(R.drawable.audio_pause_selector);
		rerecordingBtn.setVisibility(View.GONE);

		isFirstFlag = false;
		isSaveFlag = false;
		finishBtn.setBackgroundResource(R.drawable.audio_finish_selector);
		finishBtn.setTextColor(Color.parseColor("#f3f3f3"));

		mp3File = new File(fileName);
		try {
			Log.d("ARA", "recordStart mp3File.createNewFile():" + mp3File.createNewFile());
		} catch (IOException e1) {
			e1.printStackTrace();
			ToastUtil.showLongToast(this, "创建录音文件失败,请检查存储卡是否挂载");
			finish();
			releaseRecource();
		}

		// Stops any recorder still running before the field is replaced, so the old instance does
		// not keep writing.
		if (null != mRecorder && mRecorder.isRecording())
			mRecorder.stop();

		mRecorder = new MP3Recorder(mp3File);

		try {
			mRecorder.start();
			// The chronometer base is set to now, so the display starts from 00:00 for a fresh
			// take.
			chronometer.setBase(SystemClock.elapsedRealtime());
			chronometer.start();
			chronometer.setKeepScreenOn(true);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showLongToast(this, "录音失败,请检查相关权限");
			finish();
			releaseRecource();
		}
	}

	/**
	 * 停止录音
	 */
	private void recordStop() {

		// Called from setAudioFinish once the wait dialog is up. The recorder is stopped with a
		// listener, and the end handling runs only after the recorder reports that it has ended.
		chronometer.stop();
		chronometer.setKeepScreenOn(false);
		isRecording = false;
		text_status.setText(R.string.mic_record);

		if (null != mRecorder && mRecorder.isRecording()) {
			mRecorder.stop(new OnMp3RecoderStopListener() {
				@Override
				public void onRecoderEnd() {
					// Runs onRecoderEndDeal through mHandler instead of directly inside the
					// recorder callback.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Log.d("ARA", "onRecoderEnd");
							onRecoderEndDeal();
						}
					});
				}
			});
		} else {
			// If there is no running recorder, there is nothing to wait for, so the end handling
			// runs at once.
			onRecoderEndDeal();
		}
	}

	// 播放和储存
	private void onRecoderEndDeal() {
		dismissdialog();
		// showSaveDialog sets isCustomFinished, and after that this method only dismisses the
		// dialog.
		if (!isCustomFinished) {
			// The real file length replaces the chronometer estimate. Anything under 1000 ms
			// truncates to 0 and counts as too short.
			MP3Duration = (int) (getAudioDuration(fileName) / 1000);
			if (MP3Duration > 0) {
				rerecordingBtn.setVisibility(View.GONE);
				ToNextActivity();
			} else {
				rerecordingBtn.setVisibility(View.GONE);
				File mf = new File(fileName);
				if (null != mf)
					mf.delete();

				isFirstFlag = true;
				// Rebuilds the base from the frozen display text, so the chronometer keeps showing
				// the stopped value. For example "00:00" gives base = now.
				chronometer.setBase(convertStrTimeToLong(chronometer.getText().toString()));
				if (isShowTag)
					ToastUtil.showToast(this, R.string.mic_time_short);
			}
		}

	}

	// 暂停录音
	void RecoderPause() {
		try {
			if (null != mRecorder) {
				Log.d(TAG, "------------RecoderPause");
				chronometer.stop();
				chronometer.setKeepScreenOn(false);
				// The recorder stays alive while paused, so resuming continues the same file.
				mRecorder.setPause(true);

				isRecording = false;
				text_status.setText(R.string.mic_record_pause);
				recordBtn.setBackgroundResource(R.drawable.audio_record_selector);
				// Re-record is offered only while paused.
				rerecordingBtn.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showLongToast(this, "录音失败,请检查相关权限");
			finish();
			releaseRecource();
		}
	}

	// 从暂停出继续录音
	void RecoderGoOn() {
		if (null != mRecorder) {
			isRecording = true;
			mRecorder.setPause(false);

			// A stopped Chronometer keeps its old base, so resuming without this would jump
			// forward by the paused time. For example, paused at "00:05" for 10 s, the base
			// becomes now - 5000 and the display continues from 00:05.
			chronometer.setBase(convertStrTimeToLong(chronometer.getText().toString()));
			chronometer.start();
			text_status.setText(R.string.mic_recording);
			recordBtn.setBackgroundResource(R.drawable.audio_pause_selector);
			chronometer.setKeepScreenOn(true);
			rerecordingBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取音频文件长度
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	private long getAudioDuration(String path) {
		// Each call replaces the previous player. The last one is released in onDestroy.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		long dur = 0;
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// prepare() is synchronous, and getDuration then returns milliseconds. On any failure
			// dur stays 0, which callers read as "no usable audio".
			mediaPlayer.prepare();
			dur = mediaPlayer.getDuration();
		} catch (Exception e) {
			Log.d("ARA", "setDataSource Exception:" + fileName + "===" + new File(fileName).exists());
			e.printStackTrace();
		}
		// stop() may throw if prepare failed, so that error is caught separately and the result is
		// still returned.
		try {
			mediaPlayer.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dur;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code is handled here. RESULT_OK from the playback screen closes this screen
		// as well.
		if (resultCode == Activity.RESULT_OK) { // 保存录音返回
			finish();
			releaseRecource();
		} else {

			// On any other result the screen resets for a new take, and intiMp3 deletes the file
			// that was shown on the playback screen.
			chronometer.setBase(SystemClock.elapsedRealtime());
			isFirstFlag = true;
			intiMp3();
		}
	}

	/**
	 * 释放录音资源
	 */
	private void releaseRecource() {
		// Nulling the field makes repeated calls harmless. finish(), onDestroy and several dialogs
		// all call this method.
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder = null;
		}
	}

	@Override
	protected void onPause() {

		// Leaving the screen pauses an active take rather than letting it run in the background.
		if (isRecording) {
			RecoderPause();
		}
		super.onPause();
	};

	@Override
	protected void onDestroy() {
		Log.d(TAG, "------------onDestroy");
		chronometer.setKeepScreenOn(false);

		if (mScreenListener != null)
			mScreenListener.unregisterListener();
		if (mediaPlayer != null)
			mediaPlayer.release();
		releaseRecource();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Decision order: nothing recorded or already finished closes the screen, recording asks
		// to confirm exit, and paused asks to save.
		if (isFirstFlag) { // 初始没有录音，直接返回
			finish();
			releaseRecource();
		} else { // 暂停和停止和开始的情况处理
			if (isSaveFlag) { // 完成录音，不需要保存，直接返回
				finish();
				releaseRecource();

			} else if (isRecording) { // 正在录音，则提示是否要退出
				showExitDialog();
			} else { // 暂停录音，提示是否要保存
				showSaveDialog();
			}
		}

	}

	/**
	 * Cancel keeps recording. Confirm stops the recorder and closes without storing the path in
	 * preferences.
	 */
	private void showExitDialog() {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
		dialogBuilder.isCancelableOnTouchOutside(false);
		dialogBuilder.withTitle("正在录制音频，确定退出吗？").withMessage(null).withDividerColor(null).withButtonLeftText("取消")
				.withButtonRightText("确定").setButtonLeftClick(new View.OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						dialogBuilder.dismiss();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				}).setButtonRightClick(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						dialogBuilder.dismiss();
						text_status.setText(R.string.mic_record_pause);
						recordBtn.setBackgroundResource(R.drawable.audio_record_selector);
						isRecording = false;

						chronometer.stop();
						mRecorder.stop();
						finish();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				}).show();
	}

	private void showSaveDialog() {
		// Set before the dialog shows so that onRecoderEndDeal will not open the playback screen
		// once the user chooses to save or discard.
		isCustomFinished = true;
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
		dialogBuilder.isCancelableOnTouchOutside(false);
		dialogBuilder.withTitle(getString(R.string.mic_save_tip)).withMessage(null).withDividerColor(null)
				.withButtonLeftText(getString(R.string.cancel)).withButtonRightText(getString(R.string.save))
				.setButtonLeftClick(new View.OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						dialogBuilder.dismiss();
						// Discard also forgets any earlier saved path for this user and id.
						EyuPreference.I().removeKey(getRecordingMP3SaveKey(mUserId, HwId));
						finish();
						releaseRecource();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				}).setButtonRightClick(new View.OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						dialogBuilder.dismiss();

						// Stops the paused recorder before saveCurMP3 measures the file.
						mRecorder.stop();
						saveCurMP3();
						finish();
						releaseRecource();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				}).show();
	}

	private void saveCurMP3() {
		// Stores the path only if the file exists and is longer than 1000 ms.
		if (new File(fileName).exists() && getAudioDuration(fileName) > 1000) {
			EyuPreference.I().putString(getRecordingMP3SaveKey(mUserId, HwId), fileName);
			ToastUtil.showToast(this, "已保存，下次录音时可以直接使用");
		}
	}

	public static String getRecordingMP3SaveKey(String userid, String hwId) {
		// A null id becomes empty, so default launches share one key per user. For example, user
		// "u1" with id "h9" gives "lastRecordingMP3_u1h9".
		if (hwId == null) hwId = "";
		Log.d("getRecordingMP3SaveKey", "hwId:" + hwId);
		return "lastRecordingMP3" + "_" + userid + hwId;
	}

	protected long convertStrTimeToLong(String strTime) {

		// Accepts "MM:SS" or "H:MM:SS". Any other shape leaves 0, and a non-numeric part throws
		// NumberFormatException.
		String[] timeArry = strTime.split(":");
		long longTime = 0;
		if (timeArry.length == 2) { // 分,秒
			longTime = Integer.parseInt(timeArry[0]) * 1000 * 60 + Integer.parseInt(timeArry[1]) * 1000;
		} else if (timeArry.length == 3) { // 时分秒
			longTime = Integer.parseInt(timeArry[0]) * 1000 * 60 * 60 + Integer.parseInt(timeArry[1]) * 1000 * 60 + Integer.parseInt(timeArry[2]) * 1000;
		}

		// Returns a chronometer base that reproduces the given text. For example, "01:05" gives
		// now - 65000.
		return android.os.SystemClock.elapsedRealtime() - longTime;
	}

	protected int convertStrTimeToSeconds(String strTime) {

		// Same parsing as above but in seconds. For example, "1:02:03" gives 3723.
		String[] timeArry = strTime.split(":");
		int longTime = 0;
		if (timeArry.length == 2) { // 分,秒
			longTime = Integer.parseInt(timeArry[0]) * 60 + Integer.parseInt(timeArry[1]);
		} else if (timeArry.length == 3) { // 时分秒
			longTime = Integer.parseInt(timeArry[0]) * 60 * 60 + Integer.parseInt(timeArry[1]) * 60 + Integer.parseInt(timeArry[2]);
		}

		return longTime;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.leftBtn: // 退出录音界面
			onBackPressed();
			break;
		case R.id.recordBtn: // 录音
			// Request code 100 makes a successful permission check call recordAudio.
			checkPermissions(100, PermissionsUtil.PEIMISSIONS_RECORD_AUDIO);
			break;
		case R.id.finishBtn:
			setAudioFinish();
			break;
		case R.id.rerecordingBtn: // 重录
			// A running recorder is stopped asynchronously behind a wait dialog, and only then is
			// the old file deleted and a new take started.
			if (mRecorder != null && mRecorder.isRecording()) {
				showDialog("请稍候");
				mRecorder.stop(new OnMp3RecoderStopListener() {
					@Override
					public void onRecoderEnd() {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								dismissdialog();
								intiMp3();
								recordStart();
							}
						});
					}
				});
			} else {
				intiMp3();
				recordStart();
			}
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	/**
	 * Turns the single record button into start, pause or resume, depending on the current flags.
	 */
	private void recordAudio() {
		if (isFirstFlag) {
			recordStart();
		} else if (isRecording) {
			RecoderPause();
		} else {
			RecoderGoOn();
		}
	}

	@Override
	protected void onRequestPermissionsSuccess(boolean show, int requestCode) {
		// Recording starts only for request code 100 with show false. When show is true, only a
		// toast is shown, whatever the code.
		if (requestCode == 100 && !show) {
			recordAudio();
		} else if (show){
			//如果授权成功弹出授权成功提示弹窗
			ToastUtil.showToast(this,"授权成功");
		}
	}

	@Override
	protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
		// The same permission hint dialog is shown for every request code.
		PermissionsFailedNotification.showNotificationTipDialog(getActivity(), "请先打开录音权限“应用程序信息-->权限-->开启麦克风权限”，以便正常使用录音功能");
	}

	/**
	 * 停止录音
	 */
	void setAudioFinish() {
		// Pressing finish before any take only shows a toast.
		if (isFirstFlag) { // 没有录音
			ToastUtil.showToast(this, R.string.mic_no_record);
		} else {
			recordBtn.setBackgroundResource(R.drawable.audio_record_selector);

			isRecording = false;
			// Resetting isFirstFlag means the next record press starts a new take, and isSaveFlag
			// lets back close the screen directly.
			isFirstFlag = true;
			isSaveFlag = true;
			if (chronometer != null) {
				chronometer.stop();
				// This is only an estimate from the display text. onRecoderEndDeal overwrites it
				// with the measured length.
				MP3Duration = convertStrTimeToSeconds(chronometer.getText().toString());
			}
			text_status.setText(R.string.mic_record);
			finishBtn.setBackgroundResource(R.drawable.audio_finish_unclick);
			finishBtn.setTextColor(Color.parseColor("#7ed3be"));

			// The wait dialog shown here is dismissed in onRecoderEndDeal once the recorder has
			// finished.
			showDialog(getString(R.string.mic_tip));
			recordStop();
		}
	}

	/**
	 * Maps each of the eight launch actions to a playback intent with the same action, file path
	 * and duration, always using request code 120. An action outside these starts nothing.
	 */
	private void ToNextActivity() {
		if (action.equals("ACIONT_DEFAULT")) {
			Intent intent = new Intent(this, AudioPlayActivity.class);
			intent.setAction("ACIONT_DEFAULT");
			intent.putExtra("UserId", mUserId);
			intent.putExtra("maxLength", maxLength);
			intent.putExtra("filePath", fileName);
			intent.putExtra("MP3Duration", MP3Duration);
			startActivityForResult(intent, 120);
		}
		else if (action.equals("ACTION_UPLOAD_AMS")) {
			Intent intent = new Intent(this, AudioPlayActivity.class);
			intent.setAction("ACTION_UPLOAD_AMS");
			intent.putExtra("UserId", mUserId);
			intent.putExtra("maxLength", maxLength);
			intent.putExtra("filePath", fileName);
			intent.putExtra("MP3Duration", MP3Duration);
			startActivityForResult(intent, 120);
		} else if (action.equals("ACTION_UPLOAD_UNIVERSAL")) {
			Intent intent = new Intent(this, AudioPlayActivity.class);
			intent.setAction("ACTION_UPLOAD_UNIVERSAL");
			intent.putExtra("UserId", mUserId);
			intent.putExtra("maxLength", maxLength);
			intent.putExtra("filePath", fileName);
			intent.putExtra("MP3Duration", MP3Duration);
			startActivityForResult(intent, 120);
		}
		else if (action.equals("TEACHER_PUBLISH_HOMEWORK")) {
			Intent intent = new Intent(this, AudioPlayActivity.class);
			intent.setAction("TEACHER_PUBLISH_HOMEWORK");
			intent.putExtra("UserId", mUserId);
			intent.putExtra("filePath", fileName);
			intent.putExtra("MP3Duration", MP3Duration);
			startActivityForResult(intent, 120);
		}
		// 老师布置个性化指导
		else if (action.equals("TEACHER_PUBLISH_GUIDANCE")) {
			Intent intent = new Intent(this, AudioPlayActivity.class);
			intent.setAction("TEACHER_PUBLISH_GUIDANCE");
			intent.putExtra("UserId", mUserId);
			intent.putExtra("filePath", fileName);
			intent.putExtra("MP3Duration", MP3Duration);
			startActivityForResult(intent, 120);
		}
		else if (action.equals("STUDENT_COMMIT_HOMEWORK_AGAIN")) {

			Intent intent = new Intent(this, AudioPlayActivity.class);
			intent.setAction("STUDENT_COMMIT_HOMEWORK_AGAIN");
			intent.putExtra("UserId", mUserId);
			// The user name is read straight from the launch intent, since it is not kept in a
			// field.
			intent.putExtra("UserName", getIntent().getStringExtra("UserName"));
			intent.putExtra("HwId", HwId);
			intent.putExtra("filePath", fileName);
			intent.putExtra("MP3Duration", MP3Duration);
			startActivityForResult(intent, 120);
		} else if (action.equals("STUDENT_COMMIT_GUIDANCE_AGAIN")) {
			Intent i = getIntent();
			if (null != i) {
				// This branch takes the user id from the intent rather than mUserId, and passes
				// the original Pid.
				String userId = i.getStringExtra("UserId");
				String userName = i.getStringExtra("UserName");
				String pid = i.getStringExtra("Pid");
				Intent intent = new Intent(this, AudioPlayActivity.class);
				intent.setAction("STUDENT_COMMIT_GUIDANCE_AGAIN");
				intent.putExtra("UserId", userId);
				intent.putExtra("UserName", userName);
				intent.putExtra("Pid", pid);
				intent.putExtra("filePath", fileName);
				intent.putExtra("MP3Duration", MP3Duration);
				startActivityForResult(intent, 120);
			}
		} else if (action.equals("STUDENT_COMMIT_WORK_ANSWER")) {
			Intent i = getIntent();
			if (null != i) {
				Intent intent = new Intent(this, AudioPlayActivity.class);
				intent.setAction("STUDENT_COMMIT_WORK_ANSWER");
				intent.putExtra("UserId", mUserId);
				intent.putExtra("filePath", fileName);
				intent.putExtra("MP3Duration", MP3Duration);
				intent.putExtra("HwId", HwId);
				startActivityForResult(intent, 120);
			}
		}
	}

}
