/*
 * Plays back a recorded or remote audio file against a countdown timer, then optionally uploads it
 * and, for some intent actions, submits it as a homework or guidance answer. initData turns launch
 * extras and the intent action into mode flags. Once storage permission is granted, the player is
 * built either from a local path or, in preview mode, from a cached copy of a URL downloaded into
 * a per-URL file. The play button drives start, pause and resume through the shared MediaPlayer,
 * currentPosition and isPlay fields, and the timer's completion resets them through the Handler.
 * Uploading picks a route from the action and the user's flags; UploadCallback then either posts
 * an EventBus bundle and finishes, or appends the server's resource record to mFileList and sends
 * a follow-up submission.
 */
package net.cylalix.app.eyu.ui.loacl.media.audio;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.cylalix.apigateway.security.login.MD5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.CmsUploadFileManager;
import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.loacl.media.Constant;
import net.cylalix.app.eyu.ui.work.UploadDialog;
import net.cylalix.app.eyu.ui.work.audio.Anticlockwise;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetailAnswerManager;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回放
 */

public class AudioPlayActivity extends BaseActivity  {

    /**
     * Logged-in user read once in initParams; its per-feature cloud flags choose the upload route
     * in upLoadAudio.
     */
    private JyUser mJyUser;

	private ImageButton leftBtn;//返回键
	private Button recordBtn;//播放按钮
	private Button uploadBtn;//上传按钮
	private Button rerecordingBtn;//重新录音按钮
	private TextView titleTextView;


	/**
	 * Counts down from the length set by initTimer; when it completes, playback state is reset
	 * through handler.
	 */
	private Anticlockwise mTimer;//计时器
	private MediaPlayer mediaPlayer;//播放
	/**
	 * A local file path, or in preview mode a download URL; also the entry used in
	 * downloadingMP3Urls and the value stored in preferences by saveCurMP3.
	 */
	private String fileName;//录音文件名
    private String title;//录音文件标题
	/**
	 * Intent action that sets isPreview, which hides upload and re-record and makes fileName a URL
	 * to download.
	 */
	private String ACTION_PREVIEW = "action_preview";//定义语音作业预览看之前看新的录音
	/**
	 * True while the player runs; after the first click the play button uses it to choose between
	 * pauseAudio and goOnAudio.
	 */
	private boolean isPlay=false;
    private boolean isPreview=false;
    /**
     * Cleared on the first play click even if the player is not built yet, so every later click
     * only toggles pause and resume.
     */
    private boolean isFirstPlay = true;

    /**
     * Both local flags make initTimer use the player's measured length; fromLocal also hides the
     * upload and re-record buttons.
     */
    private boolean fromLocal = false;
    private boolean localChoose = false;

    //正在上传
    private boolean mLoading = false;
	private UploadDialog mUploadDialog;

	/**
	 * Track length in whole seconds, rounded up in onPrepared; 0 until the player is prepared.
	 */
	private int Duration = 0;
	/**
	 * Millisecond position saved by pauseAudio and sought by goOnAudio; onMeadiaFinished resets it
	 * to 0 so the next play starts from the beginning.
	 */
	private int currentPosition = 0;

    //配置 MP3
    private int MP3Duration = 0;
	/**
	 * Intent action; selects the upload route in upLoadAudio and what UploadCallback does after a
	 * successful upload.
	 */
	private String mAction = "";

	//Homework
	private String mHwId;

	//Guidance
	private String mPid;

	//User
	private String mUserId;
	private String mUserName;
	private HttpUtils mHttpUtils;
	/**
	 * Created only on the CMS upload routes, which is why the interrupt dialog checks it for null
	 * before cancelling.
	 */
	private CmsUploadFileManager mCmsUploadManager;

	/**
	 * Resource records built from upload responses; both submit methods send all of them, and the
	 * homework reply reports the last entry's fid.
	 */
	private List<JSONObject> mFileList = new ArrayList<JSONObject>();

	private UploadFileManager mUploadManager = new UploadFileManager();

	/**
	 * Runs on the main thread when the timer completes: stops the timer, reloads its start value
	 * and puts the play controls back in their idle state.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mTimer.stop();
			initTimer();
			onMeadiaFinished();
		}
	};

    /**
     * Limit compared with MediaPlayer.getDuration, so it is in milliseconds; the default 0
     * disables the check. For example 60000 rejects a 61200 ms track.
     */
    public long maxLenght = 0;



