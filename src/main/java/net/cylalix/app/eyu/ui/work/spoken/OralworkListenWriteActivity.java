/*
 * Runs a dictation exercise: for each sentence item it streams the English audio, lets the user
 * type what they heard, and stores each submitted answer per homework id. mPagerIndex is the
 * shared cursor; it starts at the number of saved answers, advances in nextTimu, and drives the
 * title, the audio URL and the optional Chinese meaning. Each item gets a fresh MediaPlayer built
 * by initAudioPlayer; onPrepared starts playback, and onCompletion (also reached through onError)
 * reveals the replay button. After the last item, or when all are already answered,
 * OralworkListenWriteListActivity takes over with the same homework id and list.
 */
package net.cylalix.app.eyu.ui.work.spoken;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.IOException;
import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailInfoBean;
import net.cylalix.app.eyu.ui.work.spoken.adapter.AudioPlayerUtil;
import net.cylalix.app.eyu.ui.work.spoken.bean.SpokenWorkInfo;
import net.cylalix.app.eyu.ui.work.spoken.data.SpokenDataPreferences;

public class OralworkListenWriteActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, TextWatcher {

    private static final String TAG = "OralworkListenWrite";

    /**
     * The sentence items passed in through the intent; mPagerIndex indexes into this list.
     */
    ArrayList<SpokenWorkInfo.SentenceInfo> wordList;

    WorkDetailInfoBean workDetailInfo;
    Boolean running = false;
    Boolean playing = false;

    private TextView tv_titleNum;
    private TextView tv_listen_chinses;
    private TextView tv_singerword;
    private LinearLayout ll_submitBtn;
    private EditText et_answer;
    private Button submitBtn;
    private Button rv_origine_play;
    private CheckBox cb_show_Chinses;
    private Button leftBtn;
    private MediaPlayer mediaPlayer;
    /**
     * Zero-based index of the item on screen; while this screen is shown it stays below
     * wordList.size().
     */
    private int mPagerIndex = 0;
    private String hwId;
    private AudioPlayerUtil mRecordUtil;

    /**
     * The keys "HwId" and "workDetailInfo" must match the ones onCreate reads.
     */
    public static void launch(Context context, String hwId, ArrayList<SpokenWorkInfo.SentenceInfo> workDetailInfo) {
        Intent starter = new Intent(context, OralworkListenWriteActivity.class);
        starter.putExtra("HwId", hwId);
        starter.putExtra("workDetailInfo", workDetailInfo);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oral_work_listen_follow);
        Intent starter = getIntent();
        hwId = starter.getStringExtra("HwId");
        wordList = (ArrayList<SpokenWorkInfo.SentenceInfo>) starter.getSerializableExtra("workDetailInfo");

        // Resumes at the first unanswered item: the number of saved dictation answers is the next
        // index. For example, 2 answers saved out of 5 items gives index 2, shown as "3/5". If all
        // items are already answered, the review list opens instead.
        mPagerIndex = SpokenDataPreferences.getInstence().readDictationData(hwId).size();

        // An empty list also takes this path, since 0 >= 0; with 5 items and 5 saved answers, 5 >=
        // 5 opens the review list.
        if (mPagerIndex >= wordList.size()) {
            OralworkListenWriteListActivity.launch(this, hwId, wordList);
            this.finish();
            // Returning here keeps initView from calling wordList.get with an index past the end.
            return;
        }

