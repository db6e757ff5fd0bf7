/*
 * Records an MP3 of up to maxRecordTime seconds and hands its path and length back to the caller,
 * or plays a list of Mp3Bean items passed in the intent. The integer recordStatus drives the
 * single action button through recordAudio(): idle, recording, finished, playing and paused.
 * Playback goes through playAudio(), which resolves a resource id over HTTP in
 * getResDetail(String) or uses a local path; initMediaPlayer() then prepares one shared
 * BDCloudMediaPlayer asynchronously. While it plays, a Timer posts to a Handler every 500 ms to
 * move the progress bar. A non-empty contentUrl switches to a mini recorder layout shown beside an
 * X5 web view that loads that URL.
 */
package net.cylalix.app.eyu.ui.loacl.media.audio;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.transition.Slide;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.MobClass;
import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.baidu.cloud.media.player.IMediaPlayer;
import com.blankj.utilcode.util.FileUtils;
import com.czt.mp3recorder.MP3Recorder;
import com.valvara.NiceUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.tencent.utils.TencentCloudUploadUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.tim.timApp.utils.TimeUtil;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.article.UploadAudioFrequencyActivity;
import net.cylalix.app.eyu.ui.gateway.X5WebView;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.util.FileMenuUtil;
import net.cylalix.app.eyu.util.PermissionsUtil;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.PermissionsFailedNotification;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.AccelerateCircularView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that onClick() handles every button of both layouts, and overrides
 * the permission hooks of BaseActivity so that recording starts only once the microphone
 * permission is held.
 */
public class AudioRecordActivityV6 extends BaseActivity implements View.OnClickListener {


    /**
     * Serves as the startActivityForResult code in enter() and also as the permission request code
     * sent from onClick(), which onRequestPermissionsSuccess() matches before it starts recording.
     */
    public static final int request_code_record = 100;
    /**
     * Passed to UploadAudioFrequencyActivity.launch() and matched in onActivityResult(), which
     * forwards the picked audio to this activity's caller.
     */
    public static final int request_code_select_mp3 = 101;
    /**
     * MODE_AUDIO is the default; onCreate() switches to MODE_PLAY when the intent carries an
     * "mp3Beans" list.
     */
    public static final int MODE_AUDIO = 0;
    public static final int MODE_PLAY = 1;

    /**
     * These three fields are created together in startTimer() and cleared together in
     * stopTimerPlayer(). The timer task only posts a message, and the Handler does the view
     * updates.
     */
    Timer timerPlayer;
    TimerTask timerTaskPlayer;
    Handler handlePlayer;
    RelativeLayout ltPlayProgress;
    TextView tvProgress;
    TextView tvDuration;
    AppCompatSeekBar seekBar;
    LinearLayout ltRecordTime;
    /**
     * Set to this in onCreate(), so that anonymous listeners can pass the activity to toasts.
     */
    AudioRecordActivityV6 mActivity;
    Chronometer chronometer;
    /**
     * Replaced by a new instance in each recordStart(); stopped and set to null by
     * releaseResource().
     */
    private MP3Recorder mRecorder;
    private File mp3File;
    /**
     * Length in milliseconds. It comes from the chronometer in recordPause(), is clamped to
     * maxRecordTime * 1000 by the tick listener, or is taken from the picker's "duration" extra.
     * It is returned as the "duration" result extra.
     */
    private long voicelength;
    ImageView ivAudioAct;
    AccelerateCircularView ballAudio;
    TextView tvRecordTimeTip;
    TextView ivSelectMp3;
    TextView tvAudioStatus;
    TextView tvRecordAgain;
    TextView tvRecordUpload;
    TextView playTipTv;
    private long currentDuration;


    /**
     * Wherever it is compared with chronometer time it is multiplied by 1000; the default 60 gives
     * 60000 ms.
     */
    private int maxRecordTime = 60; // 最大录音时长，单位为秒
    /**
     * Status codes read by recordAudio(): 0 idle, 1 recording, 2 finished, 3 playing, 4 playback
     * paused.
     */
    private int recordStatus = 0;
    /**
     * Idle has no named constant; recordReset(), recordAudio() and onBackPressed() use the literal
     * 0 for it.
     */
    private final int record_status_going = 1;
    private final int record_status_finished = 2;
    private final int record_status_playing = 3;
    private final int record_status_play_paused = 4;
    /**
     * Created lazily in initMediaPlayer() and reused across tracks through reset(). It is released
     * and set to null when the last track completes or in onDestroy().
     */
    private BDCloudMediaPlayer mediaPlayer;

    /**
     * Target path of the recording. intiMp3() and recordReset() delete the file at the old path
     * before building a new one.
     */
    private String fileName;
    String musicUrls = "";
    private ArrayList<Mp3Bean> mp3Beans;
    boolean isCanSelectAudio = false;
    /**
     * An empty or null value selects the full recorder layout with no web view. Any other value
     * selects the mini layout and loads the URL into mWebView.
     */
    String contentUrl = "";
    private int mode = MODE_AUDIO;
    private JyUser jyUser;

