/*
 * Takes a learner through a list of sentences one at a time. For each sentence it plays a sample
 * recording, records the learner through a cloud scoring engine, shows the overall score with each
 * word coloured by its own score, and plays the recording back. The automatic chain runs
 * downLoadMp3, then initAudioPlayer, then onPrepared (plays the sample), then onCompletion (starts
 * recording), then the delayed handler stop, then onResult (scores and starts playback), then
 * onPlayCompeleted (reveals submit). Submit saves the result and advances mPagerIndex. The running
 * and playing flags, the single current progress animator and mOwBean are shared by the click
 * handler, the media callbacks and the engine listener.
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
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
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
import java.util.List;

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
 * The MediaPlayer callbacks here serve only the sample player; recording and playback of the
 * learner's voice report through mResultListener.
 */
public class OralworkListenSentenceActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener {
    /**
     * Key for the saved results; onCreate counts results under it to pick the resume point, and it
     * is passed on to the submit list.
     */
    String hwId;
    private final static String TAG = "OralWorkListenActivity";
    private Button leftBtn;
    private LinearLayout ll_submitBtn;
    private Button submitBtn;
    /**
     * Sentences from the launching intent, indexed by mPagerIndex; each supplies the text, the
     * sense line and the sample URL.
     */
    ArrayList<SpokenWorkInfo.SentenceInfo> wordList;

    private TextView tv_singerword;//内容
    private TextView tv_yinbiao;//音标

    private TextView tv_fenshu;//分数
    private LinearLayout ll_fenshu;
    private TextView tv_titleNum;//题号
    private RelativeLayout rv_origine_play;
    private RelativeLayout rv_record_play;
    private RelativeLayout rv_your_play;

    private RelativeLayout circle_origine_play;
    private RelativeLayout circle_record_play;
    private RelativeLayout circle_your_play;

    private CircleProgressView pv_origine_play;
    private CircleProgressView pv_record_play;
    private CircleProgressView pv_your_play;

    private TextView tv_fen;

    private MediaPlayer mediaPlayer;    // 播放音de对象
    /**
     * sampleDuration is set in onPrepared and also sizes the record window and the playback ring,
     * both as sampleDuration + 2000 ms.
     */
    private int sampleDuration, recordDuration;// 试听，及录音的毫秒数

    /**
     * Only one ring animates at a time: startProgress records the animator and view here, and
     * clearCircleProgressViewObjectAnimator cancels it and zeroes that ring.
     */
    CircleProgressView curAnimatorView;
    ObjectAnimator curObjectAnimator;

    SingEngine engine;

    /**
     * running is true from a successful engine.start until stop, onEnd or a front timeout; playing
     * is true from playBack until stopPlayBack or onPlayCompeleted.
     */
    Boolean running = false;
    Boolean playing = false;

    WorkDetailInfoBean workDetailInfo;

