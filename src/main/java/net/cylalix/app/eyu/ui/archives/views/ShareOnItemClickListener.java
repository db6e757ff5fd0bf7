/*
 * Handles taps in a share grid for one archive item. The drawable id stored at the tapped position
 * in more_icons decides the action. A tap closes the share dialog, then opens the in-app link
 * publisher, hands off to an OnShareListener, or goes through share() to a sender for Sina Weibo,
 * a WeChat session, the WeChat timeline, QQ or QZone. Each sender takes the title, link, text and
 * image from the ArchivesShow according to isWeb, cuts the text to 60 characters and builds that
 * platform's request. QQ and QZone results come back through ShareSDK callbacks and are shown as
 * toasts via mMsgHandler.
 */
package net.cylalix.app.eyu.ui.archives.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.ArchivesShow;
import net.cylalix.app.eyu.ui.app.share.ShareThirdPartWeiboActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesPublishLinkActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ImageUtil;

class ShareOnItemClickListener implements AdapterView.OnItemClickListener {

    private static final int THUMB_SIZE = 150;
    /**
     * Lowest value of IWXAPI.getWXAppSupportAPI() accepted before a WeChat share is sent; a lower
     * value gets a toast and no request.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    /**
     * Platform codes passed to share(); only SINA, WX, WX_MOMENT, QQ_ZONE and QQ have a branch
     * there, and any other code does nothing.
     */
    static final int TYPE_ZONE = 1;
    static final int TYPE_SINA = 2;
    static final int TYPE_TT = 3;
    static final int TYPE_WX = 4;
    static final int TYPE_WX_MOMENT = 5;
    static final int TYPE_QQ = 6;
    static final int TYPE_QQ_ZONE = 7;

    /**
     * Tags Messages posted to mMsgHandler; handleMessage ignores any message whose what field
     * differs.
     */
    private static int MSG_CODE = 0x0110;

