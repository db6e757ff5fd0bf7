/*
 * Builds three things for the growth screens. The first is Bundles that carry an OPERATE value,
 * plus IS_UPDATE for a refresh. The second is Universal Image Loader options that differ only in
 * bitmap colour depth. The third is a bottom share dialog whose grid of targets passes taps to
 * ShareOnItemClickListener. The icon and name arrays run in parallel, so one grid position indexes
 * both.
 */
package net.cylalix.app.eyu.ui.archives.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.mm.sdk.openapi.IWXAPI;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.ArchivesShow;

/**
 * Helpers of the growth-record screens: the EventBus bundles that tell the lists to reload,
 * picture loading options, and the share sheet of a post.
 */
public class ArchivesUtil {

    /** Key of the bundles below; the value says what changed. */
    public static final String OPERATE = "operate";
    /**
     * Each bundle below carries exactly one of these values under OPERATE.
     */
    public static final String OPERATE_REFRESH = "archives_refresh";
    public static final String OPERATE_NOTIFY = "archives_notify";
    public static final String OPERATE_DELETE = "archives_delete";
    public static final String OPERATE_REFRESH_MAIN = "archives_refresh_main";
    /** In a refresh bundle: true when a post was added or changed, false when one was removed. */
    public static final String IS_UPDATE = "isUpdate";

    /**
     * Parallel to SHARE_NAMES: index i is both the icon and the label of grid cell i. The same
     * array goes to the click listener, so a new target must be added to both arrays at the same
     * index.
     */
    private static final Integer[] SHARE_ICONS = {
            R.drawable.btn_share_wx_selector,
            R.drawable.btn_share_wx_m_selector,
            R.drawable.btn_share_qq_selector,
            R.drawable.btn_share_qq_zone_selector,
            R.drawable.btn_share_sina_selector
    };
    private static final String[] SHARE_NAMES = {"微信", "朋友圈", "QQ", "QQ空间", "新浪微博"};

    private ArchivesUtil() {
    }

    /** Tells the growth lists to reload. */
    public static Bundle getEventBundle(boolean isUpdate) {
        Bundle bundle = new Bundle();
        bundle.putString(OPERATE, OPERATE_REFRESH);
        bundle.putBoolean(IS_UPDATE, isUpdate);
        return bundle;
    }

    /** Tells the lists that a post's comments or praises changed. */
    public static Bundle getNotifyBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(OPERATE, OPERATE_NOTIFY);
        return bundle;
    }

    public static Bundle getDeleteBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(OPERATE, OPERATE_DELETE);
        return bundle;
    }

    /** Tells the main page to reload (e.g. after the user's avatar changed). */
    public static Bundle getRefreshMainBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(OPERATE, OPERATE_REFRESH_MAIN);
        return bundle;
    }

    public static DisplayImageOptions defaultOptions() {
        return defaultOptions(false);
    }

    /** Cached, sampled loading; webp pictures keep full colour. */
    public static DisplayImageOptions defaultOptions(boolean webp) {
        // Both caches are on, EXIF orientation is applied, and decoding is sampled down by a
        // whole-number factor to fit the target. RGB_565 uses two bytes per pixel against four for
        // ARGB_8888, so non-webp pictures take half the memory and have no alpha.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(webp ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565)
                .build();
    }

    /** Options for jpg/png pictures: full colour. */
    public static DisplayImageOptions jpgORpngOptions() {
        // The same settings as defaultOptions(true); only the colour depth differs from the
        // default.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    /** Shows the share sheet of a post (WeChat, Moments, QQ, QZone, Weibo). */
    public static void share(Context context, ArchivesShow archivesShow, IWXAPI api) {
        // Builds the sheet in code each time: a dialog with no title holding a white LinearLayout
        // with one grid row of all targets.
        Dialog dialog = new Dialog(context);
        // This must come before setContentView, as the platform requires for window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        GridView grid = new GridView(context);
        // As many columns as targets, so all five sit in one row.
        grid.setNumColumns(SHARE_ICONS.length);
        grid.setGravity(Gravity.CENTER);
        // 16dp converted to pixels; on a density-2 screen that is 32 px top and bottom.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        grid.setPadding(0, pad, 0, pad);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return SHARE_ICONS.length;
            }

            @Override
            public Object getItem(int position) {
                return SHARE_ICONS[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = new TextView(context);
                tv.setText(SHARE_NAMES[position]);
                tv.setTextSize(12);
                tv.setGravity(Gravity.CENTER);
                // The icon is drawn above the label.
                tv.setCompoundDrawablesWithIntrinsicBounds(0, SHARE_ICONS[position], 0, 0);
                return tv;
            }
        });
        // The listener gets the same icon array the grid shows, so a tapped position means the
        // same target in both.
        grid.setOnItemClickListener(new ShareOnItemClickListener(context, archivesShow, api, dialog, SHARE_ICONS,
                false, null));
        LinearLayout root = new LinearLayout(context);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setMinimumWidth(10000);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
        // getWindow may be null; when it is present, the window is pinned to the bottom and
        // stretched to full width.
        Window w = dialog.getWindow();
        if (w != null) {
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            w.setAttributes(lp);
        }
        // A tap outside the sheet dismisses it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
