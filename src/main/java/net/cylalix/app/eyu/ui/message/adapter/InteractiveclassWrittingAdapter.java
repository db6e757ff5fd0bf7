/*
 * Shows each image of an interactive class's board as one grid or list cell. The constructor
 * splits the class's comma-separated big-image string into URLs, which ImageLoader then loads into
 * each cell. Tapping a cell passes every URL, the class title and the tapped index to the picture
 * viewer. displayOptions and displayVideoOptions build the ImageLoader settings.
 */
package net.cylalix.app.eyu.ui.message.adapter;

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

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.entity.InteractiveClass;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;

public class InteractiveclassWrittingAdapter extends BaseAdapter {
    private Activity context;
    private String[] list;
    InteractiveClass mInteractiveClass;

    public InteractiveclassWrittingAdapter(Activity context, InteractiveClass mInteractiveClass) {
        this.context = context;
        this.mInteractiveClass = mInteractiveClass;
        // String.split drops trailing empty strings, so "a.jpg,b.jpg," gives two URLs. An empty
        // string gives one empty entry, so the count is 1.
        this.list = this.mInteractiveClass.getBigImage().split(",");
    }

    public int getCount() {
        return this.list == null ? 1 : this.list.length;
    }

    public Object getItem(int position) {
        // Every position returns the whole class object, not the URL at that position.
        return this.list == null ? this.mInteractiveClass : this.mInteractiveClass;
    }

    public long getItemId(int position) {
        return 0;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    public View getView(final int index, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.list_item_interactiveclass_writting, null);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.img_pic_board);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Caches in memory and on disk; the options object is rebuilt on each bind.
        ImageLoader.getInstance().displayImage(this.list[index], holder.pic, displayOptions(true, true));
        holder.pic.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The URL array is copied into an ArrayList because ImagePackage takes a list. The
                // index passed to openPic selects the image the viewer opens on.
                ArrayList<String> thumb_list = new ArrayList<>();
                for (String strImage : list) {
                    thumb_list.add(strImage);
                }
                ImagePackage imagePackage = new ImagePackage();
                imagePackage.setUrls(thumb_list);
                imagePackage.setTitle(mInteractiveClass.getTitle());
                WorkExtraUtil.openPic(context, imagePackage, index);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return convertView;
    }

    /**
     * Same settings as displayOptions, plus the webVideo flag on the builder; it is static, so it
     * can be used without an adapter instance.
     */
    public static DisplayImageOptions displayVideoOptions(boolean cacheInMemory, boolean cacheOnDisk) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(cacheInMemory);
        builder.cacheOnDisk(cacheOnDisk);
        builder.considerExifParams(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.webVideo(true);
        builder.resetViewBeforeLoading(true);
        return builder.build();
    }

    /**
     * RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, which halves the bitmap memory.
     * resetViewBeforeLoading clears a recycled cell's old picture while the new one loads.
     */
    public DisplayImageOptions displayOptions(boolean cacheInMemory, boolean cacheOnDisk) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(cacheInMemory);
        builder.cacheOnDisk(cacheOnDisk);
        builder.considerExifParams(true);
        builder.resetViewBeforeLoading(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        return builder.build();
    }

    static class ViewHolder {
        ImageView pic;

        ViewHolder() {
        }
    }
}
