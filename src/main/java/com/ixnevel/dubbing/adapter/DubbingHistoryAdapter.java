/*
 * Binds dubbing history records to list rows, showing title, submit time and an average score that
 * is tinted and badged by grade band. It also supplies an empty-list view whose button reports
 * back to the hosting context.
 */
package com.ixnevel.dubbing.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.adapter.BaseAdapter;
import com.example.ui.widget.adapterview.DubbingHistoryEmptyView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.ixnevel.corelib.callback.ExceptionViewCallBack;
import com.ixnevel.corelib.entity.dub.VideoDubrecordEntity;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.mod_dub.R;
import com.singsound.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DubbingHistoryAdapter extends BaseAdapter<VideoDubrecordEntity> {
    private static final String TAG = "DubbingHistoryAdapter";

    public DubbingHistoryAdapter(Context context, List<VideoDubrecordEntity> itemEntityList) {
        super(context, R.layout.item_dubbing_history, itemEntityList);

    }

    @Override
    protected void convert(BaseViewHolder helper, VideoDubrecordEntity itemEntity) {
        helper.setText(R.id.title, itemEntity.title);
        helper.setText(R.id.create_time, "提交时间：" + itemEntity.created);
        LogUtils.debug("itemEntity: " + itemEntity);
        ImageView imgScore = helper.getView(R.id.img_scroe);
        TextView score = helper.getView(R.id.score);
        // An empty or null average counts as "0", so records without a score show 0分 in the lowest
        // band. Any non-numeric text makes parseDouble throw NumberFormatException.
        String average = itemEntity.average;
        if (TextUtils.isEmpty(average)) {
            average = "0";
        }
        // The cast truncates toward zero, so "84.7" is shown as 84分.
        int shownScore = (int) Double.parseDouble(average);
        int currentColor = R.color.color_dubbing_grade_0_60;
        double averageScore = Double.parseDouble(average);
        int imgId = R.drawable.ic_grade_level_0_60;
        // Bands are checked from the top down: 85 or more gets the top color and icon, 60 up to 85
        // the middle pair, and anything lower keeps the defaults set above. For example, 84.7
        // falls in the middle band.
        if (averageScore >= 85) {
            currentColor = R.color.color_dubbing_grade_80;
            imgId = R.drawable.ic_grade_level_80;
        } else if (averageScore >= 60) {
            currentColor = R.color.color_dubbing_grade_60_80;
            imgId = R.drawable.ic_grade_level_60_80;
        }
        imgScore.setImageResource(imgId);
        score.setTextColor(ContextCompat.getColor(score.getContext(), currentColor));
        score.setText(shownScore + "分");


    }

    @Override
    public void setEmptyDataView() {
        DubbingHistoryEmptyView emptyDataView;
        emptyDataView = new DubbingHistoryEmptyView(mBaseContext, getEmptyView());
        emptyDataView.mIconResId = R.drawable.ic_base_empty;
        emptyDataView.mTitle = mBaseContext.getString(R.string.string_empty_title_dubbing);
        emptyDataView.mEmptyButton = mBaseContext.getString(R.string.string_empty_btn_go_dubbing);
        // The button only reaches the host if mBaseContext implements ExceptionViewCallBack, which
        // receives code 2. The click is then reported to the Sensors Data analytics helper either
        // way.
        emptyDataView.mEmptyButtonClickListener = v -> {
            if (mBaseContext instanceof ExceptionViewCallBack) {
                ((ExceptionViewCallBack) mBaseContext).exceptionViewCallBack(v, 2);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        };
        setEmptyView(emptyDataView);
    }

}
