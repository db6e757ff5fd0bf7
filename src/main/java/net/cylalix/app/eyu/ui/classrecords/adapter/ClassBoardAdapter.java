/*
 * Lists a class record's resources as image previews, one per row. Rows are recycled through a
 * ViewHolder stored in the row view's tag. Tapping a preview passes all preview URLs and the
 * tapped position to WorkExtraUtil.openPic. Unlike the answer adapter, no bean list or tag goes
 * with them. Creating the adapter logs one analytics event.
 */
package net.cylalix.app.eyu.ui.classrecords.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassRecDetailInfo.DataBean.ResListBean;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

public class ClassBoardAdapter extends BaseAdapter {
    private Activity context;
    /**
     * Held by reference, so the caller's changes to the list appear after notifyDataSetChanged.
     */
    private List<ResListBean> mBoardList;
    private String[] resIds;

    public ClassBoardAdapter(Activity context, List<ResListBean> boardList) {
        this.context = context;
        mBoardList = boardList;
        UmengEvent.addClassRecordsEvent(context, "action_class_histiory_http_detail_blackborad");
    }

    @Override
    public int getCount() {
        return mBoardList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBoardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id matches the same item only while the list order stays
        // unchanged.
        return position;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    public View getView(final int index, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row inflates the layout and caches its image view in the tag. A recycled row
        // reuses that cached holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_interactiveclass_board, null);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView
                    .findViewById(R.id.img_pic_board);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ResListBean bean = mBoardList.get(index);
        // resetViewBeforeLoading clears a recycled row's previous image before the new preview
        // loads.
        ImageLoader.getInstance().displayImage(bean.getPreviewUrl(),
                holder.pic, displayOptions(true, true));

        holder.pic.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Rebuilt on each tap from the current list, so the captured index lines up with
                // the same entry.
                ArrayList<String> images = new ArrayList<String>();
                for (ResListBean bean : mBoardList) {
                    images.add(bean.getPreviewUrl());
                }

                ImagePackage imagePackage = new ImagePackage();
                imagePackage.setUrls(images);
                WorkExtraUtil.openPic(context, imagePackage, index);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return convertView;

    }

    /**
     * Like displayOptions but with the webVideo flag set as well. It is static, so it can be used
     * without an adapter.
     */
    public static DisplayImageOptions displayVideoOptions(boolean cacheInMemory,
                                                          boolean cacheOnDisk) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(cacheInMemory);
        builder.cacheOnDisk(cacheOnDisk);
        builder.considerExifParams(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.webVideo(true);
        builder.resetViewBeforeLoading(true);
        return builder.build();
    }

    public DisplayImageOptions displayOptions(boolean cacheInMemory,
                                              boolean cacheOnDisk) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(cacheInMemory);
        builder.cacheOnDisk(cacheOnDisk);
        builder.considerExifParams(true);
        builder.resetViewBeforeLoading(true);
        // RGB_565 takes two bytes per pixel and no alpha, half the memory of ARGB_8888.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        return builder.build();
    }

    static class ViewHolder {
        ImageView pic;
    }

}
