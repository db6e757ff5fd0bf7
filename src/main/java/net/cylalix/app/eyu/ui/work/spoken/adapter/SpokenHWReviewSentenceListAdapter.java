/*
 * Binds one row per sentence in a spoken-homework review list, so the learner can hear the
 * reference audio, record the sentence again and replay their recording. sentenceAnswerList is
 * matched to dataList by index and supplies each row's score and recorded audio URL. A finished
 * recording from SingEngineManager replaces the entry at that index and repaints the score, so the
 * replay button and getSentenceAnswerList reflect the latest attempt. Scores are coloured by the
 * same three bands as the word list.
 */
package net.cylalix.app.eyu.ui.work.spoken.adapter;

import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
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

public class SpokenHWReviewSentenceListAdapter extends SimpleBaseAdapter<SpokenWorkInfo.SentenceInfo> {
    private BaseActivity context;
    private List<SpokenWorkInfo.SentenceInfo> dataList;
    /**
     * Needs an entry with a non-null result at every index that is bound, because the score is
     * read from it unchecked.
     */
    private ArrayList<OralWordBean> sentenceAnswerList;
    SingEngineManager mSingEngineManager;
    private JyUser mJyUser;

    public SpokenHWReviewSentenceListAdapter(BaseActivity context, List<SpokenWorkInfo.SentenceInfo> list, ArrayList<OralWordBean> sentenceAnswerList) {
        super(context, list);
        dataList = list;

        this.sentenceAnswerList = sentenceAnswerList;
        this.context = context;
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mSingEngineManager = SingEngineManager.instance(context.getApplicationContext());
    }

    @Override
    public int getItemResource() {
        return R.layout.activity_oral_work_upload_review_sentence_listitem;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {
        final SpokenWorkInfo.SentenceInfo spokenWorkInfo = dataList.get(position);
        TextView tv_danci = (TextView) holder.getView(R.id.tv_danci);
        final TextView tv_fenshu = (TextView) holder.getView(R.id.tv_fenshu);
        final CircleProgressView btn_kouyu_ting = (CircleProgressView) holder.getView(R.id.btn_kouyu_ting);
        final CircleProgressView btn_kouyu_lu = (CircleProgressView) holder.getView(R.id.btn_kouyu_lu);
        final CircleProgressView btn_kouyu_bo = (CircleProgressView) holder.getView(R.id.btn_kouyu_bo);


        // A null sentence leaves the text and score labels untouched; the buttons are still bound.
        if (spokenWorkInfo != null) {
            tv_danci.setText(spokenWorkInfo.getText());
            initPingfen(tv_fenshu, sentenceAnswerList.get(position).getResult().getOverall());
        }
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
                // The engine receives the full sentence text and the reference audio URL, and
                // reports through a listener tied to the tapped progress view.
                mSingEngineManager.startRecording(spokenWorkInfo.getText(), spokenWorkInfo.getSound_eng_url(), new SingEngineListener((CircleProgressView) view) {
                    @Override
                    public void onResult(OralWordBean owBean) {
                        // Replacing the entry at this index is what the replay button and
                        // getSentenceAnswerList later read.
                        sentenceAnswerList.set(position, owBean);
                        initPingfen(tv_fenshu, owBean.getResult().getOverall());
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        btn_kouyu_bo.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The answer is looked up when tapped, so a fresh recording is played instead of
                // the one present at bind time.
                AudioMediaManager.instance().startAudioPlayer(sentenceAnswerList.get(position).getAudioUrl(), new OnAudioPlayListener((CircleProgressView) view), true);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return convertView;
    }


    /**
     * Replaces only the sentence list. sentenceAnswerList is kept, so the new list must match it
     * index for index.
     */
    public void setList(List<SpokenWorkInfo.SentenceInfo> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list that recordings are written into, not a copy.
     */
    public ArrayList<OralWordBean> getSentenceAnswerList() {
        return sentenceAnswerList;
    }

    /**
     * Below 60 gives color_ff6c10, 60 through 85 gives color_44b0fb, and above 85 gives
     * color_00d3a9. For example, 59 is the low band and 60 the middle one. The score is shown as
     * plain digits.
     */
    private void initPingfen(TextView tv_fenshu, int record) {
        if (record < 60) {
            tv_fenshu.setTextColor(context.getResources().getColor(R.color.color_ff6c10));
        } else if (record <= 85) {
            tv_fenshu.setTextColor(context.getResources().getColor(R.color.color_44b0fb));
        } else if (record > 85) {
            tv_fenshu.setTextColor(context.getResources().getColor(R.color.color_00d3a9));
        }
        tv_fenshu.setText(record + "");
    }
}
