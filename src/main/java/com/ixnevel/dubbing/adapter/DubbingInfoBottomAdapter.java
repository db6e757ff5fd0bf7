/*
 * Lays out horizontal video cards two per screen width, with each thumbnail sized to a 16:9 box
 * inside the card. Each card also shows the formatted duration and title. A network error view
 * lets the hosting context handle a retry tap.
 */
package com.ixnevel.dubbing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.example.ui.adapter.BaseAdapter;
import com.example.ui.utils.DisplayUtil;
import com.example.ui.widget.adapterview.BaseNetworkErrorView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.ixnevel.corelib.callback.ExceptionViewCallBack;
import com.ixnevel.corelib.entity.dub.VideoEntity;
import com.ixnevel.corelib.utils.ImageLoaderUtils;
import com.ixnevel.corelib.utils.TimeUtil;
import com.ixnevel.mod_dub.R;
import com.singsound.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DubbingInfoBottomAdapter extends BaseAdapter<VideoEntity> {
    private int mDisplayWidth = 0;

    public DubbingInfoBottomAdapter(Context context, List<VideoEntity> itemEntityList) {
        super(context, R.layout.item_dubbing_hor, itemEntityList);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        mDisplayWidth = width;
        // Card width is half of the screen width left after subtracting dip2px(45f), using integer
        // division. For example, if the screen is 1080 wide and dip2px gives 135, the width is
        // (1080-135)/2 = 472.
        mDisplayWidth = (mDisplayWidth - DisplayUtil.dip2px(mBaseContext, 45f)) / 2;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoEntity itemEntity) {
        ViewGroup.MarginLayoutParams layoutParams;
        View baseLayout = helper.getView(R.id.base_layout);
        layoutParams = (ViewGroup.MarginLayoutParams) baseLayout.getLayoutParams();
        // Only the last item has its margins overwritten, with 0 on the right and dip2px(15f) on
        // the left. The other items keep whatever margins their layout params already hold.
        if (helper.getAdapterPosition() == getData().size() - 1) {
            layoutParams.rightMargin = 0;
            layoutParams.leftMargin = DisplayUtil.dip2px(mBaseContext, 15f);
        }
        layoutParams.width = mDisplayWidth;
        baseLayout.setLayoutParams(layoutParams);

        int wd = mDisplayWidth;
        // The height is 9/16 of the card width with integer division, so a width of 472 gives a
        // height of 265.
        int hg = wd * 9 / 16;
        int imgWidth = mDisplayWidth;
        int imgHeight = hg;
        // 图片
        SimpleDraweeView imgGrid = helper.getView(R.id.img_grid);
        layoutParams = (ViewGroup.MarginLayoutParams) imgGrid.getLayoutParams();
        layoutParams.height = imgHeight;
        layoutParams.width = imgWidth;

        // The duration string is read as milliseconds and divided by 1000 before formatting. A
        // non-numeric duration throws NumberFormatException.
        String time = TimeUtil.timeFormat(Double.parseDouble(itemEntity.duration) / 1000);
        helper.setText(R.id.duration, time);
        helper.setText(R.id.title, itemEntity.title);
        ImageLoaderUtils.loadImage(mBaseContext, imgGrid, itemEntity.imgpath, imgWidth, imgHeight);
    }

    @Override
    public void setErrorDataView() {
        BaseNetworkErrorView netWorkErrorView;
        netWorkErrorView = new BaseNetworkErrorView(mBaseContext, getEmptyView());
        // A tap reaches the host only when mBaseContext implements ExceptionViewCallBack, which
        // receives code 1. The click is then tracked for analytics.
        netWorkErrorView.mEmptyButtonClickListener = v -> {
            if (mBaseContext instanceof ExceptionViewCallBack) {
                ((ExceptionViewCallBack) mBaseContext).exceptionViewCallBack(v, 1);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        };
        setEmptyView(netWorkErrorView);
    }
}
