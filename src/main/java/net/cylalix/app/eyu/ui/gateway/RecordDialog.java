/*
 * A bottom-anchored dialog that records one audio clip to a fixed AAC file in the app's files
 * directory, plays it back, and on confirm passes the path and length in seconds to a listener.
 * One button steps through the states in bRecordStatus: start recording, stop it, then toggle
 * playback. While recording, a background thread samples amplitude every 200 ms and posts the
 * level and elapsed time to a Handler that updates the views. During playback a second thread
 * posts position and length the same way. onCreate must run before any click or initStatus, as it
 * binds the views and sets the file path.
 */
package net.cylalix.app.eyu.ui.gateway;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import net.cylalix.app.eyu.R;

public class RecordDialog extends Dialog implements View.OnClickListener {

	/**
	 * 默认最长录为120000，超过自动停止,可以通过{@link #setMaxlength(int)}进行设置
	 */
	private static int MAX_INTERVAL_TIME = 120000;
	/**
	 * Only used as the delay, 2000 ms, before the over-length message is hidden again.
	 */
	private static final int MIN_INTERVAL_TIME = 2000;
	/**
	 * Computed once at class load from the initial 120000, so it is 110000. Past it, the handler
	 * shows a countdown instead of the volume meter.
	 */
	private static final int WARN_INTERVAL_TIME = MAX_INTERVAL_TIME - 10000;
	private long duration;
	private long startTime;
	/**
	 * Eight volume images, indexed by the level 0 to 7 that the sampling thread puts in arg1.
	 */
	private static int[] resId = { R.drawable.record_voice1,
			R.drawable.record_voice2, R.drawable.record_voice3,
			R.drawable.record_voice4, R.drawable.record_voice5,
			R.drawable.record_voice6, R.drawable.record_voice7,
			R.drawable.record_voice8 };
	View voiceLayout = null;
	View volumeLayout = null;
	View countDownLayout = null;
	View msgLayout = null;
	ImageView voiceimage = null;
	TextView recordTimeTv = null;
	TextView countDownTimeTv = null;
	TextView msgTv = null;
	TextView recordTv = null;
	ImageView btncancel = null;
	ImageView btnOk = null;
	ImageView btnRecord = null;
	private ProgressBar progressBar;
	private MediaRecorder recorder = null;
	private MediaPlayer player = null;
	private ObtainDecibelThread recordthread = null;
	private PlayThread playerthread = null;
	private OnFinishedListener onFinishedListener = null;
	/**
	 * The same file is reused for every recording, and startRecording deletes it first.
	 */
	private String micfilePath = null;
	//录制状态（0，没有录制；1，录制中2，录制完成）
	private int bRecordStatus = 0;
	// 是否播放
	private boolean bRecordplayeing = false;
	private static final String TAG = RecordDialog.class.getSimpleName();
	/**
	 * Divisor for the raw amplitude; at 1 the ratio equals the amplitude itself.
	 */
	private int BASE = 1;
	/**
	 * Milliseconds the sampling thread sleeps between amplitude reads.
	 */
	private int SPACE = 200;
	/**
	 * Created in onCreate on the thread that runs it, so messages from both worker threads are
	 * handled there and may touch views.
	 */
	private Handler volumeHandler;

	public RecordDialog(@NonNull Context context) {
		super(context);
	}

