/*
 * Shows a class record's resources as a list of preview images, one per row, and recycles rows
 * through a ViewHolder kept in the view tag. A tap on a preview gathers every preview URL in list
 * order and passes them with the tapped position to WorkExtraUtil.openPic. Building the adapter
 * logs one analytics event.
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

public class ClassWrittingAdapter extends BaseAdapter {
    private Activity context;
    /**
     * Package-private and held by reference, so classes in this package and the caller both see
     * the same list.
     */
    List<ResListBean> mWrittingClass;

    public ClassWrittingAdapter(Activity context, List<ResListBean> boardList) {
        this.context = context;
        mWrittingClass = boardList;
        UmengEvent.addClassRecordsEvent(context, "action_class_histiory_http_detail_childWork");
    }

    @Override
    public int getCount() {
        return mWrittingClass.size();
    }

    @Override
    public Object getItem(int position) {
        return mWrittingClass.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they follow an item only while the list isn't reordered.
        return position;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    public View getView(final int index, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // No recycled view: inflate the row and keep its image view in a holder on the tag.
        // Otherwise the stored holder is taken back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_interactiveclass_writting, null);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView
                    .findViewById(R.id.img_pic_board);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ResListBean bean = mWrittingClass.get(index);
        // With resetViewBeforeLoading, a reused row is blanked before the new preview arrives, so
        // no old image flashes. A new options object is built for each row.
        ImageLoader.getInstance().displayImage(bean.getPreviewUrl(),
                holder.pic, displayOptions(true, true));

        holder.pic.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Built at tap time from the current list, so the index still points at the tapped
                // entry.
                ArrayList<String> images = new ArrayList<String>();
                for (ResListBean bean : mWrittingClass) {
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
     * Same as displayOptions with the webVideo flag added. It is static, so it needs no instance.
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
        // RGB_565 keeps two bytes per pixel and drops alpha, using half the memory of ARGB_8888.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        return builder.build();
    }

    static class ViewHolder {
        ImageView pic;
    }


}