        initView();
    }

    @Override
    protected void onDestroy() {
        // The player is released and cleared so that no callback or later call reaches a released
        // player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    private void initView() {
        ll_submitBtn = (LinearLayout) findViewById(R.id.ll_submitBtn);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        tv_titleNum = (TextView) findViewById(R.id.titleNum);
        tv_singerword = (TextView) findViewById(R.id.tv_singerword);
        et_answer = (EditText) findViewById(R.id.textView9);
        leftBtn = (Button) findViewById(R.id.leftBtn);
        tv_listen_chinses = (TextView) findViewById(R.id.tv_listen_chinses);
        cb_show_Chinses = (CheckBox) findViewById(R.id.cb_show_Chinses);
        cb_show_Chinses.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked, the current item's meaning is shown, or a hint if it is null or
                // empty; when unchecked, the text is cleared and the prompt hint comes back.
                if (cb_show_Chinses.isChecked()) {
                    if (wordList.get(mPagerIndex).getSense() != null && !wordList.get(mPagerIndex).getSense().equals("")) {
                        tv_listen_chinses.setText(wordList.get(mPagerIndex).getSense());
                    } else {
                        tv_listen_chinses.setHint("暂无中文");
                    }
                } else {
                    tv_listen_chinses.setText("");
                    tv_listen_chinses.setHint("显示中文");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

        rv_origine_play = (Button) findViewById(R.id.btn_origine_play);
        // The replay button stays hidden until onCompletion shows it.
        rv_origine_play.setVisibility(View.INVISIBLE);
        rv_origine_play.setOnClickListener(this);

        leftBtn.setOnClickListener(this);
        ll_submitBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        et_answer.addTextChangedListener(this);

        // Preparation starts right away, so the first item plays on its own once onPrepared runs.
        initAudioPlayer();
        setTopIndex();

        // Covers resuming straight onto the last item; nextTimu handles reaching it by advancing.
        if (mPagerIndex == wordList.size() - 1) {
            submitBtn.setText("完成");
        }
    }

    private void setTopIndex() {
        if (tv_titleNum != null) {
            // The display is one-based: index 0 of 3 items shows "1/3".
            String topIndexStr = String.format("%d/%d", mPagerIndex + 1, wordList.size());
            tv_titleNum.setText(topIndexStr);
        }
    }

    private AudioPlayerUtil getRecordUtil() {
        if (mRecordUtil == null) {
            mRecordUtil = new AudioPlayerUtil();
        }
        return mRecordUtil;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftBtn:
                this.finish();
                break;
            case R.id.btn_origine_play:
                // Replay rebuilds the player for the current item through initAudioPlayer, so the
                // audio starts again from the beginning.
                if (mediaPlayer != null) {
                    rv_origine_play.setVisibility(View.INVISIBLE);
                    initAudioPlayer();
                    tv_singerword.setText("听写阶段，静心听...");
                    tv_singerword.setHint("");
                }
                break;
            case R.id.submitBtn:
                // Empty input is ignored, so an item can only be passed by typing an answer.
                if (!TextUtils.isEmpty(et_answer.getText())) {
                    String answer = et_answer.getText().toString();
                    // onCreate takes its resume index from the number of saved entries, so these
                    // saves decide where a reopened screen starts.
                    SpokenDataPreferences.getInstence().saveDictationData(hwId, answer);

                    // With 3 items, submits at index 0 and 1 advance, and the submit at index 2
                    // opens the review list.
                    if (mPagerIndex < wordList.size() - 1) {
                        nextTimu();
                    } else {
                        OralworkListenWriteListActivity.launch(this, hwId, wordList);
                        // Finishing here means back from the review list does not return to this
                        // screen.
                        this.finish();
                    }
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void nextTimu() {
        // The index is advanced first so that the label, title, checkbox listener and audio URL
        // all use the new item.
        mPagerIndex += 1;
        et_answer.setText("");
        tv_singerword.setText("听写阶段，静心听...");
        tv_singerword.setHint("");
        rv_origine_play.setVisibility(View.INVISIBLE);
        if (mPagerIndex == wordList.size() - 1) {
            submitBtn.setText("完成");
        }
        setTopIndex();
        // If the box was checked, unchecking it fires the listener, which clears the previous
        // item's meaning.
        cb_show_Chinses.setChecked(false);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        initAudioPlayer();
    }

    private void initAudioPlayer() {
        // The old player is released before a new one is made, so a replay or next item never
        // leaves two players active.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);

        try {
            // If setting the source fails, the exception is printed and preparation is skipped.
            mediaPlayer.setDataSource(wordList.get(mPagerIndex).getSound_eng_url());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Preparation is asynchronous; playback begins in onPrepared, and nothing plays if setting
        // the source failed above.
        mediaPlayer.prepareAsync();
    }

    //准备完成后开始播放
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onPrepared");
        // The replay button is kept hidden while the audio plays.
        rv_origine_play.setVisibility(View.INVISIBLE);
        mediaPlayer.start();
    }

    //当MediaPlayer播放某一首歌曲出错时，会回调
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.d(TAG, "onError:" + what);
        String msg = "";
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                msg = "MEDIA_ERROR_UNKNOWN " + extra;
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                msg = "MEDIA_ERROR_SERVER_DIED " + extra;
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                msg = "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK " + extra;
                Log.d(TAG, msg);
                break;
        }
        // Returning false makes MediaPlayer call onCompletion, which shows the replay button so
        // the user can try again.
        return false;
    }

    //用于更新流媒体的缓冲比例
    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        Log.d(TAG, "onBufferingUpdate");
    }

    //播放完毕回调
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onCompletion");
        tv_singerword.setText("");
        tv_singerword.setHint("试听结束");
        // Once playback ends, the replay button is the only way to hear the item again.
        rv_origine_play.setVisibility(View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The submit container shows only while there is input; nextTimu clears the field, which
        // hides it again.
        if (TextUtils.isEmpty(s)) {
            ll_submitBtn.setVisibility(View.GONE);
        } else {
            ll_submitBtn.setVisibility(View.VISIBLE);
        }
    }
}
