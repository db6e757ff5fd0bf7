package net.cylalix.app.eyu.ui.gateway;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import com.tallalix.zbar.scanqr.CaptureZbarActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.smtt.sdk.DownloadListener;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;
import com.cylalix.bluetoothpen.ui.MainPenActivity;
import java.util.Set;
import net.cylalix.app.eyu.entity.UploadBean;
import net.cylalix.app.eyu.tim.presentation.event.MessageCustomEvent;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.facedetect.APIService;
import net.cylalix.app.eyu.ui.facedetect.Config;
import net.cylalix.app.eyu.ui.facedetect.FaceDetectActivity;
import net.cylalix.app.eyu.ui.facedetect.OnResultListener;
import net.cylalix.app.eyu.ui.facedetect.module.AccessToken;
import net.cylalix.app.eyu.ui.facedetect.parser.FaceError;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoChooseActivity;
import net.cylalix.app.eyu.ui.mark.NativeMarkActivity;
import net.cylalix.app.eyu.ui.review.NativeCorrectionActivity;
import net.cylalix.app.eyu.ui.settings.FeedbackActivity;
import net.cylalix.app.eyu.ui.tabspec.camero.CameraActivity;
import net.cylalix.app.eyu.util.PermissionsUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.MessageSenderUtils;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.edu.common.util.EmptyUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class X5BrowserActivity extends BaseActivity implements DownloadListener {


    int fileLoaction;
    int isShowingTips;
    private int uploadFileType;
    int isToNetDisk;
    private int faceCallbackType;

    private X5WebView mWebView;

    private String mFlagId; // 蓝牙调用标识

    /**
     * 是否使用新的文件上传接口
     */
    boolean isNewUpdateMethod;

    /**
     * 1 定位。 2 高德定位。 3 获取wifi信息时需开启定位服务
     */
    private int locationOperateType = 0;


    private class JInterface {

        @JavascriptInterface
        public void reqBlueToothPen(String reqId) {
            mFlagId = reqId;
            Intent intent = new Intent(X5BrowserActivity.this, MainPenActivity.class);
            startActivityForResult(intent, 19);
        }

        /**
         * 应用统计
         **/
        @JavascriptInterface
        public void eduyunAnalytics(String[] args) {
            String type = args[0];
            AnalyticsInfo info = new AnalyticsInfo();
            if (TextUtils.equals(type, "CompleteDailyExcercise")) {// 完成每日一练的人数
                info.putObject("DailyExcersice", args[1]);
                AnalyticsManager.track("CompleteDailyExcercise", info);
            } else if (TextUtils.equals(type, "PublishWork")) {// 发布的作业次数
                info.putObject("activityWork", args[1]);
                info.put("context_parent", args[2]);
                AnalyticsManager.track("PublishWork", info);
            } else if (TextUtils.equals(type, "PublishFeed")) {// 发表班级，圈子的次数
                info.putObject("Feed", args[1]);
                info.put("context_team", args[2]);
                info.put("msgType", args[3]);
                AnalyticsManager.track("PublishFeed", info);
            } else if (TextUtils.equals(type, "SendNotice")) {// 点对点通知发送
                info.putObject("Notice", args[1]);
                info.put("noteType", args[2]);
                AnalyticsManager.track("SendMsg", info);
            } else if (TextUtils.equals(type, "NoticeRemind")) {// 班级/年级/学校 群通知推送
                info.putObject("group", args[1]);
                info.put("context_parent", args[2]);
                AnalyticsManager.track("SendgroupMsg", info);
            } else if (TextUtils.equals(type, "ReceiveNotice")) {// 点对点通知接收
                info.putObject("Notice", args[1]);
                AnalyticsManager.track("ReceiveNotice", info);
            } else if (TextUtils.equals(type, "CreateCheckIn")) {// 发起签到
                info.putObject("checkins", args[1]);
                info.put("CheckInType", args[2]);
                AnalyticsManager.track("CreateCheckIn", info);
            } else if (TextUtils.equals(type, "CheckIn")) {// 点名签到情况
                info.putObject("checkins", args[1]);
                AnalyticsManager.track("CheckIn", info);
            } else if (TextUtils.equals(type, "CommonTransfer")) {// 统计param
                String jsonStr = args[2];
                JsonObject jsonObject = new JsonParser().parse(jsonStr).getAsJsonObject();
                Set<String> keySet = jsonObject.keySet();
                info.putCommentObject();
                for (String key : keySet) {
                    String value = jsonObject.get(key).getAsString();
                    info.put(key, value);
                }
                AnalyticsManager.track(args[1], info);
            }
        }

        @JavascriptInterface
        public void scanQRCode(int needResult) {
            if (needResult == 0) {
                CaptureZbarActivity.show(X5BrowserActivity.this);
            } else {
                CaptureZbarActivity.showForResult(X5BrowserActivity.this, 1004);
            }
        }

        @JavascriptInterface
        public void getConnectedWifiInfo() {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PermissionsUtil.request((FragmentActivity) getActivity(),
                                new PermissionsUtil.RequestListener() {
                                    @Override
                                    public void onResult(boolean granted) {
                                        if (granted) {
                                            if (isLocServiceEnable(getActivity())) {
                                                getWifiInfo(true);
                                            } else {
                                                locationOperateType = 3;
                                                doLocationNext();
                                            }
                                        } else {
                                            ToastUtil.showToast("权限被拒绝，9.0系统无法获取SSID！");
                                        }
                                    }
                                }, PermissionsUtil.PERMISSIONS_WIFI_INFO);
                    }
                });
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                getWifiInfo(false);
            } else {
                getWifiInfo(true);
            }
        }

        public boolean isLocServiceEnable(Context context) {
            LocationManager locationManager
                    = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
            boolean network = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
            if (gps || network) {
                return true;
            }

            return false;
        }

        @JavascriptInterface
        public String getSurroundingWifiInfo() {
            return "";
        }

        @JavascriptInterface
        public void gotoWifiSettings() {
            Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        }

        @JavascriptInterface
        /**
         * 判断wifi是否连接
         */
        public boolean getWifiConnectedStatus() {
            Context context = getApplicationContext();
            if (context == null) {
                throw new NullPointerException("Global context is null");
            }

            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            boolean isWifiConnected = false;
            if (wifiMgr.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                isWifiConnected = wifiInfo.isConnected();
            } else {
                isWifiConnected = false;
            }
            return isWifiConnected;
        }

        /**
         * 定位接口
         **/
        @JavascriptInterface
        public void getGeolocation() {
            locationOperateType = 1;
            doLocationNext();
        }

        @JavascriptInterface
        public void getAmapGeolocation() {
            locationOperateType = 2;
            doLocationNext();
        }

        /**
         * 清除缓存
         **/
        @JavascriptInterface
        public void clearCache() {
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.clearFormData();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileUtil.deleteFile(mWebView.getContext().getCacheDir().getAbsolutePath());
                    mWebView.getContext().deleteDatabase("webview.db");
                    mWebView.getContext().deleteDatabase("webviewCache.db");
                }
            }).start();
        }


        /**
         * 打开一个外部浏览器
         **/
        @JavascriptInterface
        public void openUrl(String url) {
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                getActivity().startActivity(intent);
            }
        }

        /**
         * 启动应用接口
         **/
        @JavascriptInterface
        public String launchApp(String jsonArrayString) {
            int errType = 0;
            String errInfo = "";
            JSONObject jsString = new JSONObject();
            try {
                if (TextUtils.isEmpty(jsonArrayString)) {
                    errType = 2;
                    errInfo = jsonArrayString;
                    jsString.putOpt("errorType", errType);
                    jsString.putOpt("errorInfo:", errInfo);
                    return jsString.toString();
                }
                JSONObject jsonConf = new JSONObject(jsonArrayString);
                String packageName = jsonConf.optString("packageName");
                String className = jsonConf.optString("className");
                String actionName = jsonConf.optString("actionName");
                String scheme = jsonConf.optString("scheme");
                String data = jsonConf.optString("data");
                try {
                    Intent it = null;
                    if (!TextUtils.isEmpty(packageName)) {
                        if (!TextUtils.isEmpty(className)) {
                            it = new Intent("android.intent.action.MAIN");
                            ComponentName cn = new ComponentName(packageName, className);
                            it.setComponent(cn);
                        } else {
                            it = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
                        }
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    } else if (!TextUtils.isEmpty(actionName)) {
                        it = new Intent(actionName);
                    } else if (!TextUtils.isEmpty(scheme)) {
                        it = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://"));
                    }
                    if (it != null) {
                        if (!TextUtils.isEmpty(data)) {
                            it.putExtra("data", data);
                        }
                        getActivity().startActivity(it);
                    }

                    return "{\"errorType\":0,\"errorInfo\":\"xxx\"}";

                } catch (Exception e) {
                    e.printStackTrace();
                    errType = 1;
                    errInfo = e.toString();
                }
                jsString.putOpt("errorType", errType);
                jsString.putOpt("errorInfo:", errInfo);
                return jsString.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "{\"errorType\":3,\"errorInfo\":\"xxx\"}";
        }

        @JavascriptInterface
        public void chooseFileUpload(int fileType, int is2NetDisk, int fileLocation, long fileSize, int isMuti,
                                     int isShowProgtessTips, long maxDurationTime) {
            UploadBean uploadBean = new UploadBean();
            uploadBean.setFileType(fileType);
            uploadBean.setIs2NetDisk(is2NetDisk);
            uploadBean.setFileLocation(fileLocation);
            uploadBean.setFileSize(fileSize);
            uploadBean.setIsMuti(isMuti);
            uploadBean.setIsShowProgtessTips(isShowProgtessTips);
            uploadBean.setMaxDurationTime(maxDurationTime);
            String jsonStr = new Gson().toJson(uploadBean);
            chooseFileUploadNew(jsonStr);
            isNewUpdateMethod = false;
        }

        /**
         * 传送前端文件上传的参数
         *
         * @param jsonStr
         */
        @JavascriptInterface
        public void chooseFileUploadNew(String jsonStr) {
            //判断接收到的参数
            if (TextUtils.isEmpty(jsonStr) || "undefined".equals(jsonStr)) {
                return;
            }
            try {
                isNewUpdateMethod = true;
                UploadBean uploadBean = new Gson().fromJson(jsonStr, UploadBean.class);
                if (uploadBean == null) {
                    return;
                }
                //本地文件。网盘
                fileLoaction = uploadBean.getFileLocation();
                if (fileLoaction > 1) {
                    fileLoaction = 1;
                }
                //上传部分是否显示loading
                isShowingTips = uploadBean.getIsShowProgtessTips();
                // 上传文件的类型
                uploadFileType = uploadBean.getFileType();
                // 是否可以传送到网盘
                isToNetDisk = uploadBean.getIs2NetDisk();
                // 可上传的个数
                int isMuti = uploadBean.getIsMuti();
                long fileSize = uploadBean.getFileSize();
                long maxDurationTime = uploadBean.getMaxDurationTime();
                switch (uploadBean.getFileType()) {
                    case 0:
                        Intent intent = new Intent(getActivity(), ImagesSelectorActivity.class);
                        if (isMuti <= 0) {
                            isMuti = 9;
                        }
                        intent.putExtra("max_count", isMuti);
                        intent.putExtra("come_from", "from_webview");

                        intent.putExtra("maxFileLength", fileSize);
                        startActivityForResult(intent, 1005);
                        break;
                    case 1:
                        Intent intent1 = new Intent(getActivity(), VideoChooseActivity.class);
                        if (isMuti <= 0) {
                            isMuti = 9;
                        }
                        intent1.putExtra("mLimit", isMuti);
                        intent1.putExtra("come_from", "from_webview");

                        intent1.putExtra("maxLength", maxDurationTime);
                        intent1.putExtra("maxSize", uploadBean.getFileSize());
                        intent1.setAction("net.cylalix.app.eyu.ACTION_VIDEO_PICK");
                        startActivityForResult(intent1, 1006);
                        break;
                    case 2:
                        Intent intent2 = new Intent(getActivity(), AudioRecordActivityV6.class);
                        intent2.putExtra("mLimit", 1);
                        intent2.putExtra("come_from", "from_webview");

                        intent2.putExtra("maxRecordTime", (int) maxDurationTime / 1000);
                        intent2.putExtra("isCanSelectAudio", true);
                        startActivityForResult(intent2, 1007);
                        break;
                    case 3:
                        if (isMuti <= 0) {
                            isMuti = 9;
                        }
                        FileManageActivityV6.launchForResult(X5BrowserActivity.this, isMuti,
                                fileSize, "0", 1008);
                        break;
                    case 4:
                        boolean isCanSelectAudio = uploadBean.isCanSelectAudio();
                        String contentUrl = uploadBean.getContentUrl();
                        Intent intent3 = new Intent(getActivity(), AudioRecordActivityV6.class);
                        intent3.putExtra("maxRecordTime", (int) maxDurationTime / 1000);
                        intent3.putExtra("isCanSelectAudio", isCanSelectAudio);
                        intent3.putExtra("contentUrl", contentUrl);
                        startActivityForResult(intent3, 1007);
                        break;
                    case 5:
                        chooseVideoOrImg(isMuti);
                        break;
                    case 6:
                        takePicture(X5BrowserActivity.this, 153);
                        break;
                    case 7:
                        recordVideo(X5BrowserActivity.this, maxDurationTime, 152);
                        break;
                    case 8:
                        if (checkVideoPermissions()) {
                            Intent intentCamera = new Intent(X5BrowserActivity.this, CameraActivity.class);
                            intentCamera.putExtra("forResult", true);
                            startActivityForResult(intentCamera, 20);
                            break;
                        } else {
                            checkPermissions(100, PermissionsUtil.PERMISSIONS_RECORD_VIDEO);
                        }
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * 问题反馈界面
         **/
        @JavascriptInterface
        public void toFeedBack() {
            Intent intent = new Intent(X5BrowserActivity.this, FeedbackActivity.class);
            startActivity(intent);
        }


        @JavascriptInterface
        public void faceCollect(int callbackType) {
            faceCallbackType = callbackType;
            initLib();
            APIService.getInstance().init(getApplicationContext());
            APIService.getInstance().setGroupId(Config.groupID);
            APIService.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
                @Override
                public void onResult(AccessToken result) {
                    Log.i("wtf", "AccessToken->" + result.getAccessToken());
                }

                @Override
                public void onError(FaceError error) {
                    Log.e("xx", "AccessTokenError:" + error);
                    error.printStackTrace();
                }
            }, getApplicationContext(), "", "");
            runOnUiThread(() -> FaceDetectActivity.launch(X5BrowserActivity.this));
        }


        @JavascriptInterface
        public void sendCustomMessage(String receiver, String msgJson) {
            try {
                if (EmptyUtils.isNotEmpty(receiver)) {
                    JSONArray array = new JSONArray(receiver);
                    if (EmptyUtils.isNotEmpty(array)) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String peer = object.optString("peer");
                            int type = object.optInt("type");

                            TIMConversation conversation = TIMManager.getInstance().getConversation(type == 1 ?
                                    TIMConversationType.C2C : TIMConversationType.Group, peer);

                            TIMMessage message = new TIMMessage();
                            TIMCustomElem elem = new TIMCustomElem();
                            elem.setData(msgJson.getBytes());
                            message.addElement(elem);
                            MessageSenderUtils.getInstance().sendMessage(conversation, message,
                                    new MessageSenderUtils.SendMessageCallBack() {
                                        @Override
                                        public void onSuccess(TIMMessage message) {

                                        }

                                        @Override
                                        public void onFail(int code, String desc) {

                                        }
                                    });
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void getGroupMember(String receiver) {
            MessageCustomEvent.getGroupMembers(receiver, (members) -> {
                String data = "[]";
                if (EmptyUtils.isNotEmpty(members)) {
                    data = MGson.newGson().toJson(members);
                }
                String finalData = data;
                runOnUiThread(() -> {
                    mWebView.evaluateJavascript("javascript:mothed.getGroupMemberCallBack('" + finalData + "')", (s) -> {
                        Log.e("", s);
                    });
                });
            });
        }

        @JavascriptInterface
        public void openRecentlyContacts(boolean teamSelect) {
            runOnUiThread(() -> {
                ChooseContactActivity.launchForResult(X5BrowserActivity.this, true, teamSelect);
            });
        }


        @JavascriptInterface
        public void getByAnswerSheetItemIdWeb(String examId, String answerSheetItemId, String personId, String questionNumber) {
            //打开未阅疑难界面
            Intent intent = new Intent(X5BrowserActivity.this, NativeCorrectionActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("examId", examId);
            intent.putExtra("answerSheetItemId", answerSheetItemId);
            intent.putExtra("personId", personId);
            intent.putExtra("questionNumber", questionNumber);
            X5BrowserActivity.this.startActivity(intent);
        }

        @JavascriptInterface
        public void getByPerson(String examId, String answerSheetItemId, String personId,
                                String personName, String sheetId) {
            //打开未阅疑难界面
            Intent intent = new Intent(X5BrowserActivity.this, NativeCorrectionActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("examId", examId);
            intent.putExtra("answerSheetItemId", answerSheetItemId);
            intent.putExtra("personId", personId);
            intent.putExtra("personName", personName);
            intent.putExtra("sheetId", sheetId);
            X5BrowserActivity.this.startActivity(intent);
        }

        @JavascriptInterface
        public void getByAnswerSheetItemId(String examId, String answerSheetItemId, String personId, String questionNumber) {
            //全部阅卷 按题的进度按钮
            Intent intent = new Intent(X5BrowserActivity.this, NativeCorrectionActivity.class);
            intent.putExtra("type", 3);
            intent.putExtra("examId", examId);
            intent.putExtra("answerSheetItemId", answerSheetItemId);
            intent.putExtra("personId", personId);
            intent.putExtra("questionNumber", questionNumber);
            X5BrowserActivity.this.startActivity(intent);
        }

        @JavascriptInterface
        public void callNativePaint(String param) {
            Intent intent = new Intent(X5BrowserActivity.this, NativeMarkActivity.class);
            intent.putExtra("param", param);
            startActivityForResult(intent, 20);
        }

    }

}
