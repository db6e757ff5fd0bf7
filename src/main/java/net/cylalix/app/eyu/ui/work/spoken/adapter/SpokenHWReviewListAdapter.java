/*
 * Binds one row per word in a spoken-homework review list, and lets the learner hear the word,
 * record it again and replay their own recording. Rows are matched by index to mWordAnswerList.
 * The answer at a row's position supplies the phonetic text, the score and the recorded audio URL.
 * The record button hands the word to SingEngineManager. Its result replaces the answer at that
 * index and repaints the score, so later playback and getWordAnswerList see the newest attempt.
 * Scores are coloured in three bands by initPingfen.
 */
package net.cylalix.app.eyu.ui.work.spoken.adapter;

import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioMediaManager;
import net.cylalix.app.eyu.ui.work.bean.OralWordBean;
import net.cylalix.app.eyu.ui.work.spoken.bean.SpokenWorkInfo;
import net.cylalix.app.eyu.ui.work.spoken.engine.SingEngineListener;
import net.cylalix.app.eyu.ui.work.spoken.engine.SingEngineManager;
import net.cylalix.app.eyu.ui.work.spoken.listener.OnAudioPlayListener;
import net.cylalix.app.eyu.widget.SimpleBaseAdapter;
import net.cylalix.app.eyu.widget.progress.CircleProgressView;

public class SpokenHWReviewListAdapter extends SimpleBaseAdapter<SpokenWorkInfo.WordInfo> {
    private BaseActivity context;
    private List<SpokenWorkInfo.WordInfo> dataList;
    ObjectAnimator curObjectAnimator;
    CircleProgressView curProgressView;
    /**
     * Parallel to dataList by index. Every row that is shown needs an entry here with a non-null
     * result, because getItemView reads it without a check.
     */
    public List<OralWordBean> mWordAnswerList;
    SingEngineManager mSingEngineManager;
    private JyUser mJyUser;
    public SpokenHWReviewListAdapter(BaseActivity context, List<SpokenWorkInfo.WordInfo> list,List<OralWordBean> wordAnswers) {
        super(context, list);
        this.dataList = list;
        this.context = context;
        this.mWordAnswerList=wordAnswers;
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        // The engine manager is obtained with the application context rather than the activity
        // itself.
        mSingEngineManager = SingEngineManager.instance(context.getApplicationContext());
    }

    @Override
    public int getItemResource() {
        return R.layout.activity_oral_work_upload_review_listitem;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {
        final SpokenWorkInfo.WordInfo spokenWorkInfo = dataList.get(position);
        TextView tv_danci = (TextView) holder.getView(R.id.tv_danci);
        TextView tv_yingbiao = (TextView) holder.getView(R.id.tv_yingbiao);
        final TextView tv_fenshu = (TextView) holder.getView(R.id.tv_fenshu);
        final CircleProgressView btn_kouyu_ting = (CircleProgressView) holder.getView(R.id.btn_kouyu_ting);
        final CircleProgressView btn_kouyu_lu = (CircleProgressView) holder.getView(R.id.btn_kouyu_lu);
        final CircleProgressView btn_kouyu_bo = (CircleProgressView) holder.getView(R.id.btn_kouyu_bo);
        // A null item leaves the word, phonetic and score labels as they were; only the click
        // listeners are bound.
        if(spokenWorkInfo!=null){
            tv_danci.setText(spokenWorkInfo.getWord());
            // The phonetic text comes from the scored answer. When it is null or empty, the item's
            // sense1 is shown instead.
            String ying=mWordAnswerList.get(position).getResult().getWordPhoneString();
            if( TextUtils.isEmpty(ying)){
                tv_yingbiao.setText(spokenWorkInfo.getSense1());
            }else{
                tv_yingbiao.setText(ying);
            }
            initPingfen(tv_fenshu,mWordAnswerList.get(position).getResult().getOverall());
        }
        // Listeners are set again on every bind and replace any earlier ones, so a reused row view
        // acts on the position being bound now.
        btn_kouyu_ting.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                AudioMediaManager.instance().startAudioPlayer(spokenWorkInfo.getSound_eng_url(), new OnAudioPlayListener((CircleProgressView) view), true);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        btn_kouyu_lu.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Both the word text and its reference audio URL go to the engine, with a listener
                // built around the tapped progress view.
                mSingEngineManager.startRecording(spokenWorkInfo.getWord(), spokenWorkInfo.getSound_eng_url(), new SingEngineListener((CircleProgressView) view) {
                    @Override
                    public void onResult(OralWordBean owBean) {
                        // Storing the new attempt at the same index is what lets the replay button
                        // and getWordAnswerList pick it up.
                        mWordAnswerList.set(position,owBean);
                        initPingfen(tv_fenshu,owBean.getResult().getOverall());
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        btn_kouyu_bo.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Reads the answer list at click time rather than at bind time, so after a
                // re-record this plays the new attempt.
                AudioMediaManager.instance().startAudioPlayer(mWordAnswerList.get(position).getAudioUrl(), new OnAudioPlayListener((CircleProgressView) view), true);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return convertView;
    }



    @Override
    public SpokenWorkInfo.WordInfo getItem(int i) {
        return dataList.get(i);
    }

    /**
     * Only the word list is swapped. The answer list stays as it is, so the new list must still
     * line up by index with mWordAnswerList.
     */
    public void setList(List<SpokenWorkInfo.WordInfo> list){
        dataList=list;
        notifyDataSetChanged();
    }


    public void releaseSingEngine() {
        mSingEngineManager.releaseEnginePlayer();
    }

    /**
     * Bands: below 60 uses color_ff6c10, 60 to 85 uses color_44b0fb, and above 85 uses
     * color_00d3a9. For example, 85 gets the middle colour and 86 the top one. The score is then
     * shown as plain digits.
     */
    private void initPingfen(TextView tv_fenshu,int record) {
        if (record < 60) {
            tv_fenshu.setTextColor(context.getResources().getColor(R.color.color_ff6c10));
        } else if (record <= 85) {
            tv_fenshu.setTextColor(context.getResources().getColor(R.color.color_44b0fb));
        } else if (record > 85) {
            tv_fenshu.setTextColor(context.getResources().getColor(R.color.color_00d3a9));
        }
        tv_fenshu.setText(record + "");
    }
    /**
     * Animates the view's progress property from 0 to 100 at a steady rate over timelength
     * milliseconds. The animator and view are kept so that clearCircleProgressViewObjectAnimator
     * can stop it.
     */
    private void startProgress(final CircleProgressView donutProgress, int timelength) {
        ObjectAnimator anim = ObjectAnimator.ofInt(donutProgress, "progress", 0, 100);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(timelength);
        anim.start();
        curObjectAnimator = anim;
        curProgressView = donutProgress;
    }

    /**
     * Cancels the animator most recently started by startProgress. It does nothing if none has
     * been started.
     */
    public void clearCircleProgressViewObjectAnimator() {
        if (curObjectAnimator != null) {
            curObjectAnimator.cancel();
        }
    }

    /**
     * Returns the same list object the adapter writes new recordings into.
     */
    public List<OralWordBean> getWordAnswerList() {
        return this.mWordAnswerList;
    }
}
