/*
 * Fills each review row with a sentence from dataList. From the answer at the same index in
 * mReadSentenceData it adds a score coloured by band, and the row's button plays that answer's
 * recording through AudioMediaManager. The two lists are paired only by position, so the answer
 * list needs an entry for every sentence or the bind fails with an index error.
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
import net.cylalix.app.eyu.ui.work.spoken.listener.OnAudioPlayListener;
import net.cylalix.app.eyu.widget.SimpleBaseAdapter;
import net.cylalix.app.eyu.widget.progress.CircleProgressView;

public class SpokenHWReviewSentenceListDetailAdapter extends SimpleBaseAdapter<SpokenWorkInfo.SentenceInfo> {
    private BaseActivity context;
    private List<SpokenWorkInfo.SentenceInfo> dataList;
    /**
     * Scored answers; row n reads its score and its recording URL from element n.
     */
    ArrayList<OralWordBean> mReadSentenceData;


    private AudioPlayerUtil mRecordUtil;


    private JyUser mJyUser;

    public SpokenHWReviewSentenceListDetailAdapter(BaseActivity context, List<SpokenWorkInfo.SentenceInfo> dataList, ArrayList<OralWordBean> readSentenceData) {
        super(context, dataList);
        this.dataList = dataList;
        this.context = context;
        this.mReadSentenceData = readSentenceData;
        mJyUser = EyuApplication.I.readObject("eyu.user");
    }

    @Override
    public int getItemResource() {
        return R.layout.listitem_oral_work_review_listen_follow;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {
        SpokenWorkInfo.SentenceInfo spokenWorkInfo = dataList.get(position);
        TextView tv_danci = holder.getView(R.id.tv_write);
        TextView tv_fenshu = holder.getView(R.id.tv_score);
        CircleProgressView btn_kouyu_bo = holder.getView(R.id.btn_kouyu_bo);
        // A null sentence skips the text and score, but the play button below is still wired.
        if (spokenWorkInfo != null) {
            tv_danci.setText(spokenWorkInfo.getText());
            initPingfen(tv_fenshu, mReadSentenceData.get(position).getResult().getOverall());
        }

        // The listener is re-attached on every bind with this position captured, so a recycled
        // button plays the answer of the row it now shows.
        btn_kouyu_bo.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The clicked button goes to OnAudioPlayListener for this playback, then the click
                // is reported to the Sensors Data tracker.
                AudioMediaManager.instance().startAudioPlayer(mReadSentenceData.get(position).getAudioUrl(),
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
     * A score below 60 uses color_ff6c10, 60 to 85 inclusive uses color_44b0fb, and above 85 uses
     * color_00d3a9, so 85 lands in the middle band and 86 in the top one. Every int meets exactly
     * one test, so a colour is always set before the text.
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