    /**
     * Handler() binds to the Looper of the thread that constructs this listener, so callbacks
     * posted here from any thread show their toast on that thread.
     */
    private Handler mMsgHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (MSG_CODE == msg.what) {

                // obj must be a String; the QQ and QZone callbacks post only a success or failure
                // text.
                String msgContent = (String) msg.obj;

                Toast.makeText(context, msgContent, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private Context context;
    private ArchivesShow archivesShow;
    private IWXAPI api;
    private Dialog dialog;
    /**
     * Drawable resource ids in grid order; the position from onItemClick indexes this array, so it
     * must match the adapter's items, and entries must not be null because unboxing a null Integer
     * throws.
     */
    private Integer[] more_icons;
    private OnShareListener mOnShareListener;
    /**
     * True takes the item's own title, content URL and small picture; false takes the app name, a
     * link built from the item id, and the full picture field.
     */
    private boolean isWeb;

    ShareOnItemClickListener(Context context, ArchivesShow archivesShow, IWXAPI api, Dialog dialog, Integer[] more_icons, boolean isWeb, OnShareListener onShareListener) {
        this.context = context;
        this.archivesShow = archivesShow;
        this.api = api;
        this.dialog = dialog;
        this.more_icons = more_icons;
        this.isWeb = isWeb;
        mOnShareListener = onShareListener;
    }

    /**
     * The dialog is dismissed before acting so it does not stay over a launched screen or share
     * UI; an unknown drawable id does nothing but is still tracked.
     */
    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        int integer = (int) more_icons[position];
        switch (integer) {
            case R.drawable.btn_share_diandi_zone_selector:
                ArchivesPublishLinkActivity.launch(context, archivesShow);
                break;
            case R.drawable.btn_share_people_selector:
                sendToPeople();
                break;
            case R.drawable.btn_share_qq_selector:
                share(context, TYPE_QQ, archivesShow);
                break;
            case R.drawable.btn_share_qq_zone_selector:
                share(context, TYPE_QQ_ZONE, archivesShow);
                break;
            case R.drawable.btn_share_sina_selector:
                share(context, TYPE_SINA, archivesShow);
                break;
            case R.drawable.icon_grid_tt:
                share(context, TYPE_TT, archivesShow);
                break;
            case R.drawable.btn_share_wx_selector:
                // WeChat availability is checked here, before share(), so the tap can still be
                // recorded; each early return calls trackListView itself because the call at the
                // end is skipped.
                if (!api.isWXAppInstalled()) {
                    Toast.makeText(context, "您没有安装微信客户端!", Toast.LENGTH_LONG).show();
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                share(context, TYPE_WX, archivesShow);
                break;
            case R.drawable.btn_share_wx_m_selector:
                if (!api.isWXAppInstalled()) {
                    Toast.makeText(context, "您没有安装微信客户端!", Toast.LENGTH_LONG).show();
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                // Timeline shares also need the client's API level to reach
                // TIMELINE_SUPPORTED_VERSION.
                if (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
                    Toast.makeText(context, "您的微信版本不支持朋友圈!", Toast.LENGTH_LONG).show();
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                share(context, TYPE_WX_MOMENT, archivesShow);
                break;
            default:
                break;
        }

        // Analytics record for the normal path, paired with the @SensorsDataInstrumented
        // annotation.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * Hands "send to a person" to the owner; with no listener the tap only closes the dialog.
     */
    private void sendToPeople() {
        if (mOnShareListener != null) {
            mOnShareListener.onClickToPeople();
        }
    }

    /**
     * Second dispatch, from a TYPE_ code to a sender; sendQQ and sendQQZone take only the item and
     * read the context field.
     */
    private void share(Context context, int id, ArchivesShow archivesShow) {
        switch (id) {
            case TYPE_SINA:
                sendSina(context, archivesShow);
                break;
            case TYPE_WX:
                sendWx(context, archivesShow);
                break;
            case TYPE_WX_MOMENT:
                sendWxMoment(context, archivesShow);
                break;
            case TYPE_QQ_ZONE:
                sendQQZone(archivesShow);
                break;
            case TYPE_QQ:
                sendQQ(archivesShow);
                break;
            default:
                break;
        }


    }

    /**
     * If the Weibo client passes isClientValid() the share screen opens at once; otherwise
     * authorize() is called, and the listener opens the screen only when onComplete reports
     * ACTION_AUTHORIZING. Errors and cancels are dropped without feedback.
     */
    private void sendSina(final Context context, final ArchivesShow archivesShow) {
        final Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
        if (sina.isClientValid()) {
            shareToSina(context, archivesShow);
        } else {
            sina.authorize();

            sina.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    if (i == Platform.ACTION_AUTHORIZING) {
                        shareToSina(context, archivesShow);
                    }
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                }

                @Override
                public void onCancel(Platform platform, int i) {
                }
            });
        }

    }

    /**
     * Opens the in-app Weibo compose screen; isWeb picks which launcher variant is used.
     */
    private void shareToSina(Context context, ArchivesShow archivesShow) {
        if (isWeb) {
            ShareThirdPartWeiboActivity.launchFromArchivesWeb(context, archivesShow);
        } else {
            ShareThirdPartWeiboActivity.launchFromArchives(context, archivesShow);
        }
    }

    private void sendWx(Context context, ArchivesShow archivesShow) {
        sendWeixin(context, archivesShow, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * Used by both WeChat scenes; wxtype is the SendMessageToWX scene (session or timeline)
     * written into the request.
     */
    private void sendWeixin(Context context, ArchivesShow archivesShow, int wxtype) {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您没有安装微信客户端!", Toast.LENGTH_LONG).show();
            return;
        }
        if (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
            Toast.makeText(context, "您的微信版本不支持朋友圈!", Toast.LENGTH_LONG).show();
            return;
        }
        String content;
        String title;
        String urlStr;
        String imgUrl;
        if (isWeb) {
            title = archivesShow.getTitle();
            urlStr = archivesShow.getContentUrl();
            content = archivesShow.getPublishContent();
            imgUrl = archivesShow.getSmallPicUrl();
        } else {
            title = context.getString(R.string.app_name);
            content = archivesShow.getPublishContent();
            // For example, id 42 gives ARCHIVES_SHAREURL followed by "?id=42".
            urlStr = HttpActions.ARCHIVES_SHAREURL + "?id=" + archivesShow.getId();
            imgUrl = archivesShow.getPicUrl();
        }
        // The description is capped at 60 characters: a 75-character text keeps its first 60, and
        // null or empty becomes "".
        if (!TextUtils.isEmpty(content)) {
            if (content.length() > 60) {
                content = content.substring(0, 60);
            }
        } else {
            content = "";
        }

        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = urlStr;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        // The picture field holds a JSON array of URL strings, such as ["a.jpg","b.jpg"]; only the
        // first entry is used, and an empty array means no thumbnail.
        if (!TextUtils.isEmpty(imgUrl)) {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> picUrls = new Gson().fromJson(imgUrl, type);
            if (picUrls != null && picUrls.size() != 0) {
                // Loads the bitmap synchronously, so this method blocks until the image is read. A
                // null bitmap means the message is sent without a thumbnail, after
                // ImageUtil.imageZoomForWX has not been applied.
                Bitmap bmp = ImageLoader.getInstance().loadImageSync(picUrls.get(0));
                if (bmp != null) {
                    msg.setThumbImage(ImageUtil.imageZoomForWX(bmp, 50.0));
                }
            }
        }
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = wxtype;
        //调用api接口发送数据到微信
        api.sendReq(req);
    }

    private void sendWxMoment(Context context, ArchivesShow archivesShow) {
        sendWeixin(context, archivesShow, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * Builds QQ share params from the same isWeb choice used for WeChat; QQ receives the image URL
     * itself rather than a bitmap, and the title links to shareUrl.
     */
    private void sendQQ(final ArchivesShow archivesShow) {
//      分享图文
        String content;
        String title;
        String shareUrl;
        String imgUrl;
        if (isWeb) {
            title = archivesShow.getTitle();
            shareUrl = archivesShow.getContentUrl();
            content = archivesShow.getPublishContent();
            imgUrl = archivesShow.getSmallPicUrl();
        } else {
            title = context.getString(R.string.app_name);
            content = archivesShow.getPublishContent();
            shareUrl = HttpActions.ARCHIVES_SHAREURL + "?id=" + archivesShow.getId();
            imgUrl = archivesShow.getPicUrl();
        }
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(shareUrl); // 标题的超链接
        if (!TextUtils.isEmpty(content)) {
            if (content.length() > 60) {
                content = content.substring(0, 60);
            }
        } else {
            // Empty text is sent to QQ as "", whereas sendQQZone puts the app name in its place.
            content = "";
        }

        sp.setText(content);

        if (!TextUtils.isEmpty(imgUrl)) {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> picUrls = new Gson().fromJson(imgUrl, type);
            if (picUrls != null && picUrls.size() != 0) {
                sp.setImageUrl(picUrls.get(0));
            }
        }

        // Site name and site URL are fixed: the app name and a constant portal address.
        sp.setSite(context.getString(R.string.app_name));
        sp.setSiteUrl("http://portal.example/");
        // Results are posted to mMsgHandler instead of being toasted here, so the toast runs on
        // the handler's thread whichever thread calls back; a cancel shows nothing.
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform plat, int action, final Throwable t) {

                android.os.Message msg = new android.os.Message();
                msg.what = MSG_CODE;
                msg.obj = "分享失败！";
                mMsgHandler.sendMessage(msg);
            }

            @Override
            public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
                android.os.Message msg = new android.os.Message();
                msg.what = MSG_CODE;
                msg.obj = "分享成功！";
                mMsgHandler.sendMessage(msg);
            }

            @Override
            public void onCancel(Platform plat, int action) {
            }
        });
        // The listener is registered before share() so the result callback is already in place.
        qq.share(sp);
    }

    /**
     * Same flow as sendQQ, but for QZone; the only difference is that empty text is replaced by
     * the app name.
     */
    private void sendQQZone(final ArchivesShow archivesShow) {
//      分享图文
        String content;
        String title;
        String shareUrl;
        String imgUrl;
        if (isWeb) {
            title = archivesShow.getTitle();
            shareUrl = archivesShow.getContentUrl();
            content = archivesShow.getPublishContent();
            imgUrl = archivesShow.getSmallPicUrl();
        } else {
            title = context.getString(R.string.app_name);
            content = archivesShow.getPublishContent();
            shareUrl = HttpActions.ARCHIVES_SHAREURL + "?id=" + archivesShow.getId();
            imgUrl = archivesShow.getPicUrl();
        }
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(shareUrl); // 标题的超链接
        if (!TextUtils.isEmpty(content)) {
            if (content.length() > 60) {
                content = content.substring(0, 60);
            }
        } else {
            content = context.getString(R.string.app_name);
        }
        sp.setText(content);

        if (!TextUtils.isEmpty(imgUrl)) {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> picUrls = new Gson().fromJson(imgUrl, type);
            if (picUrls != null && picUrls.size() != 0) {
                sp.setImageUrl(picUrls.get(0));
            }
        }

        sp.setSite(context.getString(R.string.app_name));
        sp.setSiteUrl("http://portal.example/");
        // Same success and failure toast path as QQ, through mMsgHandler.
        qzone.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform plat, int action, final Throwable t) {

                android.os.Message msg = new android.os.Message();
                msg.what = MSG_CODE;
                msg.obj = "分享失败！";
                mMsgHandler.sendMessage(msg);
            }

            @Override
            public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
                android.os.Message msg = new android.os.Message();
                msg.what = MSG_CODE;
                msg.obj = "分享成功！";
                mMsgHandler.sendMessage(msg);
            }

            @Override
            public void onCancel(Platform plat, int action) {
            }
        });
        qzone.share(sp);
    }

    /**
     * Implemented by the owner of the share dialog to handle the send-to-person cell.
     */
    interface OnShareListener {
        void onClickToPeople();
    }
}
