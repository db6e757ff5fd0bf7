/*
 * Renders finished mock-exam records as a title, a submit time and a score badge, with styling
 * chosen by scoreStatus. Status 0 means the exam is still being scored; it shows a grey row and a
 * countdown of minutes left in a ten-minute window measured from exaEnddate. Statuses 1 and 2 show
 * the score, with a text size set by its length and a background set by its share of totalScore.
 * An empty list offers a button that is forwarded to the hosting context.
 */
package com.ixnevel.mockexam.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.ui.adapter.BaseAdapter;
import com.example.ui.widget.adapterview.DubbingHistoryEmptyView;
import com.ixnevel.corelib.callback.ExceptionViewCallBack;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.MockExamRecordsEntity;
import com.singsound.library.adapter.base.BaseViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 已完成列表adapter
 *
 */

public class MockRecordsCompletedAdapter extends BaseAdapter<MockExamRecordsEntity> {

    public MockRecordsCompletedAdapter(Context context, List<MockExamRecordsEntity> data) {
        super(context, R.layout.item_records_completed_new, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MockExamRecordsEntity item) {

        //模考已完成的ITEM
        TextView titleV = helper.getView(R.id.title);       //标题
        TextView timeV = helper.getView(R.id.time);         //时间
        TextView scoreV = helper.getView(R.id.score);       //评分
        TextView mNeedTime = helper.getView(R.id.txt_need_time);      // 剩余时间

        titleV.setText(item.astring);

        timeV.setText(String.valueOf("提交时间："+item.exaEnddate));  //交卷时间


        /*
         * 0 :评分中
         */
        int scoreStatus = item.scoreStatus;  //评分类型
        //剩余时间仅在评分中显示
        mNeedTime.setVisibility(scoreStatus == 0 ? View.VISIBLE : View.GONE);

        Context context = helper.itemView.getContext();
        //剩余时间背景
        Drawable fighting = ContextCompat.getDrawable(context, R.drawable.ic_score_needtime);

        // The tinted countdown background is applied on every bind, but the countdown is only
        // visible while scoring.
        DrawableCompat.setTint(fighting, ContextCompat.getColor(context, R.color.colorPrimary));
        ViewCompat.setBackground(mNeedTime, fighting);

        if (scoreStatus == 0) {//评分中
            scoreV.setTextSize(12);

            String time = item.exaEnddate;
            // exaEnddate must match this pattern; on ParseException the score and countdown texts
            // are not set during this bind.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:s", Locale.CHINA);
            Date curDate = null;
            try {
                // 上一次时间跟当前时间比较
                curDate = sdf.parse(time);
                // Whole minutes elapsed since the end date, rounded down by integer division. For
                // example, 3 min 50 s gives i = 3 and lastTime = 7, and 15 minutes gives -5, which
                // is clamped to 0. An end date in the future makes i negative, so lastTime goes
                // above 10.
                int i = (int) ((System.currentTimeMillis() - curDate.getTime()) / 1000 / 60);
                int lastTime = 10 - i;
                if (lastTime < 0) {
                    lastTime = 0;
                }
                scoreV.setText("评分中");
                mNeedTime.setText(lastTime + "");  // 剩余时间
                mNeedTime.setTextSize(11);
                LogUtils.error("评分类型："+scoreStatus+"exaEnddate"+curDate.toString()+"剩余时间："+lastTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // While scoring, the title and time are greyed and the score text has no badge
            // background.
            titleV.setTextColor(ContextCompat.getColor(mBaseContext,R.color.color_000000_20));
            timeV.setTextColor(ContextCompat.getColor(mBaseContext,R.color.color_000000_20));
            scoreV.setBackgroundDrawable(null);
            scoreV.setTextColor(ContextCompat.getColor(mBaseContext,R.color.colorPrimary));
        } else if (scoreStatus == 1 || scoreStatus == 2) {

            scoreV.setText(item.score);
            LogUtils.error("评分类型："+scoreStatus+"得分："+item.score);
            if (!TextUtils.isEmpty(item.score)) {
                //按分数长度调整字体大小
                if (item.score.length() <= 4) {
                    scoreV.setTextSize(14);
                } else if (item.score.length() <= 5) {
                    scoreV.setTextSize(12);
                } else {
                    scoreV.setTextSize(11);
                }
            }

            //评分完成
            if (!TextUtils.isEmpty(item.score) && !"-.-".equals(item.score)) {
                // Apart from "-.-", the score must be a numeric string here, because it is parsed
                // as a double.
                double scoreValue = Double.parseDouble(item.score);   //评分
                // An exact 0 always gets the fighting badge. Otherwise, with totalScore 100, 85 or
                // more gets ic_score_pefect, 72 is at least 60 and gets ic_score_great, and
                // anything under 60 gets ic_score_fighting.
                if (scoreValue == 0f) {
                    //0分
                    scoreV.setBackgroundResource(R.drawable.ic_score_fighting);
                } else if (scoreValue >= item.totalScore * 0.85) {  //完美
                    scoreV.setBackgroundResource(R.drawable.ic_score_pefect);
                } else if (scoreValue >= item.totalScore * 0.6) {  //优秀
                    scoreV.setBackgroundResource(R.drawable.ic_score_great);
                } else {       // 加油
                    scoreV.setBackgroundResource(R.drawable.ic_score_fighting);
                }
            } else {
                // An empty score or the "-.-" placeholder falls back to the fighting badge.
                scoreV.setBackgroundResource(R.drawable.ic_score_fighting);
            }


            titleV.setTextColor(ContextCompat.getColor(mBaseContext,R.color.color_000000_70));
            timeV.setTextColor(ContextCompat.getColor(mBaseContext,R.color.color_000000_40));
            scoreV.setTextColor(ContextCompat.getColor(mBaseContext,R.color.color_ffffff));
        }
    }


    @Override
    public void setEmptyDataView() {
        DubbingHistoryEmptyView emptyView = new DubbingHistoryEmptyView(mBaseContext, getEmptyView());
        //默认使用的是空内容的view
        emptyView.mIconResId = R.drawable.ic_base_empty;
        emptyView.mTitle = mBaseContext.getString(R.string.string_empty_test_paper);
        //跳转页面
        emptyView.mEmptyButton = mBaseContext.getString(R.string.string_empty_btn_go_test_paper);
        emptyView.mEmptyButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button only acts when the adapter's context implements
                // ExceptionViewCallBack; it then receives the clicked view and code 2.
                if (mBaseContext instanceof ExceptionViewCallBack) {
                    ((ExceptionViewCallBack) mBaseContext).exceptionViewCallBack(view, 2);
                }

            }
        };
        setEmptyView(emptyView);
    }
}