	/**
	 * initData runs before initUI so isPreview and fromLocal are already set when initUI decides
	 * which buttons to hide.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_play_activity);
        initParams();
		initData();
		initUI();
	}

    private void initParams(){
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
    }


	private void initData(){
		// The action decides which extra ids are read: both resubmit actions also read UserName,
		// the answer commit reads only HwId, and preview only sets the flag.
		Intent intent = getIntent();
		if(intent != null){
			mUserId = intent.getStringExtra("UserId");//用户Id
			fileName = intent.getStringExtra("filePath");//录音文件名称
            title = intent.getStringExtra("title");//录音文件标题
			MP3Duration = intent.getIntExtra("MP3Duration", 0);//MP3文件总时长
			fromLocal = intent.getBooleanExtra("fromLocal", false);//来源于本地选择
			localChoose = intent.getBooleanExtra("localChoose", false);//是否本地选择
			mAction = intent.getAction();//Action动作
            maxLenght = intent.getLongExtra("maxLength",0l);
			if(!TextUtils.isEmpty(mAction)){
				if(mAction.equals("STUDENT_COMMIT_HOMEWORK_AGAIN")){
					mUserName = intent.getStringExtra("UserName");
					mHwId = intent.getStringExtra("HwId");
				}else if(mAction.equals("STUDENT_COMMIT_GUIDANCE_AGAIN")){
					mUserName = intent.getStringExtra("UserName");
					mPid = intent.getStringExtra("Pid");
				}else if(mAction.equals("STUDENT_COMMIT_WORK_ANSWER")){
					mHwId = intent.getStringExtra("HwId");
				}else if(mAction.equals(ACTION_PREVIEW)){
					isPreview = true;
				}
			}
		}
		// An empty path ends the activity; otherwise storage permission is requested and the
		// permission callbacks start loading the audio.
		if(TextUtils.isEmpty(fileName)){
			ToastUtil.showToast(this, "文件路径错误");
			finish();
		}else{
			checkPermissions(1, permissions);
		}
	}



	void initUI(){
		leftBtn = (ImageButton)findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
		mTimer = (Anticlockwise) findViewById(R.id.id_timer);
		// Sends a message to handler instead of resetting the UI here, so the reset runs through
		// the main-thread Handler.
		mTimer.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
			@Override
			public void onTimeComplete() {
				handler.sendEmptyMessage(0);
			}
		});
		recordBtn = (Button)findViewById(R.id.recordBtn);
		// The first click starts playback and swaps in the pause icon; afterwards isPlay picks
		// pause or resume. If the player is still null, playAudio does nothing but isFirstPlay is
		// still cleared, so the next click goes to goOnAudio.
		recordBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(isFirstPlay){
					playAudio();
					recordBtn.setBackgroundResource(R.drawable.audio_pause_selector);
					isFirstPlay = false;
				}else{
					if(isPlay){
						pauseAudio();
					}else{
						goOnAudio();
					}
				}
			}
		});

		uploadBtn = (Button)findViewById(R.id.uploadBtn);
		rerecordingBtn = (Button)findViewById(R.id.rerecordingBtn);
		if(isPreview||fromLocal){
			uploadBtn.setVisibility(View.GONE);
			rerecordingBtn.setVisibility(View.GONE);
		}
		// Stops playback and clears isPlay before uploading; without a network only a toast is
		// shown and nothing is sent.
		uploadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mediaPlayer != null){
					mediaPlayer.stop();
				}
				isPlay = false;
				if(NetWorkUtil.isAvailable(AudioPlayActivity.this)){
					upLoadAudio();
				}else{
					Toast.makeText(AudioPlayActivity.this, R.string.network_offline, Toast.LENGTH_LONG).show();
				}
			}
		});
		rerecordingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mediaPlayer != null){
					mediaPlayer.stop();
				}
                // Drops the saved recording path under the same key saveCurMP3 writes, built from
                // the user id and mHwId, or mPid when mHwId is empty.
                EyuPreference.I().removeKey(AudioRecordActivity.getRecordingMP3SaveKey(mUserId,
                        TextUtils.isEmpty(mHwId)?mPid:mHwId));
				finish();
			}
		});

        titleTextView = (TextView)findViewById(R.id.audio_title);
        if(!TextUtils.isEmpty(title)){
            titleTextView.setText(title);
        }

	}

	/**
	 * 作业录音资源添加
	 * @param resultStr
	 */
	private void addHomeworkFileList(String resultStr){
		// Empty text adds nothing; invalid JSON is caught and also adds nothing, so the later
		// submission is sent without this record.
		if(!TextUtils.isEmpty(resultStr)){
			try {
				JSONObject jsonObject = new JSONObject(resultStr);
				mFileList.add(newHomeworkResObject(jsonObject));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 辅导录音资源添加
	 * @param resInfoStr
	 * @param userId
	 * @param userName
	 */
	private void addGuidanceFileList(String resInfoStr, String userId, String userName){
		if(!TextUtils.isEmpty(resInfoStr)){
			try {
				JSONObject resInfoObj = new JSONObject(resInfoStr);
				mFileList.add(newGuidanceResObject(resInfoObj, userId, userName));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 新建作业资源
	 * @param jsonObject
	 * @return
	 */
	private JSONObject newHomeworkResObject(JSONObject jsonObject){
		// Renames upload response fields to homework submission fields: resourceName becomes
		// resourceOldName and resourceUrl becomes fid. optString gives an empty string for any
		// missing field, and fileType is always 2.
		JSONObject resObj = new JSONObject();
		try {
			resObj.put("resourceOldName", jsonObject.optString("resourceName"));//源文件名称
			resObj.put("resourceExt", jsonObject.optString("resourceExt"));//文件扩展名
			resObj.put("resourceSize", jsonObject.optString("resourceSize"));//文件大小
			resObj.put("fileType", "2");//语音类型
			resObj.put("fid", jsonObject.optString("resourceUrl"));//文件资源ID
			resObj.put("md5", jsonObject.optString("md5"));//文件MD5
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resObj;
	}

	/**
	 * 辅导录音资源
	 * @param jsonObject
	 * @param userId
	 * @param userName
	 * @return
	 */
	private JSONObject newGuidanceResObject(JSONObject jsonObject, String userId, String userName){
		// Uses the same source fields under the guidance names (ext, length) and adds the given
		// user id and name plus the platform code of the stored user.
		JSONObject resObj = new JSONObject();
		try {
			resObj.put("resourceId", jsonObject.optString("resourceId"));
			resObj.put("resourceName", jsonObject.optString("resourceName"));
			resObj.put("userId", userId);
			resObj.put("userName", userName);
			resObj.put("platformCode", ((JyUser) EyuApplication.I.readObject("eyu.user")).getPlatformCode());
			resObj.put("ext", jsonObject.optString("resourceExt"));
			resObj.put("length", jsonObject.optString("resourceSize"));
			resObj.put("fid", jsonObject.optString("resourceUrl"));
			resObj.put("md5", jsonObject.optString("md5"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resObj;
	}

	/**
	 * 学生重做作业录音提交
	 */
	private void sendStudentCommitHomeworkAgain(){
		// The listener is registered first; the body is then built from the ids and mFileList and
		// sent to COMMIT_BLEND_HOMEWORK.
		BaseWebLoadManager manager = new BaseWebLoadManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			@Override
			public void OnStart() {

			}
			@Override
			public void OnError(String error) {
				dismissMyDialog();
				mLoading = false;
				if (!TextUtils.isEmpty(error) && !isFinishing()) {
					Toast.makeText(AudioPlayActivity.this, error, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void OnEnd(String result) {
				// All dialog, toast and result handling is skipped once the activity is finishing.
				if(!isFinishing()){
					dismissMyDialog();
					mLoading = false;
					if (result != null) {
						if (!TextUtils.isEmpty(result)){
							try {
								JSONObject jsonObject = new JSONObject(result);
								String resultCode = jsonObject.optString("result");
								// Only "000000" counts as success: a bundle with SubmitSuccess and
								// the last record's fid (empty if none) is posted, RESULT_OK is
								// set and the activity closes.
								if(resultCode.equals("000000")){
									Toast.makeText(AudioPlayActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
									String fid = "";
									if(!mFileList.isEmpty()){
										fid = mFileList.get(mFileList.size()-1).optString("fid");
									}
									Bundle bundle = new Bundle();
									bundle.putBoolean("SubmitSuccess", true);
									bundle.putString("ResId", fid);
									EventBus.getDefault().post(bundle);
									setResult(RESULT_OK);
									finish();
								}else{
									ToastUtil.showLongToast(AudioPlayActivity.this,jsonObject.optString("desc"));
									// A non-numeric result code makes parseInt throw; the catch
									// below then skips the error log, but the desc toast has
									// already been shown.
									addHttpErrAction(Integer.parseInt(resultCode), HttpActions.COMMIT_BLEND_HOMEWORK, "userId=" + mUserId + ","+ "userName=" + mUserName + ","+ "mHwId=" + mHwId, "hw-error-" + resultCode, result);
								}
							} catch (JSONException e) {
								ToastUtil.showLongToast(AudioPlayActivity.this, "提交失败，请检查您的网络状况");
								e.printStackTrace();
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(AudioPlayActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(AudioPlayActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", mUserId);
			jsonObject.put("userName", mUserName);
			jsonObject.put("hwId", mHwId);
			JSONArray jsonArray = new JSONArray();
			if(!mFileList.isEmpty()){
				for(int i = 0; i < mFileList.size(); i++){
					jsonArray.put(mFileList.get(i));
				}
			}
			// fileResource is added only when at least one record exists, so an empty list sends
			// the ids alone.
			if(jsonArray != null && jsonArray.length()>0){
				jsonObject.put("fileResource", jsonArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		manager.startWorkJSONObjectLoad(HttpActions.COMMIT_BLEND_HOMEWORK, jsonObject);
	}

	/***
	 * 辅导录音提交
	 */
	private void sendStudentCommitGuidanceAgain(){
		WorkGuidanceDetailAnswerManager manager = new WorkGuidanceDetailAnswerManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
			@Override
			public void OnStart() {

			}
			@Override
			public void OnError(String error) {
				dismissMyDialog();
				mLoading = false;
				if (!TextUtils.isEmpty(error) && !isFinishing()) {
					Toast.makeText(AudioPlayActivity.this, error, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void OnEnd(WorkResponse result) {
				if(!isFinishing()){
					dismissMyDialog();
					mLoading = false;
					if (result != null) {
						// Success requires exactly "000000"; any other code or an empty result
						// shows the failure toast and keeps the activity open.
						if (!TextUtils.isEmpty(result.getResult()) && "000000".equals(result.getResult())) {
							Toast.makeText(AudioPlayActivity.this,"提交成功" , Toast.LENGTH_SHORT).show();
							Bundle bundle = new Bundle();
							bundle.putBoolean("CommitGuidanceSuccess", true);
							EventBus.getDefault().post(bundle);
							setResult(RESULT_OK);
							finish();
						}else{
							Toast.makeText(AudioPlayActivity.this,"提交失败" , Toast.LENGTH_SHORT).show();
							try {
								// A non-numeric result code skips the error log through the catch.
								addHttpErrAction(Integer.parseInt(result.getResult()), HttpActions.POST_HOMEWORK_GUIDANCE_ADD_ANSWER, "pid=" + mPid + ","+ "userId=" + mUserId + "," + "userName=" + mUserName, "hw-error-" + result.getResult(), result.getData());
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					} else {
						Toast.makeText(AudioPlayActivity.this,"提交失败" , Toast.LENGTH_SHORT).show();
					}
				}
			}

		});
		JSONArray jsonArray = new JSONArray();
		if(!mFileList.isEmpty()){
			for(int i = 0; i < mFileList.size(); i++){
				jsonArray.put(mFileList.get(i));
			}
		}
		// Sends the pid, user id and name and all collected records, with an empty string as the
		// fourth argument.
		manager.addAnswer(mPid, mUserId, mUserName, "", jsonArray);
	}

	/**
	 * 解析ResourceId
	 * @param resultStr
	 * @return
	 */
	private String getResourceId(String resultStr){
		// Empty input returns an empty string; getString throws when resourceId is missing, and
		// the catch leaves the result empty as well.
		String resourceId = "";
		if(TextUtils.isEmpty(resultStr)){
			resourceId = "";
		}else{
			try {
				JSONObject resultObj = new JSONObject(resultStr);
				resourceId = resultObj.getString("resourceId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resourceId;
	}

	void downLoadMp3(){
		Log.d("AudioPlayActivity downLoadMp3:" + fileName);
		mHttpUtils = new HttpUtils();
		// The cache name is the MD5 of the URL, so one URL always maps to one file and a finished
		// download is reused without network.
		final String mp3Path = FileUtil.getAudioCacheFilePath()
				+ File.separator + MD5Util.getMD5(fileName) + ".mp3";
		File mp3File = new File(mp3Path);
		if(mp3File.exists()){
			initMediaPlayer(mp3Path);
		}else{
			showDialog("正在加载");
			// The same URL is already downloading, possibly from another instance since the set is
			// static; this call only shows the loading dialog.
			if(isMp3Downloading(fileName)){
				Log.d("AudioPlayActivity downLoadMp3  MP3URLSET.contains:" + mp3Path);

			}else {
				// The URL is registered before the request starts, and both callbacks remove it.
				downloadingMP3Urls.add(fileName);

				mHttpUtils.download(fileName, mp3Path, new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> info) {
						Log.d("AudioPlayActivity downLoadMp3  onSuccess");
                        removeDownloadingUrl(fileName);
						dismissdialog();
						File mFile = info.result;
						if(mFile != null){
							initMediaPlayer(mp3Path);
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Log.d("AudioPlayActivity downLoadMp3  onFailure");

                        removeDownloadingUrl(fileName);
						// Exception code 500 closes the activity with a transcoding toast; any
						// other failure only toasts and leaves the screen open without a player.
						if(e != null && e.getExceptionCode() == 500){
							ToastUtil.showToast(AudioPlayActivity.this, "服务器正在转码");
							finish();
						}else{
							ToastUtil.showToast(AudioPlayActivity.this, "音频文件下载失败");
						}
						dismissdialog();
					}

					@Override
					public void onStart() {
						Log.d("AudioPlayActivity downLoadMp3  onStart");
						super.onStart();
					}
				});

			}

		}
	}

	/**
	 * The parameter shadows the field: it names the file to play, while this.fileName stays the
	 * original path or URL tracked in the download set.
	 */
	void initMediaPlayer(String fileName) {
		Log.d("AudioPlayActivity initMediaPlayer:" + fileName);
		if(!FileUtil.checkFileExist(fileName)){
			ToastUtil.showToast(AudioPlayActivity.this, "获取音频失败");
			finish();
		}else{
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				mediaPlayer.setDataSource(this, Uri.parse(fileName));
			} catch (Exception e) {
				// 文件仍在下载中时等待下载完成
				if(isMp3Downloading(this.fileName)){
					showDialog();
					Log.d("AudioPlayActivity initMediaPlayer contains:"+this.fileName);
					return;
				}
				// Not downloading: the unreadable file is deleted so a later open fetches a fresh
				// copy, and the activity closes.
				File mFile = new File(fileName);
				if(mFile.exists()){
					mFile.delete();
				}
				e.printStackTrace();
				ToastUtil.showToast(this, "获取音频失败,请重试");
				finish();
				return;
			}
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
				}
			});
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Rounds up to whole seconds: 61200 ms gives 62, and 0 ms gives 0.
					Duration=(int) Math.ceil(mediaPlayer.getDuration()/1000.0);
					initTimer();
					dismissdialog();
					// In preview a zero length means the cached file is unusable; it is deleted
					// and downloaded again, and a successful download rebuilds the player.
					if(isPreview && Duration == 0){
						File mFile = new File(fileName);
						if(mFile.exists()){
							mFile.delete();
							downLoadMp3();
						}
					}
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.d("AudioPlayActivity setOnErrorListener:" + what);
					Log.d("AudioPlayActivity setOnErrorListener:" + extra);
					// Error -38 is only logged, and any other code shows a retry toast. Returning
					// false tells MediaPlayer the error was not handled, so it goes on to call the
					// completion listener.
					switch (what) {
						case -38:
							break;
						default:
							ToastUtil.showToast(AudioPlayActivity.this, "获取音频失败,请重试");
							break;
					}
					return false;
				}
			});
			// Preparation is asynchronous; Duration, the timer value and dismissing the loading
			// dialog all wait for onPrepared.
			mediaPlayer.prepareAsync();
		}
	}




    private  void onMeadiaFinished(){
		// Called after the timer completes: restores the play icon and clears position and isPlay,
		// so the next click replays from the start through goOnAudio.
		if(recordBtn != null){
			recordBtn.setEnabled(true);
			recordBtn.setBackgroundResource(R.drawable.audio_play_selector);
		}
        if(isPreview){
            uploadBtn.setVisibility(View.GONE);
            rerecordingBtn.setVisibility(View.GONE);
        }

		currentPosition = 0;
		isPlay = false;
    }

	private void playAudio(){
		if(mediaPlayer != null){
			mediaPlayer.start();
            isPlay = true;
            mTimer.reStart();
		}
	}

	/**
	 * 播放暂停
	 */
	private void pauseAudio(){
		// Also called from onPause, so the player may be null; the timer is paused and isPlay
		// cleared in every case.
		if(mediaPlayer != null){
			mediaPlayer.pause();
			currentPosition = mediaPlayer.getCurrentPosition();

            if(uploadBtn != null&&!isPreview&&!fromLocal){//只有普通状态显示上传按钮
                uploadBtn.setVisibility(View.VISIBLE);
            }
			recordBtn.setBackgroundResource(R.drawable.audio_play_selector);
		}
		isPlay = false;
        mTimer.onPause();

	}

	/**
	 * 解除暂停
	 */
	private void goOnAudio(){
		if(mediaPlayer != null){
			// Seeks back to the saved position before starting; after onMeadiaFinished that
			// position is 0.
			mediaPlayer.seekTo(currentPosition);
			mediaPlayer.start();
		}
		recordBtn.setBackgroundResource(R.drawable.audio_pause_selector);
		isPlay = true;
		mTimer.onResume();
	}

	/**
	 * 自定义音频上传
	 */
	private void upLoadAudio(){
		// The progress dialog appears before the length check and is dismissed again if the check
		// rejects the file.
		showMyDialog();
		File file = new File(fileName);
        if(maxLenght>0&&mediaPlayer!=null&&mediaPlayer.getDuration()>maxLenght){
            ToastUtil.showToast(this,"长度超过最大限制...");
            dismissMyDialog();
        }else {

            // Each teacher or upload action goes to CMS unless the matching user flag selects the
            // cloud manager; student actions and any other action always use the cloud manager.
            if(mAction.equals("ACTION_UPLOAD_AMS")){
                if (!mJyUser.isNetDiskUseBaiduCloud()) {
                    mCmsUploadManager = new CmsUploadFileManager(file, mUserId, new UploadCallback());
                    mCmsUploadManager.upload2CMS();
                } else {
                    mUploadManager.uploadNetdiskBaiduCloud(file, mUserId, new UploadCallback());
                }
            }else if(mAction.equals("ACTION_UPLOAD_UNIVERSAL")){
                if (!mJyUser.isUniversalUploadBaiduCloud()) {
                    mCmsUploadManager = new CmsUploadFileManager(file, mUserId, new UploadCallback());
                    mCmsUploadManager.upload2CMS();
                } else {
                    mUploadManager.uploadBaiduCloud(file, mUserId, new UploadCallback());
                }
            }else if (mAction.equals("TEACHER_PUBLISH_HOMEWORK")
                    || mAction.equals("TEACHER_PUBLISH_GUIDANCE")) {
                if (!mJyUser.isWorkUseBaiduCloud()) {
                    mCmsUploadManager = new CmsUploadFileManager(file, mUserId, new UploadCallback());
                    mCmsUploadManager.upload2CMS();
                } else {
                    mUploadManager.uploadBaiduCloud(file, mUserId, new UploadCallback());
                }
            } else if (mAction.equals("STUDENT_COMMIT_WORK_ANSWER") ||
                    mAction.equals("STUDENT_COMMIT_HOMEWORK_AGAIN") ||
                    mAction.equals("STUDENT_COMMIT_GUIDANCE_AGAIN")) {
                mUploadManager.uploadBaiduCloud(file, mUserId, new UploadCallback());
            } else {
                mUploadManager.uploadBaiduCloud(file, mUserId, new UploadCallback());
            }
        }
	}

	/**
	 * 上传中断提示框   放弃上传/继续上传
	 */
	private void showInterruptDialog() {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(this);
		dialogBuilder
				.withTitle("音频正在上传，确定放弃吗？")
				.withMessage(null)
				.withDividerColor(null)
				.withButtonLeftText("放弃上传")
				.withButtonRightText("继续上传")
				.setButtonLeftClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						// Cancels the cloud multipart upload every time, and the CMS upload only
						// if one was created.
						mUploadManager.cancelBaiduCloudMultipartUpload();
						if (mCmsUploadManager != null) {
							mCmsUploadManager.cancelUpload();
						}
						Toast.makeText(AudioPlayActivity.this, "已取消上传", Toast.LENGTH_SHORT).show();
					}
				})
				.setButtonRightClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						// Continuing just shows the progress dialog again; the upload itself was
						// never stopped.
						showMyDialog();
					}
				}).show();
	}



	void initTimer(){
        // Preview and local files use the length measured by the player; a new recording uses
        // MP3Duration from the intent, passed to the same initTime call.
        if(isPreview || localChoose || fromLocal){
		    mTimer.initTime(Duration);
        }else{
	        mTimer.initTime(MP3Duration);
        }
	}

	//返回键
	public void keyBackClicked(){
		// Stops playback, then during an upload asks before leaving instead of finishing at once.
		if(mediaPlayer != null){
			mediaPlayer.stop();
		}
		if (mLoading) {//上传中点击返回键则弹出中断提示
			showInterruptDialog();
		} else {
			finish();
		}
	}



	@Override
	protected void onPause() {
		// Pauses playback and the timer whenever the activity leaves the foreground.
		pauseAudio();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
        // Releases the native player; without this it would stay allocated after the activity
        // ends.
        if(mediaPlayer!=null) {
            mediaPlayer.release();
        }
		super.onDestroy();
	}
	final String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
	@Override
	protected void onRequestPermissionsSuccess(boolean request, int requestCode) {
		// request is true when the user was actually asked. Preview downloads the URL first; every
		// other mode plays the local path directly.
		if (request)
			ToastUtil.showToast(this,"授权成功");
		if(isPreview){
			downLoadMp3();
		}else{
			initMediaPlayer(fileName);
		}
	}

	@Override
	protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
		// Without storage permission the screen cannot work, so it closes.
		ToastUtil.showToast(this,"录音功能需要获取相关权限才能正常使用");
		finish();
	}
	/**
	 * Static, so shared by every instance in the process; holds the URLs whose download is still
	 * in progress.
	 */
	private static HashSet<String> downloadingMP3Urls = new HashSet<String>();

	private boolean isMp3Downloading(String url){
		boolean isDownloading = false;
		for (String su : downloadingMP3Urls) {
			if (su.equals(url)) {
				isDownloading = true;
				break;
			}
		}
		return isDownloading;
	}
	private void removeDownloadingUrl(String url){
		// Stops right after removing, because changing a HashSet while iterating over it makes the
		// next iteration throw ConcurrentModificationException.
		for (String string : downloadingMP3Urls) {
			if(string.equals(url)){
                downloadingMP3Urls.remove(string);
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {

		if(mediaPlayer != null){
			mediaPlayer.stop();
		}

		// A visible upload button means an unsent normal recording. If its path differs from the
		// saved one, the save dialog decides and back is stopped; otherwise RESULT_OK is set and
		// back proceeds.
		if(uploadBtn.getVisibility() == View.VISIBLE && !mLoading){
			String lastMP3Path = EyuPreference.I().getString(AudioRecordActivity.getRecordingMP3SaveKey(mUserId,
					TextUtils.isEmpty(mHwId)?mPid:mHwId) ,null) ;
			if(!(fileName.equals(lastMP3Path))){
				showSaveDialog();
				return;
			}else{
				setResult(RESULT_OK);
			}

		}
		super.onBackPressed();
	}

	private void showSaveDialog(){
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(this);
		// Touching outside cannot dismiss it, so the user must choose one of the two buttons.
		dialogBuilder.isCancelableOnTouchOutside(false);

		dialogBuilder
				.withTitle(getString(R.string.mic_save_tip))
				.withMessage(null)
				.withDividerColor(null)
				.withButtonLeftText(getString(R.string.cancel))
				.withButtonRightText(getString(R.string.save))
				.setButtonLeftClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						// Cancel forgets any saved path for this user and id, then closes with
						// RESULT_OK.
						EyuPreference.I().removeKey(AudioRecordActivity.getRecordingMP3SaveKey(mUserId,
								TextUtils.isEmpty(mHwId)?mPid:mHwId));
						setResult(RESULT_OK);
						finish();
					}
				})
				.setButtonRightClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						saveCurMP3();
						setResult(RESULT_OK);
						finish();
					}
				}).show();
	}
	private void saveCurMP3(){
		// Stores the path under the key built from the user and mHwId, or mPid when mHwId is
		// empty.
		EyuPreference.I().putString(AudioRecordActivity.getRecordingMP3SaveKey(mUserId,
				TextUtils.isEmpty(mHwId)?mPid:mHwId), fileName);
		ToastUtil.showToast(this, "已保存，下次录音时可以直接使用");
	}

	/**
	 * 自定义圆形进度框
	 */
	private void showMyDialog() {
		// Cancelling the progress dialog opens the interrupt dialog instead of silently leaving
		// the upload running.
		showDialog("正在上传");
		setOnDialogCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				showInterruptDialog();
			}
		});
	}

	private void dismissMyDialog() {
		dismissdialog();
	}

	private void loadMyDialogProgress(int progress) {
	}
	/**
	 * 上传回调
	 */
	class UploadCallback extends RequestCallBack<String> {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// Nothing happens once the activity is finishing; a null response closes the activity
			// with no toast or event.
			if(!isFinishing()){
				if(responseInfo == null){
					finish();
				}else{
					android.util.Log.e("AudioUpload", "onSuccess, responseInfo=" + responseInfo);
					if(responseInfo != null){
						android.util.Log.e("AudioUpload", "onSuccess, responseInfo.result=" + responseInfo.result);
					}
					mLoading = false;
                    // The stored recording path is cleared because the recording has now been
                    // uploaded.
                    EyuPreference.I().removeKey(AudioRecordActivity.getRecordingMP3SaveKey(mUserId,
                            TextUtils.isEmpty(mHwId)?mPid:mHwId));
					Bundle mbBundle = null;
					if(mAction.equals("ACIONT_DEFAULT")||mAction.equals("ACTION_UPLOAD_AMS")
                            ||mAction.equals("ACTION_UPLOAD_UNIVERSAL")){
						mbBundle = new Bundle();
						mbBundle.putString("upload_status", Constant.UPLOAD_SUCCESS);
						mbBundle.putString("extra_info", responseInfo.result);
						mbBundle.putString("path", fileName);
						mbBundle.putInt("extra_type", 2);
						EventBus.getDefault().post(mbBundle);

					} else if (mAction.equals("TEACHER_PUBLISH_HOMEWORK")) {
						mbBundle = new Bundle();
						mbBundle.putString("teacher_homework_upload", Constant.UPLOAD_SUCCESS);
						mbBundle.putString("extra_info", responseInfo.result);
						mbBundle.putString("path", fileName);
						mbBundle.putInt("extra_type", 2);
						EventBus.getDefault().post(mbBundle);

					} else if (mAction.equals("TEACHER_PUBLISH_GUIDANCE")) {
						mbBundle = new Bundle();
						mbBundle.putString("teacher_guidance_upload", Constant.UPLOAD_SUCCESS);
						mbBundle.putString("extra_info", responseInfo.result);
						mbBundle.putString("path", fileName);
						mbBundle.putInt("extra_type", 2);
						EventBus.getDefault().post(mbBundle);

					} else if (mAction.equals("STUDENT_COMMIT_HOMEWORK_AGAIN")) {
						// Both resubmit actions return here with the dialog still showing; the
						// submit reply handler dismisses it and closes the activity.
						addHomeworkFileList(responseInfo.result);
						sendStudentCommitHomeworkAgain();
						return;

					} else if (mAction.equals("STUDENT_COMMIT_GUIDANCE_AGAIN")) {
						addGuidanceFileList(responseInfo.result, mUserId, mUserName);
						sendStudentCommitGuidanceAgain();
						return;

					} else if (mAction.equals("STUDENT_COMMIT_WORK_ANSWER")) {
						mbBundle = new Bundle();
						mbBundle.putString("student_work_answer", Constant.UPLOAD_SUCCESS);
						mbBundle.putString("extra_info", responseInfo.result);
						mbBundle.putString("path", fileName);
						mbBundle.putString("answer_type", "3");
						EventBus.getDefault().post(mbBundle);
					}
					// Also reached for an action with no matching branch, which closes with
					// RESULT_OK without posting any bundle.
					ToastUtil.showToast(AudioPlayActivity.this, "音频文件上传成功");
					dismissMyDialog();
					setResult(RESULT_OK);
					finish();

				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			if(!isFinishing()){
				android.util.Log.e("AudioUpload", "onFailure, error=" + msg);
				ToastUtil.showToast(AudioPlayActivity.this, "上传失败，请稍后再试");
				// Clears mLoading and the dialog but keeps the screen open so the user can retry.
				mLoading = false;
				dismissMyDialog();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// mLoading becomes true only here, so back pressed before the first progress report
			// closes without the interrupt dialog.
			mLoading = true;
			if (isUploading) {
				// Integer percent: 512000 of 2048000 bytes gives 25.
				android.util.Log.e("AudioUpload", "onLoading, progress=" + (current * 100) / total + "%");
				loadMyDialogProgress((int) ((current * 100) / total));
			}
			super.onLoading(total, current, isUploading);
		}

	}
	/**
	 * Equality and hashCode use only url, so two instances with the same url and different time
	 * count as one in a hash set.
	 */
	private class Mp3Url{
		String url ;
		
		long time;

		public Mp3Url(String url, long time) {
			super();
			this.url = url;
			this.time = time;
		}

		@Override
		public int hashCode() {
			return url.hashCode();
		}
		@Override
		public boolean equals(Object o) {
			if(!(o instanceof Mp3Url)){
				return false;
			}
			if(o == this){
				return true;
			}
			return url.equals(((Mp3Url)o).url);
		}
		
	}
}