    View play_pre, play_next;
    TextView moreMenuView;
    TextView seriesMenuView;
    TextView titleTv;
    X5WebView mWebView;


    /**
     * When true and more tracks follow, the completion listener advances currentPos and starts the
     * next track.
     */
    boolean isAutoSeries;
    /**
     * Index into mp3Beans, taken from the "pos" extra and changed by the previous and next
     * buttons.
     */
    public int currentPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window.requestFeature must run before setContentView, or the framework throws. The Slide
        // enter transition pairs with the scene transition started in enterIn().
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setEnterTransition(new Slide());
        }
        setContentView(R.layout.local_media_activity_record_v6);
        mActivity = this;
        // Null when the activity was started through enter(), which leaves mode as MODE_AUDIO.
        mp3Beans = (ArrayList<Mp3Bean>) getIntent().getSerializableExtra("mp3Beans");
        currentPos = getIntent().getIntExtra("pos", 0);

        if (mp3Beans != null) {
            mode = MODE_PLAY;
        }
        // initBundle() always returns true, so all four steps run, and their order matters.
        // contentUrl must be read before findRecoderViews() picks a layout, the views must exist
        // before initUI() uses them, and initWebView() needs mWebView, which is set only in the
        // mini layout.
        if (initBundle()) {
            findRecoderViews();
            initUI();
            intiMp3();
            initWebView();
        }

        // Only the first bean's resource type is checked; type 8 shows the more menu.
        if (mp3Beans != null && mp3Beans.size() > 0) {
            ResourcesBean bean = mp3Beans.get(0).getResBean();
            if(bean!=null){

            if (bean.getResourceType() == 8) {
                moreMenuView.setVisibility(View.VISIBLE);
            }}
        }


        // With two or more tracks, the previous, next and series controls are shown and continuous
        // play starts on. The icon choice mirrors the series_menu toggle in onClick().
        if (mp3Beans != null && mp3Beans.size() > 1) {
            play_next.setVisibility(View.VISIBLE);
            play_pre.setVisibility(View.VISIBLE);
            seriesMenuView.setVisibility(View.VISIBLE);
            isAutoSeries = true;

            Drawable drawable = isAutoSeries ? getResources().getDrawable(R.drawable.audio_series_on) : getResources().getDrawable(R.drawable.audio_series_off);

            // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are
            // set from its intrinsic minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            seriesMenuView.setCompoundDrawables(null, drawable, null, null);
        }
    }

    private void findRecoderViews() {

        // inflate() is called with attachToRoot true, so it returns recorderLayout itself, and the
        // lookups below search the child that was just inflated.
        RelativeLayout recorderLayout = findViewById(R.id.recorder_layout);
        View recoderView = null;
        if(TextUtils.isEmpty(contentUrl)){
            recoderView = LayoutInflater.from(this).inflate(R.layout.audio_recorder_view_layout,recorderLayout, true);
        }else{
             recoderView = LayoutInflater.from(this).inflate(R.layout.audio_recorder_mini_layout,recorderLayout, true);
        }


        ivAudioAct = recoderView.findViewById(R.id.iv_audio_act);
        tvRecordTimeTip = recoderView.findViewById(R.id.tv_record_time_tip);
        ltRecordTime = recoderView.findViewById(R.id.lt_record_time);
        chronometer = recoderView.findViewById(R.id.audio_chronometer);
        play_pre = recoderView.findViewById(R.id.play_pre);
        play_next = recoderView.findViewById(R.id.play_next);
        moreMenuView = recoderView.findViewById(R.id.more_menu);
        seriesMenuView = recoderView.findViewById(R.id.series_menu);
        ballAudio = recoderView.findViewById(R.id.ball_audio);
        ivSelectMp3 = recoderView.findViewById(R.id.iv_select_mp3);
        tvAudioStatus = recoderView.findViewById(R.id.tv_audio_status);
        tvRecordAgain = recoderView.findViewById(R.id.tv_record_again);
        tvRecordUpload = recoderView.findViewById(R.id.tv_record_upload);
        playTipTv = recoderView.findViewById(R.id.tv_play_tip);

        ltPlayProgress = recoderView.findViewById(R.id.lt_play_progress);
        tvProgress = recoderView.findViewById(R.id.tv_progress);
        tvDuration = recoderView.findViewById(R.id.tv_duration);
        seekBar = recoderView.findViewById(R.id.seek_bar);

        ivAudioAct.setOnClickListener(this);
        tvRecordAgain.setOnClickListener(this);
        tvRecordUpload.setOnClickListener(this);
        ivSelectMp3.setOnClickListener(this);
        play_pre.setOnClickListener(this);
        play_next.setOnClickListener(this);
        // In the mini layout the more and series menus get no click listener.
        if(TextUtils.isEmpty(contentUrl)) {
            moreMenuView.setOnClickListener(this);
            seriesMenuView.setOnClickListener(this);
        }

        findViewById(R.id.tv_cancel).setOnClickListener(this);

        // The full layout hides the web view and uses click_View to leave the screen. The mini
        // layout shows the web view and uses leftBtn as back.
        if(TextUtils.isEmpty(contentUrl)) {
            findViewById(R.id.web_view_layout).setVisibility(View.GONE);
            findViewById(R.id.click_View).setVisibility(View.VISIBLE);
            findViewById(R.id.click_View).setOnClickListener(this);
        }else{
            findViewById(R.id.web_view_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.click_View).setVisibility(View.GONE);
            findViewById(R.id.leftBtn).setOnClickListener(this);
            TextView maxTimeTv = findViewById(R.id.max_time_tv);
            // Shows the limit next to the running time, formatted from milliseconds.
            maxTimeTv.setText("/" + TimeUtil.getMaxDuration(maxRecordTime * 1000));
            mWebView = (X5WebView) findViewById(R.id.webView);
            titleTv = findViewById(R.id.title_tv);
        }
    }



    private boolean initBundle() {
        // Missing extras keep 60 and false. An absent contentUrl becomes null, which
        // TextUtils.isEmpty treats as empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            maxRecordTime = bundle.getInt("maxRecordTime", 60);
            isCanSelectAudio = bundle.getBoolean("isCanSelectAudio", false);
            contentUrl = bundle.getString("contentUrl");
        }
        return true;
    }

    private void initUI() {
        jyUser = EyuApplication.I.getJyUser();
        // In record mode the hint is shown and nothing starts. In play mode the status is set to
        // finished and playback starts at once; onPrepared() later changes it to playing.
        if (mode == MODE_AUDIO) {
            tvRecordTimeTip.setVisibility(View.VISIBLE);
            // For maxRecordTime 60, getTimeFormat(60000) gives "60秒". For 90, getTimeFormat passes
            // 90000 to getPlayProgress, which gives "1分钟30秒".
            tvRecordTimeTip.setText(TextUtils.isEmpty(contentUrl) ? "建议录音时长不超过" + getTimeFormat(maxRecordTime * 1000) : "00:00/" + TimeUtil.getMaxDuration(maxRecordTime * 1000));
            ltRecordTime.setVisibility(View.GONE);
            setIvSelectMp3();
        } else {
            tvAudioStatus.setText("点击播放");
            ivAudioAct.setBackgroundResource(R.mipmap.audio_play);
            recordStatus = record_status_finished;
            playAudio();
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is read as a percentage of the duration. For a 200000 ms track dragged
                // to 25, the player seeks to 50000 ms.
                if (mediaPlayer != null) {
                    long time = (long) (mediaPlayer.getDuration() * seekBar.getProgress() / 100f);
                    mediaPlayer.seekTo(time);
                }
                // Reports the drag to the Sensors Data auto-track helper, as the instrumentation
                // annotation expects.
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    private void setIvSelectMp3() {
        ivSelectMp3.setVisibility(isCanSelectAudio ? View.VISIBLE : View.GONE);
    }

    /**
     * fileName is null on the first call, so the delete is skipped. The new path sits under the
     * audio directory and is built from the app name and the current date string.
     */
    private void intiMp3() {
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
            }
        }
        fileName = FileUtil.getAudioFilePath() + File.separator + getString(R.string.app_name) + DateUtil.getCurDateString3() + ".mp3";
    }

    private void initWebView() {
        // mWebView is non-null only in the mini layout, so the full layout skips this setup.
        if (mWebView != null) {
            //设置 webviewclient
            mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView webView, String s) {
                    super.onPageFinished(webView, s);

                    // Uses the page title, or the fallback "录音" when it is empty; onReceivedTitle
                    // below does the same.
                    if(titleTv!=null) {
                        titleTv.setText(TextUtils.isEmpty(webView.getTitle()) ? "录音" : webView.getTitle());
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loads the requested URL in this same web view.
                    view.loadUrl(url);

                    return super.shouldOverrideUrlLoading(view, url);
                }

            });
            //设置 chromeClient
            mWebView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onReceivedTitle(WebView webView, String title) {
                    super.onReceivedTitle(webView, title);
                    if(titleTv!=null) {
                        titleTv.setText(TextUtils.isEmpty(title) ? "录音" : title);
                    }
                }
            });

            // Loads the page after both clients are attached, so their callbacks run for the first
            // page.
            mWebView.loadUrl(contentUrl);
        }
    }

    /**
     * Starts for result with request_code_record and an empty contentUrl, so the full recorder
     * layout is used. The result carries "musicUrls" and "duration".
     */
    public static void enter(Activity activity, int maxRecordTime, boolean isCanSelectAudio) {
        enter(activity, maxRecordTime, isCanSelectAudio, "");
    }

    /**
     * The activity later reads each extra set here in initBundle().
     */
    public static void enter(Activity activity, int maxRecordTime, boolean isCanSelectAudio, String contentUrl) {
        Intent intent = new Intent(activity, AudioRecordActivityV6.class);
        intent.putExtra("maxRecordTime", maxRecordTime);
        intent.putExtra("isCanSelectAudio", isCanSelectAudio);
        intent.putExtra("contentUrl", contentUrl);
        activity.startActivityForResult(intent, request_code_record);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * On Lollipop and above, mContext must be an Activity, because it is cast to build the scene
     * transition. Playback starts at the first track.
     */
    public static final void enterIn(Context mContext, ArrayList<Mp3Bean> mp3Beans) {
        Intent intent = new Intent(mContext, AudioRecordActivityV6.class);
        intent.putExtra("mp3Beans", mp3Beans);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity)mContext).toBundle());
        }else{
            mContext.startActivity(intent);
        }
    }

    /**
     * As enterIn above, but pos chooses the first track to play.
     */
    public static final void enterIn(Context mContext, ArrayList<Mp3Bean> mp3Beans, int pos) {
        Intent intent = new Intent(mContext, AudioRecordActivityV6.class);

        intent.putExtra("mp3Beans", mp3Beans);
        intent.putExtra("pos", pos);
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity)mContext).toBundle());
        }else{
            mContext.startActivity(intent);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the fade animation to every exit, including those from dialogs and from results.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen during playback takes the playing branch of recordAudio(), which
        // pauses the player and switches to the paused status.
        if (recordStatus == record_status_playing) {
            recordAudio();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the keep-screen-on flag set in recordStart().
        chronometer.setKeepScreenOn(false);
        if(mWebView!=null) {
            mWebView.loadUrl("");
            mWebView.removeAllViews();
            mWebView.destroy();
        }

        // Stops and releases the player and drops the reference, so no listener acts on a released
        // instance.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        releaseResource();
        // Cancels the progress timer, so no further messages are posted to the Handler after
        // destruction.
        stopTimerPlayer();
        super.onDestroy();

    }

    /**
     * 单击事件监听
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Every branch except the early return for record-again reaches the tracking call at the
        // end. That early return makes the tracking call itself, so each click is reported once.
        switch (view.getId()) {

            case R.id.leftBtn:
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.iv_audio_act://录音按钮事件

                // In play mode the button only toggles playback. In record mode the permission
                // check runs first, and its success callback calls recordAudio().
                if (mode == MODE_PLAY) {
                    recordAudio();
                } else {
                    checkPermissions(request_code_record, PermissionsUtil.PEIMISSIONS_RECORD_AUDIO);
                }
                break;
            case R.id.play_pre:

                // At index 0 a toast is shown and the index is unchanged. These buttons are made
                // visible only when there are two or more tracks.
                if(currentPos<=0) {
                    ToastUtil.showToast(this, "已经是第一首语音");
                    break;
                }
                currentPos--;
                playAudio();
                break;
            case R.id.play_next:
                // With 3 tracks and currentPos 2, 2 >= 2 shows a toast instead of advancing.
                if(currentPos>=mp3Beans.size()-1) {
                    ToastUtil.showToast(this, "已经是最后一首语音");
                    break;
                }
                currentPos++;
                playAudio();
                break;
            case R.id.iv_select_mp3://选择音频
                gotoMusicPage();
                break;
            case R.id.tv_record_again://重新录音
                // Re-recording is ignored while the player is playing.
                if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                recordAgain();
                break;
            case R.id.tv_record_upload://上传音频
                // Returns the recording path and its length in milliseconds to the caller of
                // enter(), then closes.
                musicUrls = fileName;
                Intent intent = new Intent();
                intent.putExtra("musicUrls", musicUrls);
                intent.putExtra("duration", voicelength);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.more_menu:
                showMoreMenu(mp3Beans.get(currentPos));
                break;
            case R.id.series_menu:

                // Only the flag and icon change here; the completion listener reads isAutoSeries
                // when a track ends.
                isAutoSeries = !isAutoSeries;

                Drawable drawable = isAutoSeries ? getResources().getDrawable(R.drawable.audio_series_on) : getResources().getDrawable(R.drawable.audio_series_off);

                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                seriesMenuView.setCompoundDrawables(null, drawable, null, null);
                ToastUtil.showToast(isAutoSeries ? "已开启连续播放" : "已关闭连续播放");
                break;
            case R.id.click_View:
                onBackPressed();
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    /**
     * Builds a path in the resources directory and adds "." plus the extension only when the file
     * name does not already end with it, so the extension is never doubled.
     */
    private String getUrlPath(String url) {
        String ext = FileUtils.getFileExtension(url);
        String filename = FileUtils.getFileName(url);
        return !TextUtils.isEmpty(ext) && !filename.endsWith("." + ext) ?
                FileUtil.getResourcesFilePath() + File.separator + filename + "." + ext
                : FileUtil.getResourcesFilePath() + File.separator + filename;
    }

    /**
     * Opens the file-menu dialog for the resource behind the given track.
     */
    private void showMoreMenu(final Mp3Bean mp3Bean) {

        ResourcesBean resourcesItem = mp3Bean.getResBean();

        FileMenuUtil.showChatAudioDialog(getActivity(), resourcesItem);
    }

    /**
     * Fetches resource details and then acts on the download URL. Type 1 opens
     * ChooseContactActivity with the bean, and type 0 hands the URL to MobClass.push. Any other
     * type does nothing after the fetch.
     */
    private void getResDetail(final ResourcesBean item, final int type) {
        final Activity self = getActivity();

        BaseWebLoadManager loadManager = new BaseWebLoadManager();
        loadManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {

                Toast.makeText(self, "获取下载地址失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnEnd(String result) {
                if (null != result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("result");
                        // "000000" is the success code; any other code, a null body or a network
                        // error shows the same failure toast.
                        if ("000000".equals(code)) {
                            JSONObject dataObj = jsonObject.optJSONObject("data");
                            String downUrl = dataObj.optString("downloadUrl");
                            // When the response has no downloadUrl, the URL falls back to the
                            // netdisk download address plus the resource id.
                            if (TextUtils.isEmpty(downUrl)) {
                                downUrl = HttpActions.NETDISK_FILEDOWNLOAD_URL + item.getResId();
                            }
                            if (type == 1) {
                                UmengEvent.addNetdiskEvent(self, "action_person_resource_share_to_student");
                                BaseActivity.addAction("RESOURCE-JXB008");
                                Intent shareintent = new Intent(self, ChooseContactActivity.class);
                                shareintent.putExtra("resourceBean", item);
                                item.setDownUrl(downUrl);
                                self.startActivity(shareintent);
                            } else if (type == 0) {
                                MobClass.push(self, downUrl, item.getTitle(), item.getFileExt(), true);
                            }
                        } else {
                            Toast.makeText(self, "获取下载地址失败", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(self, "获取下载地址失败", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Runs a GET request against the gateway's resourceDetail endpoint; the listener above
        // handles the reply.
        loadManager.startLoadGet(HttpActions.NETDISK_CMS_GATEWAY + "/cms-gateway/resourceDetail/" + item.getResId(), null);
    }

    /**
     * 跳转到选择音频页
     */
    private void gotoMusicPage() {
        // The picker gets the same time limit, and its result arrives in onActivityResult under
        // request_code_select_mp3.
        UploadAudioFrequencyActivity.launch(this, request_code_select_mp3, false, maxRecordTime);
    }

    // 录音重置
    private void recordReset() {
        // Deletes the current recording, picks a new path and status 0, then restores the idle
        // controls, so the next tap records again.
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
            }
        }
        fileName = FileUtil.getAudioFilePath() + File.separator + getString(R.string.app_name) + DateUtil.getCurDateString3() + ".mp3";
        recordStatus = 0;
        currentDuration = 0;
        tvRecordTimeTip.setVisibility(View.VISIBLE);
        setIvSelectMp3();
        tvAudioStatus.setText("点击开始录音");
        ivAudioAct.setBackgroundResource(R.mipmap.audio_start);
        ltRecordTime.setVisibility(View.GONE);
        ltPlayProgress.setVisibility(View.GONE);
        tvRecordAgain.setVisibility(View.GONE);
        tvRecordUpload.setVisibility(View.GONE);

        setBottomVisible(false);
    }

    /**
     * 录音
     */
    private void recordAudio() {
        // One button drives the cycle: idle starts recording, recording ends it, finished plays
        // from the start, and playing and paused toggle.
        switch (recordStatus) {
            case 0:
                recordStart();
                break;
            case record_status_going:
                recordPause();
                break;
            // From finished, playAudio() prepares the source again and plays from the beginning.
            case record_status_finished:
                playAudio();
                break;
            case record_status_playing:
                // Pauses without releasing the player, so the paused branch below can resume from
                // the same position.
                recordStatus = record_status_play_paused;
                ivAudioAct.setBackgroundResource(R.mipmap.audio_play);
                tvAudioStatus.setText("点击播放");
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                break;
            case record_status_play_paused:
                // Resumes the prepared player without preparing it again.
                recordStatus = record_status_playing;
                ivAudioAct.setBackgroundResource(R.mipmap.audio_play_pause);
                tvAudioStatus.setText("点击停止播放");
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
                break;

        }
    }

    private void setBottomVisible(boolean isVisibile) {

    }

    /**
     * Resets the controls to the playing look before the source is known. In play mode the track
     * at currentPos is used; in record mode it is this activity's own recording.
     */
    private void playAudio() {
        currentDuration = 0;
        ivAudioAct.setBackgroundResource(R.mipmap.audio_play_pause);
        tvAudioStatus.setText("点击停止播放");
        ltPlayProgress.setVisibility(View.VISIBLE);
        setBottomVisible(true);
        ltRecordTime.setVisibility(View.GONE);
        if (mp3Beans != null && mp3Beans.size() > 0) {
            Mp3Bean mp3Bean = mp3Beans.get(currentPos);

            // The tip text takes priority over the file name; with neither, the tip line is
            // hidden.
            if (!TextUtils.isEmpty(mp3Bean.tipText)) {
                playTipTv.setVisibility(View.VISIBLE);
                playTipTv.setText(mp3Bean.tipText);
            } else if (!TextUtils.isEmpty(mp3Bean.fileName)) {
                playTipTv.setVisibility(View.VISIBLE);
                playTipTv.setText(mp3Bean.fileName);
            } else {
                playTipTv.setVisibility(View.GONE);
            }

            String filePath = mp3Bean.filePath;
            // A resource id takes priority over filePath and is resolved over HTTP first. With
            // neither, nothing is played.
            if (!TextUtils.isEmpty(mp3Bean.resourcId)) {
                getResDetail(mp3Bean.resourcId);
            } else if (!TextUtils.isEmpty(filePath)) {
                initMediaPlayer(mp3Bean.filePath);
            }
        }else {
            playTipTv.setVisibility(View.GONE);
            // The recording is played only if the file exists; otherwise the controls stay in the
            // playing look with no source.
            File mp3File = new File(fileName);
            if (mp3File.exists())
                initMediaPlayer(fileName);
        }
    }


    /**
     * Every outcome except a JSONException ends in initMediaPlayer. An error, a null body or a
     * non-success code falls back to the download URL plus resId, and on a JSONException nothing
     * is played.
     */
    private void getResDetail(final String resId) {
        BaseWebLoadManager loadManager = new BaseWebLoadManager();
        loadManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                initMediaPlayer(HttpActions.NETDISK_FILEDOWNLOAD_URL + resId);
            }

            @Override
            public void OnEnd(String result) {
                if (null != result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("result");
                        if ("000000".equals(code)) {
                            JSONObject dataObj = jsonObject.optJSONObject("data");
                            String downUrl = dataObj.optString("downloadUrl");
                            if (TextUtils.isEmpty(downUrl)) {
                                downUrl = HttpActions.NETDISK_FILEDOWNLOAD_URL + resId;
                            }
                            initMediaPlayer(downUrl);
                        } else {
                            initMediaPlayer(HttpActions.NETDISK_FILEDOWNLOAD_URL + resId);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    initMediaPlayer(HttpActions.NETDISK_FILEDOWNLOAD_URL + resId);
                }

            }
        });
        loadManager.startLoadGet(HttpActions.NETDISK_CMS_GATEWAY + "/cms-gateway/resourceDetail/" + resId, null);
    }

    /*
     * 初始化音频资源
     * @param fileName 播放地址
     */
    private void initMediaPlayer(String fileName) {

        // In record mode a missing file shows a toast and closes the screen. In play mode any path
        // or URL goes straight to the player.
        if (!(mp3Beans != null && mp3Beans.size() > 0) &&!FileUtil.checkFileExist(fileName)) {
            ToastUtil.showToast(this, "获取音频失败");
            finish();
            return;
        }

        // The player and its completion and error listeners are created once; later tracks reuse
        // them through reset().
        if (mediaPlayer == null) {
            mediaPlayer = new BDCloudMediaPlayer(this);
            //注册播放完成监听器
            mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    // After a track ends, the status is set to finished. With continuous play on
                    // and more tracks left, the bar is filled and the next track is prepared on
                    // the same player. Otherwise the timer stops and the player is released, so
                    // the next tap builds a new one.
                    recordStatus = record_status_finished;
                    ivAudioAct.setBackgroundResource(R.mipmap.audio_play);
                    tvAudioStatus.setText("点击播放");
                    if (isAutoSeries && mp3Beans != null && currentPos < mp3Beans.size() - 1) {
                        seekBar.setProgress(100);
                        currentPos++;
                        playAudio();
                    } else {
                        stopTimerPlayer();
                        seekBar.setProgress(100);

                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
            });
            //注册播放出错监听器
            mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    // Returning false leaves the error unhandled, so the player may also call the
                    // completion listener.
                    ToastUtil.showToast(mActivity, "获取音频失败,请重试");
                    return false;
                }
            });
        }

        try {
            // Disables the button until onPrepared re-enables it, so taps cannot change
            // recordStatus while the source is being prepared.
            ivAudioAct.setEnabled(false);
            mediaPlayer.reset();
            // Tencent Cloud URLs are opened with a Referer header; other sources are opened
            // without headers.
            if(TencentCloudUploadUtils.isTencentCloudUrl(fileName)){
                Map<String, String> mHeaders = new HashMap<String, String>();
                mHeaders.put("Referer", "media.example");
                mediaPlayer.setDataSource(fileName,mHeaders);
            }else{
                mediaPlayer.setDataSource(fileName);
            }
            mediaPlayer.prepareAsync();
            // When preparation finishes, playback starts, the status becomes playing, the total
            // duration is shown and the progress timer begins.
            mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    mediaPlayer.start();
                    recordStatus = record_status_playing;
                    tvDuration.setText(NiceUtil.formatTime(mediaPlayer.getDuration()));
                    startTimer();
                    ivAudioAct.setEnabled(true);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 录音暂停
     */
    private void recordPause() {
        // When less than 2000 ms have passed since the chronometer base, a toast is shown and
        // recording goes on. For example, 1500 ms keeps recording.
        if (SystemClock.elapsedRealtime() - chronometer.getBase() < 2000) {
            ToastUtil.showToast(mActivity, "录音时间不得少于1s");
        } else {
            ballAudio.stopAnimation();
            ballAudio.setVisibility(View.GONE);
            try {
                if (mRecorder != null) {
                    // Ends the recording rather than pausing it: the recorder is paused and then
                    // stopped, and the status becomes finished, so the next tap plays the file
                    // back.
                    recordStatus = record_status_finished;
                    chronometer.stop();
                    chronometer.setKeepScreenOn(false);
                    mRecorder.setPause(true);
                    ltRecordTime.setVisibility(View.GONE);

                    ltPlayProgress.setVisibility(View.VISIBLE);

                    if (mRecorder != null && mRecorder.isRecording()) {
                        mRecorder.stop();
                    }

                    // Elapsed time since the base: a base of 10000 read at 25300 gives 15300 ms.
                    voicelength = SystemClock.elapsedRealtime() - chronometer.getBase();
                    tvDuration.setText(NiceUtil.formatTime(SystemClock.elapsedRealtime() - chronometer.getBase()));
                    ivAudioAct.setBackgroundResource(R.mipmap.audio_play);
                    tvAudioStatus.setText("点击播放");
                    tvRecordAgain.setVisibility(View.VISIBLE);
                    tvRecordUpload.setVisibility(View.VISIBLE);
                    setBottomVisible(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showLongToast(this, "录音失败,请检查相关权限");
                finish();
                releaseResource();
            }

        }
    }

    /**
     * 录音开始
     */
    private void recordStart() {

        // Records into fileName: the file is created, a new MP3Recorder is started and the
        // chronometer begins at zero, while the UI switches to the recording look.
        ballAudio.startCirMotion();
        ballAudio.setVisibility(View.VISIBLE);

        recordStatus = record_status_going;
        tvAudioStatus.setText("点击停止录音");
        ivAudioAct.setBackgroundResource(R.mipmap.audio_stop);
        tvRecordTimeTip.setVisibility(View.GONE);
        ivSelectMp3.setVisibility(View.GONE);
        ltRecordTime.setVisibility(View.VISIBLE);
        mp3File = new File(fileName);

        try {
            // createNewFile returns false when the file already exists; that result is only
            // logged.
            Log.d("ARA", "recordStart mp3File.createNewFile():" + mp3File.createNewFile());
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showLongToast(this, "创建录音文件失败,请检查存储卡是否挂载");
            finish();
            releaseResource();
        }

        // Stops a recorder that is still running before the field is replaced, so two recorders
        // never write at once.
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.stop();
        }
        mRecorder = new MP3Recorder(mp3File);
        try {
            mRecorder.start();
            chronometer.setVisibility(View.VISIBLE);
            // Setting the base to now makes elapsedRealtime() - base the recording length.
            chronometer.setBase(SystemClock.elapsedRealtime());//计时器清零
            chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer ch) {
                    // Ticks arrive about once a second. With maxRecordTime 60, the first tick
                    // after 60000 ms ends the recording through recordPause(), then voicelength is
                    // overwritten with exactly 60000, so the returned length does not exceed the
                    // limit.
                    if (SystemClock.elapsedRealtime() - ch.getBase() > maxRecordTime * 1000) {
                        ch.stop();
                        recordPause();
                        voicelength = maxRecordTime * 1000;
                        tvDuration.setText(NiceUtil.formatTime(voicelength));
                    }
                }
            });
            chronometer.start();
            // Keeps the screen on while recording; recordPause() and onDestroy() clear the flag.
            chronometer.setKeepScreenOn(true);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showLongToast(this, "录音失败,请检查相关权限");
            finish();
            releaseResource();
        }
    }


    private void releaseResource() {
        // Checks for null first, so a second call does nothing.
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder = null;
        }
    }

    /**
     * 放弃录音
     */
    private void cancelRecord() {

        // Confirming finishes without setting a result.
        MessageDialogUtils.showTipsDialog(this, "要放弃录音吗？", "取消", "放弃录音", () -> finish());
    }

    private void cancelEdit() {

        // Play mode exits at once. Record mode asks first, because leaving drops the recording.
        if (mp3Beans != null) {
            finish();
        } else {
            MessageDialogUtils.showTipsDialog(this, "要放弃录音吗？", "继续编辑", "退出", () -> finish());
        }
    }

    /**
     * 重新录音
     */
    private void recordAgain() {
        // Only confirming the dialog calls recordReset(), which deletes the current file.
        MessageDialogUtils.showTipsDialog(this, "确定要重新录音吗？", "取消", "重录", () -> recordReset());

    }

    /**
     * 点击返回键提示
     */
    @Override
    public void onBackPressed() {
        // An active recorder asks before discarding. Idle status exits at once, and any other
        // status goes through cancelEdit().
        if (mRecorder != null && mRecorder.isRecording()) {
            cancelRecord();
        } else if (recordStatus == 0) {
            finish();
        } else {
            cancelEdit();
        }
    }

    /**
     * activity返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK and data are handled. Picked audio is passed on unchanged to
        // this activity's caller, with the same extras as the upload button, and the recorder
        // closes.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case request_code_select_mp3://选择音频回调
                    musicUrls = data.getStringExtra("musicUrls");
                    voicelength = data.getIntExtra("duration", 0);
                    Intent intent = new Intent();
                    intent.putExtra("musicUrls", musicUrls);
                    intent.putExtra("duration", voicelength);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    }

    /**
     * 动态权限相关
     **/
    protected int lastPermsRequestCode = 200;

    @Override
    public void checkPermissions(int permsRequestCode, @NonNull String[] permissions) {
        // Below API 23 permissions are granted at install, so success is reported at once.
        if (shouldCheckPermission()) {
            lastPermsRequestCode = permsRequestCode;
            for (String perm : permissions) {
                // As soon as one permission is missing, the whole array is requested and the
                // method returns; the reply comes in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, permissions, permsRequestCode);
                    return;
                }
            }
            //如果都有权限了
            onRequestPermissionsSuccess(false, permsRequestCode);
        } else {
            onRequestPermissionsSuccess(false, permsRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);

        // Only the reply to the most recent request is handled. A single denied permission, or an
        // empty result array as after a cancelled prompt, counts as failure.
        if (permsRequestCode == lastPermsRequestCode) {
            if (grantResults.length == 0) {
                onRequestPermissionsFailed(permsRequestCode, grantResults);
                return;
            }
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    onRequestPermissionsFailed(permsRequestCode, grantResults);
                    return;
                }
            }
            onRequestPermissionsSuccess(true, permsRequestCode);
        }
    }

    @Override
    public boolean shouldCheckPermission() {

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    protected void onRequestPermissionsSuccess(boolean isAfterAsk, int permsRequestCode) {
        // Recording starts only when the permission was already held. After a granted prompt only
        // a toast is shown, and the user taps again to record.
        if (permsRequestCode == request_code_record && !isAfterAsk) {

            recordAudio();
        } else {
            if (isAfterAsk)
                ToastUtil.showToast(this, "授权成功");
        }
    }

    @Override
    protected void onRequestPermissionsFailed(int permsRequestCode, int[] grantResults) {
        // Any denial shows a dialog that points the user to the microphone setting in the system
        // settings.
        PermissionsFailedNotification.showNotificationTipDialog
                (this, "请先打开录音权限“应用程序信息-->权限-->开启麦克风权限”，以便正常使用录音功能");
    }

    /**
     * Stops any running timer first, so only one progress timer exists. The Handler made with the
     * no-argument constructor is bound to the looper of the thread that calls this method.
     */
    private void startTimer() {
        stopTimerPlayer();
        handlePlayer = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mediaPlayer != null) {
                    long position = mediaPlayer.getCurrentPosition();
                    long duration = mediaPlayer.getDuration();
                    if (duration > 0) {
                        tvProgress.setText(NiceUtil.formatTime(position));
                        // For a max of 100, position 30000 and duration 120000, the bar is set to
                        // 100 * 30000 / 120000 = 25. The duration > 0 check avoids division by
                        // zero before the duration is known.
                        long pos = seekBar.getMax() * position / duration;
                        seekBar.setProgress((int) pos);
                    }
                }
            }
        };
        timerPlayer = new Timer();
        timerTaskPlayer = new TimerTask() {
            @Override
            public void run() {
                // The timer thread only posts; the Handler reads the player and updates the views.
                handlePlayer.sendEmptyMessage(0);
            }
        };
        // The first update comes 500 ms after the start, then one every 500 ms until
        // stopTimerPlayer cancels the timer.
        timerPlayer.schedule(timerTaskPlayer, 500, 500);    //0.5s刷新一次
    }

    /**
     * Up to 60000 ms shows whole seconds, so 45000 gives "45秒". Longer values go through
     * getPlayProgress.
     */
    private String getTimeFormat(long s) {

        String format = "";
        if (s <= 1000 * 60) {
            format = (s / 1000) + "秒";
        } else {

            format = getPlayProgress(s);
        }
        return format;
    }

    private String getPlayProgress(long currentPlayDuration) {

        String format = "00:00";
        if (currentPlayDuration > 0) {
            // Whole hours are dropped by the modulo 3600. For 3725000 ms, 3725 s % 3600 = 125,
            // which gives minute 2 and second 5.
            long minute = ((currentPlayDuration / 1000 % (24 * 60 * 60)) % (60 * 60)) / 60;
            long second = ((currentPlayDuration / 1000 % (24 * 60 * 60)) % (60 * 60)) % 60;

            if (minute > 0) {

                format = minute + "分钟";
            }
            if (second > 0) {
                String secondStr = "" + second;
                // Pads single-digit seconds, so 5 becomes "05" and 3725000 ms formats as "2分钟05秒".
                if (second < 10) {

                    secondStr = "0" + second;
                }
                if (!"0".equals(secondStr)) {

                    format += secondStr + "秒";
                }
            }
        }
        return format;

    }


    /**
     * Cancels the timer and clears all three fields. It does nothing when no timer is running, so
     * the call can be repeated.
     */
    private void stopTimerPlayer() {
        if (timerPlayer != null) {
            timerPlayer.cancel();
            timerPlayer = null;
            handlePlayer = null;
            timerTaskPlayer = null;
        }
    }
}