	public RecordDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_record);
		setCancelable(false);
		InitView();
		getWindow().setGravity(Gravity.BOTTOM);
		// 设置存储目录
		micfilePath = getContext().getFilesDir().getAbsolutePath()
				+ File.separator + "temp.aac";
		// 更新界面Handler
		volumeHandler = new ShowVolumeHandler();
		 
	}

	public void setOnFinishListener(OnFinishedListener onfinishListener) {
		this.onFinishedListener = onfinishListener;

	}

	private void InitView() {
		voiceLayout = findViewById(R.id.voice_layout);
		volumeLayout = findViewById(R.id.volume_layout);
		countDownLayout = findViewById(R.id.countdown_layout);
		recordTimeTv = (TextView) findViewById(R.id.tv_time);
		voiceimage = (ImageView) findViewById(R.id.iv_volume);
		countDownTimeTv = (TextView) findViewById(R.id.tv_countdown);
		msgLayout = findViewById(R.id.msg_layout);
		msgTv = (TextView) findViewById(R.id.tv_msg);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		recordTv = (TextView) findViewById(R.id.tv_info);
		btncancel = (ImageView) findViewById(R.id.btn_cancel);
		btncancel.setOnClickListener(this);
		btnRecord = (ImageView) findViewById(R.id.btn_record);
		btnRecord.setOnClickListener(this);
		btnOk = (ImageView) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_record) {
			// Status 0 starts recording, 1 stops it, and 2 starts or stops playback of the saved
			// file.
			if (bRecordStatus == 0) {
				startRecording();
			} else if (bRecordStatus == 1) {
				// If stopping fails (no recorder, or MediaRecorder.stop threw because nothing
				// usable was captured), the dialog returns to status 0 instead of offering
				// playback.
				if (!stopRecording()) {
					initStatus();
					return;
				}
				bRecordStatus = 2;
				btnRecord.setImageResource(R.drawable.voicebtn_playrecord);
				voiceLayout.setVisibility(View.INVISIBLE);
			} else if (bRecordStatus == 2) {
				if (!bRecordplayeing) {
					try {
						// A new player is made for each play. The completion listener below ends
						// the position thread and restores the length label when the clip ends.
						player = new MediaPlayer();
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								bRecordplayeing = false;
								btnRecord
										.setImageResource(R.drawable.voicebtn_playrecord);
								if (playerthread != null) {
									playerthread.exit();
									playerthread = null;
								}
								recordTv.setText(timeParse(duration));
							}

						});
						player.setDataSource(micfilePath);
						playerthread = new PlayThread();
						// prepare() runs synchronously before start(). Any exception here is
						// caught, and the status and button icon are left as they were.
						player.prepare();
						player.start();
						playerthread.start();
						bRecordplayeing = true;
						btnRecord.setImageResource(R.drawable.voicebtn_stopplay);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Stopping by hand: the position thread is told to exit before the player is
					// released and nulled. It checks both its flag and the player after each
					// sleep.
					if (player != null) {
						if (playerthread != null) {
							playerthread.exit();
							playerthread = null;
						}
						player.stop();
						player.release();
						player = null;
					}
					bRecordplayeing = false;
					btnRecord
							.setImageResource(R.drawable.voicebtn_playrecord);
					recordTv.setText(timeParse(duration));
				}
			}
		} else if (view.getId() == R.id.btn_cancel) {
//			取消键需要做判断，录音状态下点击不允许
			if (bRecordStatus == 1) {
				// Closing is refused while status is 1, because the recorder and sampling thread
				// are still running.
				Toast.makeText(getContext(), "正在录音,请先停止录音!",
						Toast.LENGTH_LONG).show();
				return;
			}
			dismiss();
			// Resets state after dismissal so a later show() starts from status 0.
			initStatus();
		}else if(view.getId() == R.id.btn_ok){
			//点击发送，录制完成时停止播放并回调
			if(bRecordStatus == 2){
				// Duration is the wall-clock time from start to stop, truncated to whole seconds,
				// so 5800 ms gives 5. Without a finished recording the dialog just closes with no
				// callback.
				stopPlay();
				if (onFinishedListener != null) {
					onFinishedListener.onFinishedRecord(micfilePath,(int)(duration/1000));
				}
			}
			dismiss();
		}
		
	}

	public void initStatus() {
		// Returns every view and flag to the pre-recording state. OK stays disabled until
		// stopRecording finds a recorder to stop.
		bRecordStatus = 0;
		bRecordplayeing = false;
		voiceLayout.setVisibility(View.INVISIBLE);
		countDownLayout.setVisibility(View.INVISIBLE);
		msgLayout.setVisibility(View.INVISIBLE);
		recordTv.setText(R.string.voice_startclick);
		progressBar.setVisibility(View.INVISIBLE);
		progressBar.setProgress(0);
		btnRecord.setImageResource(R.drawable.voicebtn_startrecord);
		if(player != null){
			stopPlay();
		}
		btnOk.setEnabled(false);
		recordTimeTv.setText("00:00");
	}

	@Override
	public void show() {
		super.show();
		// Sizes the window to fill the screen, anchored at the bottom, with the decor padding
		// removed.
		WindowManager.LayoutParams layoutParams = this.getWindow()
				.getAttributes();
		layoutParams.gravity = Gravity.BOTTOM;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		getWindow().setAttributes(layoutParams);
	}

	/**
	 * 设置最长可录制时间,单位：秒
	 * **/
	public void setMaxlength(int maxlength) {
		// Only values above 60 seconds are applied; for example, 90 gives 90000 ms. The field is
		// static, so the new limit holds for every instance and is read by the next
		// startRecording.
		if(maxlength>60){
			this.MAX_INTERVAL_TIME = 1000 * maxlength;
		}
	}


	public void stopPlay(){
		// Does nothing when no player exists. stop() is only called while playing, but the player
		// is always released and nulled.
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			bRecordplayeing = false;
			player.release();
			player = null;
		}
		
	}

	private void startRecording() {
		Log.i(TAG, "startRecording");
		// Any previous clip is deleted so each recording starts from an empty file.
		File micfile = new File(micfilePath);
		if (micfile.exists()) {
			micfile.delete();
		}
		recorder = new MediaRecorder();
		// These calls follow MediaRecorder's required order: source, format, encoder, limits,
		// output file, then prepare.
		recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setMaxDuration(MAX_INTERVAL_TIME);// 最大录制时长
		
		recorder.setOutputFile(micfilePath);
		try {
			recorder.prepare();
			Log.i(TAG, "record start");
			recorder.start();
			Log.i(TAG, "record end");
			// startTime is taken only after start() succeeds. Both the sampling thread and
			// stopRecording measure elapsed time from it.
			startTime = System.currentTimeMillis();
			recordthread = new ObtainDecibelThread();
			recordthread.start();
			bRecordStatus = 1;
			btnRecord
					.setImageResource(R.drawable.voicebtn_stoprecord);
			voiceLayout.setVisibility(View.VISIBLE);
			volumeLayout.setVisibility(View.VISIBLE);
			countDownLayout.setVisibility(View.INVISIBLE);
			recordTv.setText(R.string.voice_stopclick);
			progressBar.setVisibility(View.VISIBLE);
		} catch (IOException e) {
			e.printStackTrace();
			// On IOException the state and views go back to status 0, so the button offers
			// recording again.
			bRecordStatus = 0;
			btnRecord.setImageResource(R.drawable.voicebtn_startrecord);
			recordTv.setText(R.string.voice_startclick);
			voiceLayout.setVisibility(View.INVISIBLE);
			volumeLayout.setVisibility(View.INVISIBLE);
			countDownLayout.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	private boolean stopRecording() {
		boolean bRet = true;
		// The sampling thread is told to exit first so it stops reading amplitude from the
		// recorder about to be released.
		if (recordthread != null) {
			recordthread.exit();
			recordthread = null;
		}
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
				bRet = false;
			}
			recorder.release();
			recorder = null;
			btnOk.setEnabled(true);
			// Length comes from the wall clock, not the file, so it covers everything between
			// start() and this call.
			duration=System.currentTimeMillis() - startTime;
			recordTv.setText(timeParse(duration));
			progressBar.setVisibility(View.INVISIBLE);
		} else {
			bRet = false;
		}
		return bRet;
	}

	/**
	 * Formats milliseconds as mm:ss. For example, 125000 gives minute 2 and second 5000/1000 = 5,
	 * so "02:05". The division is integer, so partial seconds are dropped before Math.round sees
	 * them.
	 */
	public static String timeParse(long duration) {
		String time = "";
		long minute = duration / 60000;
		long second = Math.round((duration % 60000) / 1000);

		if (minute < 10) {
			time += "0";
		}
		time += minute + ":";

		if (second < 10) {
			time += "0";
		}
		time += second;

		return time;
	}

	// 音量采样线程
	private class ObtainDecibelThread extends Thread {
		private volatile boolean running = true;

		public void exit() {
			running = false;
		}

		@Override
		public void run() {
			Log.i(TAG, "thread run!!!!!!!");
			while (running) {
				try {
					Thread.sleep(SPACE);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Checking after the sleep lets exit() end the loop without one more amplitude
				// read once the recorder is gone.
				if (recorder == null || !running)
					break;
				// getMaxAmplitude returns the peak since the previous call. With BASE 1, a peak of
				// 1000 gives 20*log10(1000) = 60 dB, which is level 3. A ratio of 1 or less leaves
				// db at 1, which is level 0.
				double ratio = (double)recorder.getMaxAmplitude()/BASE;
		        double db = 1;
		        if (ratio>1)
		            db = 20 * Math.log10(ratio);
		        Log.i(TAG, "分贝值："+db+","+ratio);
				long intervalTime = System.currentTimeMillis()-startTime;
				if(intervalTime<MAX_INTERVAL_TIME){
					Message msg = Message.obtain();
					msg.what=0;
					msg.arg2=(int)intervalTime;
					if(db<45){
						msg.arg1=0;
					}else if(db<55){
						msg.arg1=1;
					}else if(db<60){
						msg.arg1=2;
					}else if(db<65){
						msg.arg1=3;
					}else if(db<70){
						msg.arg1=4;
					}else if(db<80){
						msg.arg1=5;
					}else if(db<90){
						msg.arg1=6;
					}else{
						msg.arg1=7;
					}
					volumeHandler.sendMessage(msg);
				}else if(intervalTime>=MAX_INTERVAL_TIME){
					Message msg = Message.obtain();
					msg.what=1;
					msg.arg1=1;
					volumeHandler.sendMessage(msg);
				}
				
			}

		}
	}

	// 更新音量及录音状态的Handler
	class ShowVolumeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// what 0 is a level update with elapsed ms in arg2, 1 is the time limit, and 2 is a
			// playback position update.
			if (msg.what == 0 && (msg.arg1 >= 0 && msg.arg1 <= 7)) {
					long timestamp = msg.arg2;
					if (timestamp > WARN_INTERVAL_TIME) {
						volumeLayout.setVisibility(View.INVISIBLE);
						countDownLayout.setVisibility(View.VISIBLE);
						// Seconds left, rounded up by the +1: at 115500 ms of 120000 it shows
						// 4500/1000 + 1 = 5.
						long countdown = (MAX_INTERVAL_TIME - timestamp) / 1000 + 1;
						if (countdown >= 1) {
							countDownTimeTv.setText("" + countdown);
						}else{
							voiceLayout.setVisibility(View.INVISIBLE);
						}
					}else{
						String strTime = timeParse(timestamp);
						recordTimeTv.setText(strTime);
						voiceimage.setImageResource(resId[msg.arg1]);
				}
					// Progress is a percentage of the limit, so 60000 ms of 120000 gives 50.
					progressBar.setProgress((int) timestamp * 100 / MAX_INTERVAL_TIME);
			}else if(msg.what == 1){
				if (msg.arg1 == 1) {
					// 最大限时到
					if( bRecordStatus != 2){
						stopRecording();
						bRecordStatus=2;
						voiceLayout.setVisibility(View.INVISIBLE);
						btnRecord.setImageResource(R.drawable.voicebtn_playrecord);
						msgLayout.setVisibility(View.VISIBLE);
						msgTv.setText(R.string.msg_outoflength);
						msgLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								msgLayout.setVisibility(View.INVISIBLE);
							}
						}, MIN_INTERVAL_TIME);
					}
				}
			}else if(msg.what == 2){
				// Shows position over length; for example, 3000 and 10000 give "00:03/00:10".
				String timeinfo = timeParse(msg.arg1);
				timeinfo += "/";
				timeinfo +=timeParse(msg.arg2);
				recordTv.setText(timeinfo);
			}

		}
	}

	/**
	 * Called from the OK click with the recorded file's path and its length in whole seconds.
	 */
	public interface OnFinishedListener {
		/**
		 * 录音结束回调参数 文件地址，录音时长
		 */
		public void onFinishedRecord(String audiopath, int second);
	}

	/**
	 * Polls the player every 500 ms and posts its position and length as what 2, which the handler
	 * shows as the playback label.
	 */
	private class PlayThread extends Thread {
		private volatile boolean running = true;
		
		public void exit() {
			running = false;
		}

		@Override
		public void run() {
			Log.i(TAG, "thread run!!!!!!!");
			while (running) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (player == null || !running)
					break;

				int curpos = player.getCurrentPosition();
				int dura = player.getDuration();
				if(dura != duration){
					duration = duration;
				}
				
				Message msg = Message.obtain();
				msg.what=2;
				msg.arg1=curpos;
				msg.arg2=dura;
				volumeHandler.sendMessage(msg);
			}

		}
	}
}
