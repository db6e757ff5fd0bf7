/*
 * Turns one interactive class's bigImage string into an array of image URLs and shows one
 * ImageView per entry. Images load through Universal Image Loader with memory and disk caching.
 * Tapping any image builds an ImagePackage holding every URL and the class title, and hands it to
 * WorkExtraUtil.openPic with the tapped index.
 */
package net.cylalix.app.eyu.ui.message.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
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
import java.util.Arrays;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.entity.InteractiveClass;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;

/**
 * Shows the blackboard snapshots (comma-separated image URLs) of one interactive class, and opens
 * a gallery of all of them at the tapped index.
 */
public class InteractiveclassBoardAdapter extends BaseAdapter {
    private Activity context;
    private String[] list;
    private InteractiveClass mInteractiveClass;

    public InteractiveclassBoardAdapter(Activity context, InteractiveClass mInteractiveClass) {
        this.context = context;
        this.mInteractiveClass = mInteractiveClass;
        String images = mInteractiveClass.getBigImage();
        // Splits on commas: "a,b" gives two rows, and null or empty gives none. String.split drops
        // trailing empty strings, so "a,b," still gives two rows, but an empty middle piece as in
        // "a,,b" stays as its own row.
        this.list = images == null || images.isEmpty() ? new String[0] : images.split(",");
    }

    public int getCount() {
        return list.length;
    }

    public Object getItem(int position) {
        return list[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int index, View convertView, ViewGroup parent) {
        ImageView pic;
        // The ImageView itself is stored as the view tag, so a recycled row skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_interactiveclass_board, null);
            pic = (ImageView) convertView.findViewById(R.id.img_pic_board);
            convertView.setTag(pic);
        } else {
            pic = (ImageView) convertView.getTag();
        }
        // resetViewBeforeLoading clears a recycled view's old picture before the new one arrives.
        // RGB_565 stores two bytes per pixel instead of four, halving bitmap memory.
        ImageLoader.getInstance().displayImage(list[index], pic, new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build());
        // A new listener is set on every bind, so a recycled view always opens the index of the
        // row it now shows.
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                ImagePackage imagePackage = new ImagePackage();
                // Copies the whole array into a new list on each tap, so the gallery gets every
                // snapshot and not just the tapped one.
                imagePackage.setUrls(new ArrayList<>(Arrays.asList(list)));
                imagePackage.setTitle(mInteractiveClass.getTitle());
                WorkExtraUtil.openPic(context, imagePackage, index);
                // Reports the click to the Sensors Data SDK after the gallery has been opened.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return convertView;
    }
}
