package net.cylalix.app.eyu.ui.gateway;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.MobClass;
import com.tallalix.zbar.scanqr.CaptureZbarActivity;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.smtt.sdk.DownloadListener;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.OpenapigatewayTokenInfo;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.module.api.converter.HeaderInterceptor;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.CustomServerBean;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.app.ClassNotifyCreateActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassCreateOftenGroupActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassTempPageActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.audio.Mp3Bean;
import net.cylalix.app.eyu.ui.message.ReplyNofityActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialFriendsActivity;
import net.cylalix.app.eyu.ui.work.ExamDetailTeacherActivity;
import net.cylalix.app.eyu.ui.work.WorkArrangeActivity;
import net.cylalix.app.eyu.ui.work.WorkDetailActivity;
import net.cylalix.app.eyu.ui.work.WorkGuidanceDetailActivity;
import net.cylalix.app.eyu.ui.work.WorkNotificationDetailActivity;
import net.cylalix.app.eyu.ui.work.bean.NewHomeWorkItem;
import net.cylalix.app.eyu.ui.work.spoken.SpokenHWDetailActivity;
import net.cylalix.app.eyu.util.PermissionsUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.MessageSenderUtils;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class X5BrowserActivity extends BaseActivity implements DownloadListener {
    private JyUser mJyUser;
    private X5WebView mWebView;
    private String msUrl;
    RecordDialog recordDialog = null;
    MessageDialogUtils.OnClickListener2 listenerShowCustom;


    private class JInterface {
        public String recordCallback = "";
        public int recordMaxlength = 120;

        @JavascriptInterface
        public void startPageScanning() {
            try {
                Intent intent = new Intent(X5BrowserActivity.this, CaptureZbarActivity.class);
                intent.putExtra("h5_forword", true);
                startActivityForResult(intent, 15);
            } catch (Exception e) {
                ToastUtil.showToast(e.toString());
            }
        }

        @JavascriptInterface
        public void backToHome() {
            try {
                Intent intent = new Intent(X5BrowserActivity.this, LoginNewActivity.class);
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast(e.toString());
            }
        }

        @JavascriptInterface
        public void login() {
            try {
                finish();
            } catch (Exception e) {
                ToastUtil.showToast(e.toString());
            }
        }


        @JavascriptInterface
        public void finishCurrentPage() {
            try {
                finish();
            } catch (Exception e) {
                ToastUtil.showToast(e.toString());
            }
        }

        @JavascriptInterface
        public void launchApp(String account, String password, String loginPlatformCode, String platformCode) {
            try {
                Intent intent = new Intent(X5BrowserActivity.this, LoginNewActivity.class);
                intent.putExtra("h5_login", true);
                intent.putExtra("account",account);
                intent.putExtra("password", password);
                intent.putExtra("loginPlatformCode",loginPlatformCode);
                intent.putExtra("platformCode",platformCode);
                intent.putExtra("tab_index", 2);
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast(e.toString());
            }
        }

        @JavascriptInterface
        public void autoLogin(String tgcticket,String personid,String usessionid,String loginPlatformCode,String platformCode) {
            try {
                Intent intent = new Intent(X5BrowserActivity.this, LoginNewActivity.class);
                intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast(e.toString());
            }
        }

        @JavascriptInterface
        public void gotoTempClassPage(String number) {
            try {
                Intent intent = new Intent(X5BrowserActivity.this, ClassTempPageActivity.class);
                intent.putExtra("number", number);
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast(e.toString());
            }
        }

        /**
         * 跳转到个人详情
         */
        @JavascriptInterface
        public void gotoUserInfoPage(String persionid, String loginPlatformCode) {
            boolean outSide = false;
            if (!loginPlatformCode.equals(mJyUser.getLoginPlatformCode())) {
                outSide = true;
            }
            ClassUserInfoActivity.enterIn(X5BrowserActivity.this, persionid, loginPlatformCode, outSide);
        }

        @JavascriptInterface
        public void gotoSpatialFriends(String userId, String userName) {
            if (!TextUtils.isEmpty(userId)) {
                SpatialFriendsActivity.launch(X5BrowserActivity.this, userId, userName);
            } else {
                Toast.makeText(X5BrowserActivity.this, "用户参数错误", Toast.LENGTH_LONG).show();
            }
        }



        @JavascriptInterface
        public void CreateDiscussionGroup() {
            ClassCreateOftenGroupActivity.enterIn(getActivity(), "", ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_MESSAGE, "", null, 0);
        }

        @JavascriptInterface
        public void enterDiscussionDetail(String discussionId) {
            try {
                JSONObject jsonObject = new JSONObject();
                JSONObject d = new JSONObject();
                JSONObject t = new JSONObject();
                t.put("type", 2);
                t.put("id", discussionId);
                d.put("TIM", t);

                jsonObject.put("ext", d.toString());

                JSONArray array = new JSONArray();
                array.put(0, jsonObject);

                String data = array.toString();
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("custompush://com.huawei.push/push_shanghai_detail?data=" + data));
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void enterHomeWork() {
            Intent intent = new Intent(X5BrowserActivity.this, WorkArrangeActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void enterNoticeAnnouncementViewController() {
            Intent intent = new Intent(X5BrowserActivity.this, ClassNotifyCreateActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void enterHomeWorkDetail(String hgid, String hwType, String fromType) {

            try {
                if (fromType.equals("1")) {
                    WorkGuidanceDetailActivity.launchFromMessage(X5BrowserActivity.this, hgid);
                } else if (fromType.equals("2")) {
                    if (hwType.equals("t") || hwType.equals("t1") || hwType.equals("t2") || hwType.equals("t3")) {
                        WorkDetailActivity.launchFromMessage(X5BrowserActivity.this, hgid, "");
                    } else if (hwType.equals("t4")) {
                        WorkNotificationDetailActivity.launchFromMessage(X5BrowserActivity.this, hgid, "");
                    }else if (hwType.equals("t6")) {
                        SpokenHWDetailActivity.launchFromMessage(X5BrowserActivity.this, hgid);
                    }
                } else if (fromType.equals("3")) {
                    Intent intent = new Intent(getActivity(), ExamDetailTeacherActivity.class);
                    intent.putExtra("PaperId", hgid);
                    startActivity(intent);
                } else if (fromType.equals("4")) {
                    {
                        StringBuilder sAnswerSheetUrl = new StringBuilder(HttpActions.HOST_WORK_EXAM);
                        sAnswerSheetUrl.append("exam/web/mobileAnswerCard/turnPage?page=publishedDetail&platformCode=")
                                .append(mJyUser.getPlatformCode());
                        sAnswerSheetUrl.append("&loginPlatformCode=")
                                .append(mJyUser.getLoginPlatformCode());
                        sAnswerSheetUrl.append("&userId=")
                                .append(mJyUser.getPersonid());
                        sAnswerSheetUrl.append("&userName=")
                                .append(mJyUser.getName());
                        sAnswerSheetUrl.append("&publishedId=")
                                .append(hgid);
                        Intent intent = new Intent(X5BrowserActivity.this, net.cylalix.app.eyu.ui.gateway.X5BrowserActivity.class);
                        intent.putExtra("url", sAnswerSheetUrl.toString());
                        intent.putExtra("showTitle", false);
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
            }
        }


        @JavascriptInterface
        public void goToSpokenHomework(String hgid, int hasSubmit, String classId) {
            if (TextUtils.isEmpty(hgid)) {
                ToastUtil.showToast("找不到练习...");
                return;
            }

            if (mJyUser.getUsertype().equals("1")) {
                SpokenHWDetailActivity.launchWebView(X5BrowserActivity.this,hgid, classId);
            } else if (mJyUser.getUsertype().equals("0") || mJyUser.getUsertype().equals("2")) {
                NewHomeWorkItem item = new NewHomeWorkItem();
                if (hasSubmit == 1) {
                    SpokenHWDetailActivity.launchFromStudent((BaseActivity) getActivity(), mJyUser, hgid, item);
                } else {
                    SpokenHWDetailActivity.launch(getActivity(), hgid, item);
                }

            }
        }

        @JavascriptInterface
        public void thirdLogin(int type) {
            if (type == 0) {
                clickLoginByThird("3");
            } else if (type == 1) {
                clickLoginByThird("4");
            }
        }

        @JavascriptInterface
        public void startRecord() {
            Log.e("mmm", "startRecord() ");
            boolean permit = checkAudioPermissions();
            if (permit) {
                IstartRecord();
            } else {
                checkPermissions(100, PermissionsUtil.PEIMISSIONS_RECORD_AUDIO);
            }

        }


        @JavascriptInterface
        public void stopRecord() {
            IstopRecord();
        }

        @JavascriptInterface
        public void playAudio() {
            Log.e("mmm", "playAudio ");
            IplayAudio();
        }

        @JavascriptInterface
        public void stopAudio() {
            Log.e("mmm", "stopAudio ");
            IstopAudio();
        }

        public void setMicMetaData(String path, final int duration) {
            final String micdata = FileUtil.getMicBase64(path);
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    String jsaction = "javascript:";
                    jsaction += recordCallback;
                    jsaction += "(";
                    jsaction += "0";
                    jsaction += ",";
                    jsaction += duration;
                    jsaction += ",'";
                    jsaction += micdata;
                    jsaction += "')";
                    mWebView.loadUrl(jsaction);
                }
            });
        }

        @JavascriptInterface
        public void openRecordDialog(String callback, int maxlength) {
            recordCallback = callback;
            recordMaxlength = maxlength;
            boolean permit = checkAudioPermissions();
            if (permit) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        recordDialog.setMaxlength(recordMaxlength);
                        recordDialog.show();
                        recordDialog.initStatus();
                    }
                });
            } else {
                checkPermissions(101, PermissionsUtil.PEIMISSIONS_RECORD_AUDIO);
            }
        }

        @JavascriptInterface
        public String getAppHeadCode() {
            return "shanghai";
        }

        @JavascriptInterface
        public String getH5AppUrl() {
            return msUrl;
        }

        @JavascriptInterface
        public int getAppVerCode() {
            return 661;
        }

        @JavascriptInterface
        public String getPlatformCode() {
            return mJyUser.getLoginPlatformCode() + "," + mJyUser.getPlatformCode();
        }

        @JavascriptInterface
        public void getLocalFileBase64(final String filePath, String mFlagId, String fileType) {
            jsSetFiles(filePath, mFlagId, filePath);
        }

        @JavascriptInterface
        public void getOpenGatewayAccessToken(final String openGatewayUrl) {
            // 已有缓存token
            OpenapigatewayTokenInfo tokenInfo = HeaderInterceptor.openapigatewayTokenMap.get(openGatewayUrl);
            if (null != tokenInfo && tokenInfo.isValid()) {
                String token = tokenInfo.getAccessToken();
                final String jsx = "javascript:mothed.setAccessToken('" + token + "')";
                runOnUiThread(() -> mWebView.evaluateJavascript(jsx, s -> Log.e("", s)));
            }
            // 否则刷新
            else {
                FlowableCreator.create(new FlowableCreator.OnWork<String>() {

                    @Override
                    public String compute() {
                        return HeaderInterceptor.getOpenapigatewayToken(openGatewayUrl);
                    }

                    @Override
                    public void deliver(String accessToken) {
                        final String jsx = "javascript:mothed.setAccessToken('" + accessToken + "')";
                        runOnUiThread(() -> mWebView.evaluateJavascript(jsx, s -> Log.e("", s)));
                    }
                });
            }
        }

        /**
         * 播放语音
         *
         * @param filePath 语音音频连接
         * @param fileName 语音对应名字
         */
        @JavascriptInterface
        public void playAudio(final String[] filePath, final String[] fileName) {
            if (filePath == null || fileName == null || fileName.length != filePath.length) {
                return;
            }
            ArrayList<Mp3Bean> mp3Beans = new ArrayList<>();
            for (int i = 0; i < filePath.length; i++) {
                Mp3Bean mp3Bean = new Mp3Bean(fileName[i], filePath[i]);
                mp3Beans.add(mp3Bean);
            }
            AudioRecordActivityV6.enterIn(X5BrowserActivity.this, mp3Beans);
        }

        @JavascriptInterface
        public void showCustomDialog(final String message, final String leftText, final String rightText) {

            runOnUiThread(() -> MessageDialogUtils.showTipsDialogWithCancelEvent(getActivity(),
                    message, leftText, rightText,
                    listenerShowCustom));
        }

        @JavascriptInterface
        public void showListDialog(final String jsonArray) {
            try {
                JSONArray mJSONObject = new JSONArray(jsonArray);
                List<String> mListString = new ArrayList<>();
                for (int i=0;i<mJSONObject.length();i++) {
                    mListString.add(mJSONObject.getString(i));
                }
                if (null != mListString && mListString.size() > 0) {
                    getActivity().runOnUiThread(() -> {
                        MessageDialogUtils.showOperateDialog(getActivity(), mListString,
                                (dialog, item) -> {
                                    ((Dialog) dialog).dismiss();
                                    int index = mListString.indexOf(item);
                                    if (index > -1) {
                                        String js = "javascript:mothed.doListDialogClick('" + index + "')";
                                        mWebView.loadUrl(js);
                                    }
                                });
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void openNewX5WebBroserActivity(String url) {
            Intent intent = new Intent(getActivity(), net.cylalix.app.eyu.ui.gateway.X5BrowserActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("showTitle", true);
            startActivity(intent);

        }

        @JavascriptInterface
        public void noticeConfirmCallBack(String noticeId) {
            AnalyticsInfo analyticsInfo = new AnalyticsInfo();
            analyticsInfo.putObject("Notice", noticeId);
            AnalyticsManager.track("ReceiveNotice", analyticsInfo.bulid());
            EventBus.getDefault().post(new EventMsg(noticeId, "confirm_notice_callback"));
        }

        @JavascriptInterface
        public void noticeReadCallBack(String noticeId, String userId) {
            AnalyticsInfo analyticsInfo = new AnalyticsInfo();
            analyticsInfo.putObject("Notice", noticeId);
            AnalyticsManager.track("ReceiveNotice", analyticsInfo.bulid());
            // 只有当前用户才发送确认事件
            if (userId.equals(getJyUser().getPersonid())) {
                EventBus.getDefault().post(new EventMsg(noticeId, "confirm_notice_callback"));
            }
        }

        @JavascriptInterface
        public void punchInCallBack(String taskId, int status) {
            Map<String, Object> map = new HashMap<>();
            map.put("taskId", taskId);
            map.put("status", status);
            EventBus.getDefault().post(new EventMsg(map, "punch_finish_callback"));
        }

        @JavascriptInterface
        public void recommendApp(String title, String desc, String headUrl,
                                 String redirectUrl, String userId, String reason) {
            try {
                JyUser mJyUser = EyuApplication.I.getJyUser();
                JSONObject jsonRecommend = new JSONObject();
                jsonRecommend.put("title", title);
                jsonRecommend.put("desc", desc);
                jsonRecommend.put("headUrl", headUrl);
                jsonRecommend.put("redirectUrl", redirectUrl);
                jsonRecommend.put("userId", userId);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userAction", 888666899);
                jsonObject.put("actionParam", jsonRecommend.toString());

                TIMMessage message = new TIMMessage();
                TIMCustomElem customElement = new TIMCustomElem();
                customElement.setData(jsonObject.toString().getBytes());
                message.addElement(customElement);
                String identify = mJyUser.getLoginPlatformCode()+userId;
                TIMConversation otherMgs = TIMManager.getInstance().getConversation(TIMConversationType.C2C, identify);
                MessageSenderUtils.getInstance().sendMessage(otherMgs, message, new MessageSenderUtils.SendMessageCallBack() {
                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                    }

                    @Override
                    public void onFail(int errCode, String msg) {

                    }
                });
                if (null != reason && !"".equals(reason.trim())) {
                    TIMMessage timMessage = new TIMMessage();
                    TIMTextElem elem = new TIMTextElem();
                    elem.setText(reason);
                    timMessage.addElement(elem);
                    MessageSenderUtils.getInstance().sendMessage(otherMgs, timMessage, new MessageSenderUtils.SendMessageCallBack() {
                        @Override
                        public void onSuccess(TIMMessage timMessage) {

                        }

                        @Override
                        public void onFail(int errCode, String msg) {

                        }
                    });
                }
                C2CChatActivity.navToChat(X5BrowserActivity.this, identify, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void consultApp(String title, String desc, String headUrl,
                               String redirectUrl, String appId, String appName) {
            try {
                JSONObject jsonConsult = new JSONObject();
                jsonConsult.put("title", title);
                jsonConsult.put("desc", desc);
                jsonConsult.put("headUrl", headUrl);
                jsonConsult.put("redirectUrl", redirectUrl);
                jsonConsult.put("appId", appId);
                jsonConsult.put("appName", appName);

                CustomServerBean sendMsg = new CustomServerBean();
                sendMsg.setFromId(mJyUser.getPersonid());
                sendMsg.setFromName(mJyUser.getName());
                sendMsg.setContent(jsonConsult.toString());
                sendMsg.setType(22);
                sendMsg.setAppId(appId);
                sendMsg.setMsgType(888);
                sendMsg.setFromOrTo(net.cylalix.app.eyu.tim.common.Constant.MsgWay.SEND);
                CustomServerBean.sendMsg(sendMsg, msg ->
                        EventBus.getDefault().post(new EventMsg(null, "custom_server_change")));
                ReplyNofityActivity.launchSelf(X5BrowserActivity.this, appId, appName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void openCustomServer(String appId, String appName) {
            ReplyNofityActivity.launchSelf(X5BrowserActivity.this, appId, appName);
        }

        @JavascriptInterface
        public void push2Mobclass(String url, String title, String fileExt) {
            MobClass.push(X5BrowserActivity.this, url, title, fileExt, true);
        }
    }
}
