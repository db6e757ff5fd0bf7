/*
 * Builds its whole layout in code in the constructor: a row of four platform labels above a cancel
 * label, pinned to the bottom of the window at full width. A tap on a label dismisses the dialog.
 * share then fills the ShareSDK parameters from the fields fixed at construction and starts the
 * share. The outcome comes back to a listener, which shows a toast on the activity's UI thread.
 */
package net.cylalix.app.eyu.ui.gateway;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import net.cylalix.app.eyu.utils.productFlavorsStringAction;

/**
 * Bottom sheet to share a web page (type 4) or a picture (type 2: imagePath is a local file or
 * an address) to WeChat, Moments, QQ or QZone through ShareSDK.
 */
public class ShareDialog extends Dialog {

    /** Logo shown with shared links. */
    public static String shareImageurl = productFlavorsStringAction.shareImageurl;

    /**
     * Used to build the views, read the screen density and post toasts after the dialog has gone.
     */
    private final Activity activity;
    private final String title;
    private final String content;
    private final String url;
    private final String imagePath;
    /**
     * Compared with Platform.SHARE_IMAGE; every other value is treated as a link share.
     */
    private final int shareType;

    public ShareDialog(Activity activity, String title, String content, String url, String imagePath, int shareType) {
        super(activity);
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.url = url;
        this.imagePath = imagePath;
        this.shareType = shareType;
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Density turns dp into pixels: at density 3, 16 becomes 48 pixels of padding.
        float d = activity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // A minimum width wider than any screen makes the root take all the width the window gives
        // it.
        root.setMinimumWidth(10000);
        LinearLayout targets = new LinearLayout(activity);
        targets.setPadding(0, (int) (16 * d), 0, (int) (16 * d));
        addTarget(targets, "微信", Wechat.NAME);
        addTarget(targets, "朋友圈", WechatMoments.NAME);
        addTarget(targets, "QQ", QQ.NAME);
        addTarget(targets, "QQ空间", QZone.NAME);
        root.addView(targets);
        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextSize(16);
        // Cancel only closes the dialog; nothing is shared.
        cancel.setOnClickListener(v -> dismiss());
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * d)));
        setContentView(root);
        Window w = getWindow();
        if (w != null) {
            // Without a window, the dialog keeps its default position and width.
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            w.setAttributes(lp);
        }
        setCanceledOnTouchOutside(true);
    }

    /**
     * Adds one equal-width label; a width of 0 with weight 1 splits the row evenly among the four
     * labels.
     */
    private void addTarget(LinearLayout parent, String label, final String platformName) {
        TextView tv = new TextView(activity);
        tv.setText(label);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(14);
        tv.setTextColor(0xFF333333);
        tv.setOnClickListener(v -> {
            // The dialog is dismissed before the share starts, whatever the share's outcome.
            dismiss();
            share(platformName);
        });
        parent.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    private void share(String platformName) {
        Platform platform = ShareSDK.getPlatform(platformName);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(shareType);
        sp.setTitle(title);
        sp.setText(content);
        if (shareType == Platform.SHARE_IMAGE) {
            // An imagePath starting with http, which also covers https, is sent as an image
            // address. Anything else, even null or empty, is sent as a local path.
            if (!TextUtils.isEmpty(imagePath) && imagePath.startsWith("http")) {
                sp.setImageUrl(imagePath);
            } else {
                sp.setImagePath(imagePath);
            }
        } else {
            sp.setUrl(url);
            sp.setTitleUrl(url);
            // An empty imagePath falls back to the shared logo address.
            sp.setImageUrl(TextUtils.isEmpty(imagePath) ? shareImageurl : imagePath);
        }
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
                // runOnUiThread lets the toast show whatever thread the callback runs on.
                activity.runOnUiThread(() -> Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onError(Platform plat, int action, Throwable t) {
                activity.runOnUiThread(() -> Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onCancel(Platform plat, int action) {
            }
        });
        platform.share(sp);
    }
}