    /**
     * Index of the current sentence; it starts at the number of saved results, so earlier
     * sentences are skipped.
     */
    private int mPagerIndex = 0;
    /**
     * Last parsed score for the current sentence; nextTimu clears it, and submit does nothing
     * while it is null.
     */
    OralWordBean mOwBean;
    /**
     * The list travels as a serializable extra, so its elements must be serializable for the
     * intent to carry them.
     */
    public static void launch(Context context, String hwId, ArrayList<SpokenWorkInfo.SentenceInfo> workDetailInfo) {
        Intent intent = new Intent(context, OralworkListenSentenceActivity.class);
        intent.putExtra("HwId", hwId);
        intent.putExtra("workDetailInfo", workDetailInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oral_work_word_follow);
        Intent inetn = getIntent();
        hwId = inetn.getStringExtra("HwId");
        wordList = (ArrayList<SpokenWorkInfo.SentenceInfo>) inetn.getSerializableExtra("workDetailInfo");
        // The saved result count is used as the index of the first unanswered sentence: with 3 of
        // 5 saved, the screen opens on sentence 4 (index 3). When every sentence has a result, it
        // jumps to the submit list before any view is bound; the return keeps initView from
        // indexing past the list.
        mPagerIndex = SpokenDataPreferences.getInstence().readSentenceData(hwId).size();
        if (mPagerIndex >= wordList.size()) {
            OralworkListenSubmitListActivity.launch(this, wordList, true, hwId);
            finish();
            return;
        }
        // Shown while the engine is built and dismissed by onReady or by the engine build failing.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在加载...");
        initView();

        // Both the engine and the first sample download start only once RECORD_AUDIO is granted;
        // request code 1 is matched in doNext.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        } else {
            initSingEnge();
        }


    }

    /**
     * Binds the views, hides submit until a first full cycle ends, and sets stage 1 so all three
     * buttons start disabled.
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

        leftBtn.setText("句子跟读");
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
        initBtnStutus(1);
        setTopIndex();
        // The submit label changes for the last sentence, whose submit opens the submit list
        // instead of advancing.
        if (mPagerIndex == wordList.size() - 1) {
            submitBtn.setText("完成");
        }


    }

    /**
     * The counter is 1-based: index 0 of a 5-item list shows "1/5".
     */
    private void setTopIndex() {
        if (tv_titleNum != null) {
            String topIndexStr = String.format("%d/%d", mPagerIndex + 1, wordList.size());
            tv_titleNum.setText(topIndexStr);
            tv_singerword.setText(wordList.get(mPagerIndex).getText());
            tv_yinbiao.setText(wordList.get(mPagerIndex).getSense());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    /**
     * Only a grant for request code 1 builds the engine; on denial the buttons stay disabled and
     * no sample is loaded.
     */
    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Permission Granted
            initSingEnge();

        }
    }


    /**
     * circle_origine_play ： 按钮背景板
     * rv_your_play：进度条背景板
     */
    private void initBtnStutus(int i) {
        // Stages light the bar cumulatively: 1 darkens all segments and disables all buttons, 2
        // lights the listen segment, 3 the record segment, 4 the playback segment. Only stage 4
        // enables the buttons, so after a full cycle all three segments are lit until submit
        // returns to stage 1.
        switch (i) {
            case 1:
                clearCircleProgressViewObjectAnimator();
                rv_origine_play.setBackgroundResource(R.drawable.recordplaylineleft);
                rv_record_play.setBackgroundResource(R.drawable.recordplaylinecenter);
                rv_your_play.setBackgroundResource(R.drawable.recordplaylineright);
                circle_origine_play.setBackgroundResource(R.drawable.recordplaylinebtn_listern_s2);
                circle_record_play.setBackgroundResource(R.drawable.recordplaylinebtn_record_s3);
                circle_your_play.setBackgroundResource(R.drawable.recordplaylinebtn_play_s3);
                setPlayButtonEnabled(false, false, false);
                pv_origine_play.setProgress(0);
                pv_record_play.setProgress(0);
                pv_your_play.setProgress(0);
                break;
            case 2://开始听声音
                rv_origine_play.setBackgroundResource(R.drawable.recordplaylineleft_light);
                circle_origine_play.setBackgroundResource(R.drawable.recordplaylinebtn_listern_s2);
                setPlayButtonEnabled(false, false, false);
                clearCircleProgressViewObjectAnimator();
                pv_origine_play.setProgress(0);

                break;
            case 3://开始录音
                rv_record_play.setBackgroundResource(R.drawable.recordplaylinecenter_light);
                circle_record_play.setBackgroundResource(R.drawable.recordplaylinebtn_record_s1);
                setPlayButtonEnabled(false, false, false);
                clearCircleProgressViewObjectAnimator();
                pv_record_play.setProgress(0);
                break;
            case 4://开始播放录音
                clearCircleProgressViewObjectAnimator();
                rv_your_play.setBackgroundResource(R.drawable.recordplaylineright_light);
                circle_your_play.setBackgroundResource(R.drawable.recordplaylinebtn_play_s1);
                setPlayButtonEnabled(true, true, true);
                pv_origine_play.setProgress(0);
                pv_record_play.setProgress(0);
                pv_your_play.setProgress(0);
                break;
            default:
                break;
        }
    }

    /**
     * 设置 3个按钮 是否可以点击
     *
     * @param origine
     * @param record
     * @param your
     */
    private void setPlayButtonEnabled(boolean origine, boolean record, boolean your) {
        // Arguments run listen, record, play-yours; a disabled button ignores taps, which keeps
        // taps from overlapping the automatic chain.
        rv_origine_play.setEnabled(origine);
        rv_record_play.setEnabled(record);
        rv_your_play.setEnabled(your);
    }

    ProgressDialog mProgressDialog;

    /**
     * The engine is built on a worker thread so the dialog can show; onReady signals success.
     * downLoadMp3 runs at once and does not wait for the engine.
     */
    private void initSingEnge() {
        mProgressDialog.show();
        Thread thread = new Thread() {

            public void run() {
                try {

                    engine = SingEngine.newInstance(OralworkListenSentenceActivity.this);

                    engine.setListener(mResultListener);// 必须
                    engine.setServerType("cloud");        //选择使用本地或则云端  local-本地  cloud-云端    必须
                    engine.setOpenVad(false, null);
                    //拼接JsonObject    使用
                    JSONObject cfg_init = engine.buildInitJson("YOUR_APP_KEY",
                            "YOUR_SECRET_KEY");                            //需要调用引擎，先拼接成 JsonObject
                    engine.setNewCfg(cfg_init);                                            //把拼接的jsoncfg配置传给引擎实例
                    engine.newEngine();                                                //使用之前的配置创建新的引擎
                } catch (Exception e) {
                    e.printStackTrace();
                    // Clearing the field makes start, stop and playBack skip the engine; the
                    // progress rings still run.
                    engine = null;
                    OralworkListenSentenceActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                        }
                    });
                }
            }
        };
        thread.start();
        downLoadMp3();
    }

    /**
     * The record window is the sample length plus 2000 ms: a 3500 ms sample gives a 5500 ms ring
     * and a stop message after 5500 ms. The ring and the timer are set even when the engine is
     * null.
     */
    private void start() {
        String retext = wordList.get(mPagerIndex).getText();
        startProgress(pv_record_play, sampleDuration + 2000);
        delayStopRecord(1, sampleDuration + 2000);
        SingEngine engine;
        engine = this.engine;

        try {
            if (engine != null) {
                //拼接StartJson  接口
                JSONObject request = new JSONObject();
                // A space in the text selects sentence scoring: "good morning" uses en.sent.score,
                // "apple" uses en.word.score.
                if (retext.contains(" ")) {// 单词 和 句子的区别。
                    request.put("coreType", "en.sent.score");
                } else {
                    request.put("coreType", "en.word.score");
                }
                request.put("refText", retext);        //需要评测的文本
                request.put("rank", 100);
                JSONObject startCfg = engine.buildStartJson("guest", request);            //需要调用引擎，先拼接成 JsonObject
                engine.setStartCfg(startCfg);                //把拼接的jsoncfg配置传给引擎实例
                engine.start();                            //调用引擎开始评测
                // Set only after engine.start returns without throwing, so a failed start leaves
                // the record button in its start mode.
                running = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stop() {
        if (engine != null) {
            engine.stop();
            running = false;
        }
    }

    private void cancel() {
        if (engine != null) {
            engine.cancel();
            running = false;
        }
    }

    /**
     * The ring is timed to the record window, not to the recording's real length; onPlayCompeleted
     * ends the playing state.
     */
    private void playBack() {
        if (engine != null) {
            engine.playback();
        }
        startProgress(pv_your_play, sampleDuration + 2000);
        playing = true;
    }

    private void stopPlayBack() {
        if (engine != null) {
            engine.stopPlayBack();
        }
        playing = false;
    }

    /**
     * Score bands: below 60 orange, 60 to 85 blue, above 85 green; 85 is blue and 86 is green. The
     * same bands colour each word in reColorText.
     */
    private void initPingfen(int record) {
        ll_fenshu.setVisibility(View.VISIBLE);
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

    /**
     * Message 1 is the timed recording stop from delayStopRecord. Submit and onDestroy remove it
     * so a pending stop cannot reach the next sentence or a destroyed screen.
     */
    final Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1://手动阶段录音
                    OralworkListenSentenceActivity.this.stop();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Builds HTML with one font tag per scored word, coloured by the initPingfen bands and
     * separated by spaces; a word scoring 59 gets #ff6c10. Word text goes in unescaped, and an
     * empty list gives an empty string, which blanks the sentence.
     */
    private String reColorText(List<OralWordBean.ResultBean.DetailsBean> details) {
        StringBuilder stringBuilder = new StringBuilder("");
        for (int i = 0; i < details.size(); i++) {
            if (details.get(i).getScore() < 60) {
                stringBuilder.append("<font color = '#ff6c10' size='18'>" + details.get(i).getCharX() + "</font>");
            } else if (details.get(i).getScore() <= 85) {
                stringBuilder.append("<font color = '#44b0fb' size='18'>" + details.get(i).getCharX() + "</font>");
            } else if (details.get(i).getScore() > 85) {
                stringBuilder.append("<font color = '#00d3a9' size='18'>" + details.get(i).getCharX() + "</font>");
            }
            stringBuilder.append(" ");
        }
        return stringBuilder.toString();

    }

    /**
     * Engine callbacks may arrive off the main thread, so UI work is posted with runOnUiThread.
     */
    BaseSingEngine.ResultListener mResultListener = new BaseSingEngine.ResultListener() {


        @Override
        public void onBegin() {
        }

        @Override
        public void onResult(final JSONObject result) {
            Log.w("Main--->", "-----onResult()-----" + result.toString());
            OralworkListenSentenceActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gsonsax = new GsonBuilder().serializeNulls().create();
                    mOwBean = gsonsax.fromJson(result.toString(),
                            OralWordBean.class);

                    tv_singerword.setText(Html.fromHtml(reColorText(mOwBean.getResult().getDetails())));
                    initPingfen(mOwBean.getResult().getOverall());


                    if (submitBtn.getVisibility() == View.VISIBLE) {
                        setPlayButtonEnabled(true, true, true);
                        clearCircleProgressViewObjectAnimator();
                    } else {
                        initBtnStutus(3);
                        playBack();//录完了就播放
                    }

                }
            });
        }

        @Override
        public void onEnd(int Code, final String msg) {
            Log.w("Main--->", "-----onEnd()-----" + Code);
            OralworkListenSentenceActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    running = false;
                }
            });
            OralworkListenSentenceActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An error code comes without onResult, so the listen and record buttons are
                    // enabled again for another take.
                    if (Code != 0) {
                        clearCircleProgressViewObjectAnimator();
                        setPlayButtonEnabled(true, true, false);
                    }
                }
            });
        }

        @Override
        public void onUpdateVolume(final int volume) {
            OralworkListenSentenceActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onFrontVadTimeOut() {
            Log.e("--onFrontVadTimeOut----", "前置超时");
            running = false;
            OralworkListenSentenceActivity.this.runOnUiThread(new Runnable() {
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
            OralworkListenSentenceActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onRecordingBuffer(byte[] bytes, int i) {

        }

        @Override
        public void onRecordLengthOut() {
            Log.e("--onRecordLengthOut----", "录音超时");
            stop();
        }

        @Override
        public void onReady() {
            OralworkListenSentenceActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                }
            });
            Log.e("------onReady-------", "onReady()");
        }

        @Override
        public void onPlayCompeleted() {
            OralworkListenSentenceActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playing = false;
                    //自动播放录音回调完成后，才能选择下一个
                    submitBtn.setVisibility(View.VISIBLE);
                    initBtnStutus(4);

                }
            });
        }

        @Override
        public void onRecordStop() {//录音结束，（手动调用 stop begin）自动检测 去结束的
        }
    };


    /**
     * Only what == 1 is handled; secend is the delay in milliseconds.
     */
    private void delayStopRecord(int msgType, long secend) {
        Message message = new Message();
        message.what = msgType;
        handler.sendMessageDelayed(message, secend);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (handler != null) {
            handler.removeMessages(1);
        }

        if (engine != null) {
            engine.stop();
            engine.cancel();
            engine.delete();
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;

            case R.id.submitBtn:

                //保存本次记录
                if (mOwBean == null) {
                    break;
                }
                // The result is stored under hwId, where onCreate counts stored results to find
                // where to resume.
                SpokenDataPreferences.getInstence().saveSentenceData(hwId, mOwBean);
                submitBtn.setVisibility(View.GONE);
                // Before the last sentence, any recording or playback is stopped, the timed stop
                // is removed and the buttons reset before advancing; on the last sentence it opens
                // the submit list and closes.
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
                    OralworkListenSubmitListActivity.launch(this, wordList, true, hwId);
                    finish();
                }


                break;
            // A tap while the sample plays stops it; otherwise the sample is loaded again, from
            // cache when present, and plays from the start.
            case R.id.rv_origine_play://播放原声
                clearCircleProgressViewObjectAnimator();
                setPlayButtonEnabled(false, false, false);
                if ((mediaPlayer != null) && (mediaPlayer.isPlaying())) {
                    mediaPlayer.stop();
                } else {
                    downLoadMp3();
                }

                break;
            // The record button toggles on running: the first tap starts a take, and a tap during
            // recording stops it early.
            case R.id.rv_record_play://开始录音
                clearCircleProgressViewObjectAnimator();
                setPlayButtonEnabled(false, false, false);
                if (!running) {
                    start();
                } else {
                    stop();
                }
                break;
            // Toggles the learner's playback on the playing flag.
            case R.id.rv_your_play:
                clearCircleProgressViewObjectAnimator();
                setPlayButtonEnabled(false, false, false);
                if (!playing) {//开始播放录音
                    playBack();
                    Log.e("------", "playback");
                } else {//停止播放录音
                    stopPlayBack();
                    Log.e("--------", "stopPlayBack");
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Advances, clears the old score, hides the score row while keeping its space, and releases
     * the old player so it cannot replay the previous sample. Loading the next sample restarts the
     * automatic chain.
     */
    private void nextTimu() {
        mPagerIndex++;
        mOwBean = null;
        ll_fenshu.setVisibility(View.INVISIBLE);
        if (mPagerIndex == wordList.size() - 1) {
            submitBtn.setText("完成");
        }
        setTopIndex();

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        downLoadMp3();

    }

    /**
     * A cached file is preferred over streaming. The cache name is the MD5 of the URL plus ".mp3",
     * the same rule downLoadMp3 writes with, so both agree on the path.
     */
    private void initAudioPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);

        try {
            String mp3url = wordList.get(mPagerIndex).getSound_eng_url();
            String mp3Path = FileUtil.getAudioCacheFilePath() + File.separator + MD5Util.getMD5(mp3url) + ".mp3";
            if (new File(mp3Path).exists()) {
                mediaPlayer.setDataSource(mp3Path);
            } else {
                mediaPlayer.setDataSource(mp3url);
            }
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        Log.d(TAG, "onPrepared");
        sampleDuration = mp.getDuration();
        if (sampleDuration == 0) {
            sampleDuration = 3000;
        }
        mp.start();

        if (sampleDuration > 0) {
            startProgress(pv_origine_play, sampleDuration);
        }
        Log.d(TAG, "duration---> " + sampleDuration);


    }

    /**
     * Animates the view's progress property from 0 to 100 at a steady rate over the given
     * milliseconds, replacing any ring already running.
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

    /**
     * Zeroes the ring that was animating, so a cancelled take leaves no partial arc.
     */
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
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d(TAG, "onError:" + what);

        String text = "";
        switch (what) {
            case 200:
                Log.d(TAG, text);
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.d(TAG, "onBufferingUpdate");

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "onCompletion");
        if (submitBtn.getVisibility() == View.VISIBLE) {
            setPlayButtonEnabled(true, true, true);
            clearCircleProgressViewObjectAnimator();
        } else {
            initBtnStutus(2);
            start();//听完声音 就跟读
        }

    }

    void downLoadMp3() {
        // The cache key is the MD5 of the sample URL, so each distinct URL is downloaded once and
        // later loads go straight to initAudioPlayer.
        String mp3url = wordList.get(mPagerIndex).getSound_eng_url();
        Log.d("AudioMediaManager", "downLoadMp3:" + mp3url);
        HttpUtils mHttpUtils = new HttpUtils();
        String mp3Path = FileUtil.getAudioCacheFilePath() + File.separator + MD5Util.getMD5(mp3url) + ".mp3";
        File mp3File = new File(mp3Path);
        //兼容以前缓存的mp3
        if (mp3File.exists()) {
            initAudioPlayer();
        } else {
            // The download writes to the cache path, so the next load of the same URL finds the
            // file. On failure nothing plays, and the listen button is enabled so the sample can be
            // loaded again.
            mHttpUtils.download(mp3url, mp3Path, new RequestCallBack<File>() {
                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            initAudioPlayer();
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            setPlayButtonEnabled(true, false, false);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                        }
                    }

            );
        }
    }

}
