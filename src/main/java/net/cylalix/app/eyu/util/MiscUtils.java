/*
 * Collects app helpers. They build FileProvider or file URIs for camera and APK files, create a
 * notification builder with its channel, install an APK behind a re-entry guard, save a view as a
 * JPEG to external storage, check whether an activity is still alive, and route scanned QR text to
 * the screen it targets. Most methods are static; the notification builder is an instance method
 * because it caches the NotificationManager in a field. handleDecode is the main dispatcher: it
 * tests the scanned string against a fixed order of prefixes and substrings and takes the first
 * branch that matches.
 */
package net.cylalix.app.eyu.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.JoinGroupWithQrActivity;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.article.StudioArticleDetailActivity;
import net.cylalix.app.eyu.ui.classinfo.JoinClassWithQrActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONObject;

public class MiscUtils {

    /**
     * Uses the app's fixed FileProvider authority, which must match a provider declared in the
     * manifest, or getUriForFile throws.
     */
    public static Uri getCameraUri(Context context, File file) {
        return getCameraUri(context, "net.cylalix.app.eyu.shanghai.fileprovider", file);
    }

    private static Uri getCameraUri(Context context, String aut, File cameraFile) {
        // 使用FileProvider适配，aut对应AndroidManifest.xml里provider的authorities属性
        Uri cameraUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraUri = FileProvider.getUriForFile(context, aut, cameraFile);
        } else {
            cameraUri = Uri.fromFile(cameraFile);
        }
        return cameraUri;
    }

    /**
     * Filled lazily on the first O+ call and reused by this instance afterwards.
     */
    private NotificationManager manager;

    public NotificationCompat.Builder getNotificationBuilder(Context context) {
        NotificationCompat.Builder notificationBuilder;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager == null) {
                manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            String channelId = getChannelId(context, manager);
            notificationBuilder = new NotificationCompat.Builder(context, channelId);
        } else {
            // Channels do not exist before O, so the builder gets a null channel id.
            notificationBuilder = new NotificationCompat.Builder(context, null);
        }
        return notificationBuilder;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private String getChannelId(Context context, NotificationManager mNotificationManager) {
        // A fixed id means repeated calls register the same channel again instead of adding new
        // ones.
        String channelId = String.valueOf(661);//唯一
        String channelName = context.getResources().getString(R.string.notification_channel_name);
        String description = context.getResources().getString(R.string.notification_channel_description);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
        // Configure the notification channel.
        mChannel.setDescription(description);
        mChannel.enableLights(true);
        // Sets the notification light color for notifications posted to this
        // channel, if the device supports this feature.
        mChannel.setLightColor(Color.RED);
        mChannel.setShowBadge(true);
        // High importance with vibration off and a null sound gives prominent notifications that
        // stay silent, and VISIBILITY_PRIVATE hides their content on a secure lock screen.
        mChannel.enableVibration(false);
        mChannel.setSound(null, null);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        mNotificationManager.createNotificationChannel(mChannel);
        return mChannel.getId();
    }

    /**
     * Guards installApk against re-entry. It is cleared when the installer is started, when the O+
     * permission callback runs, when the context is not a BaseActivity, or on any exception.
     */
    private static boolean isInstall = false;

    public static void installApk(final Context mContext, String fileUri) {
        if (fileUri != null && !isInstall) {
            try {
                isInstall = true;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                final File apkFile = new File(fileUri);

                // setFlags replaces all flags, so on N+ only the read grant is set and NEW_TASK is
                // not.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    //对目标应用临时授权该Uri所代表的文件
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // 参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致, 参数3 共享的文件
                    // 通过Intent安装APK文件
                    Uri contentUri = FileProvider.getUriForFile(mContext, "net.cylalix.app.eyu.shanghai.fileprovider", apkFile);
                    intent.setDataAndType(contentUri,
                            "application/vnd.android.package-archive");

                    // On O+, the start is deferred to the PermissionsUtil.requestInstall callback,
                    // which starts the installer whenever some activity resolves the intent. A
                    // context that is not a BaseActivity only clears the guard and installs
                    // nothing. Both cases return before the shared start below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if(mContext instanceof BaseActivity) {
                            PermissionsUtil.requestInstall((FragmentActivity) mContext, new PermissionsUtil.RequestListener() {
                                @Override
                                public void onResult(boolean granted) {
                                    isInstall = false;
                                    if (mContext.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                                        mContext.startActivity(intent);
                                    }
                                }
                            });
                        } else {
                            isInstall = false;
                        }
                        return;
                    }
                } else {
                    // Below N a file URI is used, and NEW_TASK lets a non-activity context start
                    // the installer.
                    intent.setDataAndType(Uri.fromFile(apkFile),
                            "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                // Reached on N and N_MR1 and below N; the intent is started only if some activity
                // resolves it.
                if (mContext.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    mContext.startActivity(intent);
                    isInstall = false;
                }

            } catch (Throwable e) {
                e.printStackTrace();
                isInstall = false;
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void startInstallPermissionSettingActivity(Context context) {
        // Opens the system screen for allowing installs from unknown sources, and NEW_TASK lets it
        // start from any context.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 根据View截取Bitmap
     */
    private static Bitmap getBitmap(View v) {
        v.setDrawingCacheEnabled(true);    //是否可以获取缓存
        //每个单位创建多少个像素点, 越大越相似
        v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        //背景颜色，如果有背景图，自定义修改
        v.setDrawingCacheBackgroundColor(Color.WHITE);
        //创建缓冲
        v.buildDrawingCache();
        //根据缓存创建位图
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
        // Switched off only after createBitmap has read the cache, so the view returns to normal
        // drawing.
        v.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public static void viewSaveToImage(View view) {
        Bitmap cashbm = getBitmap(view);
        // Files land in a fixed folder under the external storage root, created on first use. Each
        // name is the current time in milliseconds plus .jpg.
        String imgPath = Environment.getExternalStorageDirectory() + File.separator + "jiaxiaobang" + File.separator + "screenShot" + File.separator;
        File file = new File(imgPath);
        if (!file.exists()) {
            file.mkdirs();//创建文件夹
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File imageFile = new File(imgPath, fileName);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imageFile);
            // Quality 100 is the highest JPEG setting. A failure shows the save-failed toast, but
            // execution still continues to the log and the media scan below.
            cashbm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            ToastUtil.showToast("保存失败");
            e.printStackTrace();
        } catch (IOException e) {
            ToastUtil.showToast("保存失败");
            e.printStackTrace();
        }
        net.cylalix.app.eyu.log.Log.i("imagePath=" + imageFile.getAbsolutePath());

        // 通知系统扫描，使相册可以找到该图片
        android.media.MediaScannerConnection.scanFile(view.getContext(), new String[]{imageFile.getAbsolutePath()}
                , new String[]{"image/jpeg"}, new android.media.MediaScannerConnection.OnScanCompletedListener() {
                    // The success toast is shown here, on scan completion, not when the file is
                    // written.
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        net.cylalix.app.eyu.log.Log.i("onScanCompleted" + path);
                        ToastUtil.showToast("已保存到手机");
                    }
                });
    }

    /**
     * isDestroyed exists only from JELLY_BEAN_MR1, so older releases rely on the null and
     * isFinishing checks alone.
     */
    public static boolean isDestroy(Activity mActivity) {
        if (mActivity == null || mActivity.isFinishing() ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Branches are tried in order and the first match wins. A link containing loadpage/addgroup,
     * joinClassInvite, appname=zhxy or action=ssologin is therefore handled by that branch, not by
     * the generic http/https one.
     */
    public static void handleDecode(Activity activity, String result) {
        if (TextUtil.isEmpty(result)) {
            showErrorDialog(activity, "未发现二维码");
        } else {
            JyUser jyUser = EyuApplication.I.getJyUser();

            if (result.startsWith("#zhid")) {
                // substring(1) drops only the leading #, so "#zhid42" becomes "zhid42". That value
                // is sent as the sign parameter of a fixed page address through ssoLoigin.
                String zhid = result.substring(1, result.length());
                String url = "http://quality.example:8008/quality/index.html?sign=" + zhid;
                MainNewFragmentV7.ssoLoigin(url, jyUser, activity, true, null);
            } else if (result.contains("loadpage/addgroup")) {
                try {
                    // The whole scanned text is URL-decoded before URLRequest3 extracts groupId
                    // and loginPlatformCode. Any exception here is ignored, so a malformed code
                    // does nothing.
                    String qr_content = URLDecoder.decode(result, "utf-8");
                    if (!TextUtils.isEmpty(qr_content)) {
                        Map<String, String> maps = NetUtil.URLRequest3(qr_content);
                        final String groupId = maps.get("groupId");
                        final String loginPlatformCode = maps.get("loginPlatformCode");
                        CommonGroupBeanDao mDao = DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao();
                        // A group already in the local CommonGroupBean table opens its chat
                        // directly; otherwise the join-by-QR screen is shown.
                        CommonGroupBean groupBean = CommonGroupBean.getGroupBeanById(groupId, mDao);
                        if (groupBean != null) {
                            GroupChatActivity.navToChat(activity, groupBean.getMsgIdentifier(), groupBean.getGroupName());
                        } else {
                            JoinGroupWithQrActivity.enterIn(activity, groupId, loginPlatformCode);
                        }
                    }
                } catch (Exception e) {
                }
            } else if (result.contains("joinClassInvite")) {
                try {
                    String qr_content = URLDecoder.decode(result, "utf-8");
                    if (!TextUtils.isEmpty(qr_content)) {
                        Map<String, String> maps = NetUtil.URLRequest(qr_content);
                        String classCode = maps.get("classcode");
                        // 加入班级
                        JoinClassWithQrActivity.lauchActivity(activity, 1, classCode);
                    } else {
                        // An empty decoded string is turned into the same error toast as a decode
                        // or parse failure.
                        throw new Exception();
                    }
                } catch (Exception e) {
                    ToastUtil.showToast("识别二维码错误");
                }
            } else if (result.startsWith("WHTYQRCodeArticle_")) {//文章
                // Removing the prefix leaves URL-encoded JSON. A t of 0 opens the plain article
                // screen, 1 opens the studio article screen, and any other value opens nothing.
                String urlTemp = result.replace("WHTYQRCodeArticle_", "");
                try {
                    String resultUrl = URLDecoder.decode(urlTemp, "utf-8");
                    JSONObject object = new JSONObject(resultUrl);
                    int t = object.optInt("t");// 0:发文 ，1工作室
                    String id = object.optString("id");//文章Id
                    String schoolId = object.optString("code");// 学校ID
                    String accountid = object.optString("aid");// 发布这篇文章老师的 accountId
                    String p_name = object.optString("name");// 名称
                    String schoolCode = object.optString("sid");// 学校code

                    if (t == 0) {
                        ArticleDetailActivity.launchSelf(activity, id, schoolId);
                    } else if (t == 1) {
                        StudioArticleDetailActivity.launchSelf(activity, id, schoolCode, schoolId, accountid, p_name);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (result.contains("appname=zhxy")) {
                MainNewFragmentV7.ssoLoigin(result, jyUser, activity, true, null);
            } else if (result.contains("action=ssologin")) {//扫描二维码的到的链接 统一单点登录
                MainNewFragmentV7.ssoLoigin(result, jyUser, activity, true, null);
            } else if (result.toLowerCase().startsWith("http://") || result.toLowerCase().startsWith("https://")) {
                Intent intent = new Intent(activity, X5BrowserActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // personid is added as an extra query parameter, so .../b?x=1 gets &personid=<id>
                // and .../b gets ?personid=<id>. The scanning activity is finished after the
                // browser is launched.
                if (result != null && !"".equals(result)) {
                    if (result != null && result.contains("?")) {
                        intent.putExtra("url", result + "&personid=" + jyUser.getPersonid());
                    } else {
                        intent.putExtra("url", result + "?personid=" + jyUser.getPersonid());
                    }
                }
                activity.startActivity(intent);
                activity.finish();
            } else {
                // Any other content is shown as text in a dialog whose OK button only closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle(R.string.app_name)
                        .setMessage("二维码内容：" + result)
                        .setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                AlertDialog dialog = builder.create();
                builder.show();
            }
        }
    }

    /**
     * Shows a titled message with an OK button that dismisses it; handleDecode uses it when the
     * scan produced no text.
     */
    private static void showErrorDialog(Activity activity, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(text)
                .setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        builder.show();
    }
}
