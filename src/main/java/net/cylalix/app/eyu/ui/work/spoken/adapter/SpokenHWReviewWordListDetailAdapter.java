/*
 * Fills each review row with a word from dataList. From the answer at the same index in
 * mWordAnswerList it adds that answer's phonetic string and a band-coloured score, and the row's
 * button plays the answer's recording via AudioMediaManager. Words and answers are paired purely
 * by position, so mWordAnswerList must be at least as long as dataList or binding throws an index
 * error.
 */
package net.cylalix.app.eyu.ui.work.spoken.adapter;

import android.view.View;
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
import net.cylalix.app.eyu.ui.work.spoken.listener.OnAudioPlayListener;
import net.cylalix.app.eyu.widget.SimpleBaseAdapter;
import net.cylalix.app.eyu.widget.progress.CircleProgressView;

public class SpokenHWReviewWordListDetailAdapter extends SimpleBaseAdapter<SpokenWorkInfo.WordInfo> {
    private BaseActivity context;
    private List<SpokenWorkInfo.WordInfo> dataList;
    /**
     * Index-aligned with dataList and read again on each bind, so edits to it show the next time a
     * row is bound.
     */
    public List<OralWordBean> mWordAnswerList;


    private AudioPlayerUtil mRecordUtil;


    private JyUser mJyUser;

    public SpokenHWReviewWordListDetailAdapter(BaseActivity context, List<SpokenWorkInfo.WordInfo> dataList, List<OralWordBean> wordAnswers) {
        super(context, dataList);
        this.dataList = dataList;
        this.context = context;
        this.mWordAnswerList = wordAnswers;
        mJyUser = EyuApplication.I.readObject("eyu.user");
    }

    @Override
    public int getItemResource() {
        return R.layout.listitem_oral_work_review_listen_word;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {
        SpokenWorkInfo.WordInfo spokenWorkInfo = dataList.get(position);
        TextView tv_danci = holder.getView(R.id.tv_write);
        TextView tv_yingbiao = holder.getView(R.id.tv_yingbiao);
        TextView tv_fenshu = holder.getView(R.id.tv_score);
        CircleProgressView btn_kouyu_bo = holder.getView(R.id.btn_kouyu_bo);
        // For a null word the word, phonetic and score views are not updated, though the button
        // still gets a listener.
        if (spokenWorkInfo != null) {
            tv_danci.setText(spokenWorkInfo.getWord());
            // The phonetic text comes from the scored answer, not from the word entry.
            tv_yingbiao.setText(mWordAnswerList.get(position).getResult().getWordPhoneString());
            initPingfen(tv_fenshu, mWordAnswerList.get(position).getResult().getOverall());
        }

        // The listener is set anew on each bind with position captured, so a recycled row never
        // plays the previous row's recording.
        btn_kouyu_bo.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // OnAudioPlayListener receives the clicked button for this playback, and the
                // tracker call afterwards records the click for analytics.
                AudioMediaManager.instance().startAudioPlayer(mWordAnswerList.get(position).getAudioUrl(),
                        new OnAudioPlayListener((CircleProgressView) v), true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return convertView;
    }

    private AudioPlayerUtil getRecordUtil() {
        if (mRecordUtil == null) {
            mRecordUtil = new AudioPlayerUtil();
        }
        return mRecordUtil;
    }

    /**
     * These are the same bands as the sentence list: under 60 gets color_ff6c10, 60 to 85 gets
     * color_44b0fb, and over 85 gets color_00d3a9, so 60 lands in the middle band and 59 in the
     * low one. The text is the number followed by a fixed suffix.
     */
    private void initPingfen(TextView tv_fenshu, int record) {
        if (record < 60) {
            tv_fenshu.setTextColor(context.getResources().getColor(R.color.color_ff6c10));
        } else if (60 <= record && record <= 85) {
            tv_fenshu.setTextColor(context.getResources().getColor(R.color.color_44b0fb));
        } else if (record > 85) {
            tv_fenshu.setTextColor(context.getResources().getColor(R.color.color_00d3a9));
        }
        tv_fenshu.setText(record + " 分");
    }
}
