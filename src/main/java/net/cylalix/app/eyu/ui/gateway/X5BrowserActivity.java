/*
 * Hosts an X5WebView that loads a start URL taken from intent extras, or from a JSON "data="
 * payload in the intent URI, after appending session, ticket, user and share parameters. onCreate
 * finds the views first, then initPage reads the extras and doNextOp configures the view and its
 * clients before loadUrl runs. Page scripts reach native code through the JInterface object
 * registered as "jslistener", which opens pickers, cameras, recorders, range choosers, sharing,
 * location and messaging. Those screens answer through onActivityResult, permission callbacks or
 * EventBus subscribers, which run page functions, mostly on mothed. Fields such as
 * mUriValueCallbacks, mFlagId, rangelevel and the upload settings tie each request to its reply.
 */
package net.cylalix.app.eyu.ui.gateway;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.crashreport.crash.h5.H5JavaScriptInterface;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.AppTeachDetail;
import net.cylalix.app.eyu.entity.ChooseItemBean;
import net.cylalix.app.eyu.entity.ContactSelectedBean;
import net.cylalix.app.eyu.entity.ExcitingActivity;
import net.cylalix.app.eyu.entity.Grade;
import net.cylalix.app.eyu.entity.GradeInfo;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.filemanager.H5UploadHelper;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.util.NetUtil;
import net.cylalix.app.eyu.widget.NetErrorView;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.commonapi.CommonApi;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivity;
import net.cylalix.app.eyu.ui.loacl.media.photo.ImagesVideoChooseActivity;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.utils.ClipboardHelp;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import android.app.Activity;
import android.widget.Toast;
import com.baidu.aip.FaceSDKManager;
import com.baidu.idl.facesdk.FaceTracker;
import net.cylalix.app.eyu.ui.facedetect.APIService;
import net.cylalix.app.eyu.ui.facedetect.Config;
import net.cylalix.app.eyu.ui.facedetect.OnResultListener;
import net.cylalix.app.eyu.ui.facedetect.module.RegResult;
import net.cylalix.app.eyu.ui.facedetect.parser.FaceError;
import net.cylalix.app.eyu.utils.UriHelper;
import org.json.JSONArray;
import org.json.JSONException;
import android.util.Base64;
import com.tencent.cos.xml.transfer.COSXMLTask;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.tencent.utils.FileCenteResourceResponseBean;
import net.cylalix.app.eyu.tencent.utils.TencentCloudUploadUtils;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.GroupUtils;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.facedetect.Base64RequestBody;
import net.cylalix.app.eyu.ui.facedetect.ImageSaveUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.ImageUtil;
import android.content.ClipboardManager;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import com.MobClass;
import com.google.gson.JsonObject;
import com.trello.rxlifecycle2.LifecycleProvider;
import edu.cylalix.net.article.models.OperateItem;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.utils.LogUtils;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.article.UploadAudioFrequencyActivity;
import net.cylalix.app.eyu.ui.contact.share.ShareBean;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.ui.loacl.media.Constant;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoChooseActivity;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.tabspec.camero.CameraActivity;
import net.cylalix.app.eyu.ui.work.ImagePreviewActivity;
import net.cylalix.app.eyu.util.FileMenuUtil;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.util.PermissionsUtil;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.LocalFileControl;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import net.cylalix.app.eyu.entity.ChooseAreaBean;
import net.cylalix.app.eyu.ui.contact.ChooseRangeForCityManagerActivity;
import net.cylalix.app.eyu.ui.contact.ChooseRangeForManagerActivity;
import android.Manifest;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import com.blankj.utilcode.util.KeyboardUtils;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;
import edu.cylalix.net.article.tools.FileUtils;
import java.util.Collections;
import net.cylalix.app.eyu.ui.contact.ChooseRangeForTearcherActivity;
import net.cylalix.app.eyu.util.StringUtils;
import net.cylalix.app.eyu.utils.GCJ2WGS;
import net.cylalix.app.eyu.utils.MapLocationUtils;
import net.cylalix.app.eyu.utils.PermissionsFailedNotification;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.webkit.JavascriptInterface;
import net.cylalix.app.eyu.recast.module.api.converter.HeaderInterceptor;
import net.cylalix.app.eyu.ui.SSoundActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesImagePraiseActivity;
import net.cylalix.app.eyu.ui.archives.utils.DownloadImgUtils;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivityV6;
import net.cylalix.app.eyu.ui.imagepreview.GraffitiImagePreviewActivity;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoRecordActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.widget.ActionSheet;
import android.app.Dialog;
import com.tallalix.zbar.scanqr.CaptureZbarActivity;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import net.cylalix.app.eyu.entity.OpenapigatewayTokenInfo;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.CustomServerBean;
import net.cylalix.app.eyu.ui.app.ClassNotifyCreateActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassCreateOftenGroupActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassTempPageActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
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
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.MessageSenderUtils;
import android.content.ComponentName;
import com.google.gson.JsonParser;
import com.cylalix.bluetoothpen.ui.MainPenActivity;
import java.util.Set;
import net.cylalix.app.eyu.entity.UploadBean;
import net.cylalix.app.eyu.tim.presentation.event.MessageCustomEvent;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.facedetect.FaceDetectActivity;
import net.cylalix.app.eyu.ui.facedetect.module.AccessToken;
import net.cylalix.app.eyu.ui.mark.NativeMarkActivity;
import net.cylalix.app.eyu.ui.review.NativeCorrectionActivity;
import net.cylalix.app.eyu.ui.settings.FeedbackActivity;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;

/*
 * Browser screen that receives results from other activities and passes them back to the web page.
 */
public class X5BrowserActivity extends BaseActivity implements DownloadListener{
    /**
     * Request codes for startActivityForResult, matched in onActivityResult. Activity results and
     * permission results arrive through separate callbacks, so a number such as 100 can serve as
     * both a request code there and a permission code in checkPermissions without clashing. A new
     * code must still differ from every other code that reaches the same onActivityResult branch
     * chain.
     */
    private static final int CHOOSE_VIDEO_OR_IMAGE = 21;
    private static final int CROP_FROM_IMAGE = 10;
    private static final int FILECHOOSER_RESULTCODE = 2;
    private static final int HOMEWORK_TYPE_FOR_AUDIO = 6;
    private static final int HOMEWORK_TYPE_FOR_PIC = 5;
    private static final int HOMEWORK_TYPE_FOR_VIDEO = 7;
    private static final int PICK_FROM_CAMERA = 9;
    private static final int PICK_FROM_CAMERA_QR = 15;
    private static final int PICK_FROM_FILE = 1003;
    private static final int PICK_FROM_GALLARY = 8;
    private static final int RECORDVOICE = 17;
    private static final int REQUEST_ADD_MUSIC_CODE = 1002;
    private static final int REQUEST_ADD_VIDEO_CODE = 1001;
    private static final int REQUEST_BLUETOOTHPEN = 19;
    /**
     * Public because these numbers serve two callbacks. 7777 is the camera permission request code
     * checked in onRequestPermissionsResult. 7778 is the request code under which the camera
     * capture returns to the web file chooser branch of onActivityResult.
     */
    public static final int REQUEST_CAMERA_CODE = 7777;
    public static final int REQUEST_CAMERA_RESULT_CODE = 7778;
    private static final int REQUEST_CODE_DETECT_FACE = 666;
    private static final int REQUEST_CODE_RECORD_VIDEO = 152;
    private static final int REQUEST_CODE_TAKE_PICTURE = 153;
    private static final int REQUEST_FILE_UPLOAD_CODE = 1008;
    private static final int REQUEST_FOR_QRCODE = 1004;
    private static final int REQUEST_GALLERY_FORJS = 4;
    private static final int REQUEST_GALLERY_LIBRARY = 3;
    /**
     * 8888 is the location permission request code handled in onRequestPermissionsResult. 8889
     * marks the return from the system location settings screen, after which the permission check
     * runs again whatever the result code is.
     */
    public static final int REQUEST_LOCATION_CODE = 8888;
    private static final int REQUEST_MARK_REFRESH = 20;
    private static final int REQUEST_MP3_UPLOAD_CODE = 1007;
    public static final int REQUEST_OPEN_GPS_CODE = 8889;
    private static final int REQUEST_PIC_UPLOAD_CODE = 1005;
    private static final int REQUEST_VIDEO_UPLOAD_CODE = 1006;
    private static final int SEND_RANGE_CITY_MANAGER = 13;
    private static final int SEND_RANGE_MANAGER = 12;
    private static final int SEND_RANGE_TEACHER = 11;
    private static final int SHOTING_VIDEO_OR_IMAGE = 20;
    private static final int TAKE_CHOOSE_VIDEO = 18;
    private static final int TAKE_PHOTO_SHOTING = 16;
    private static final int WORK_LIST_REFRESH = 14;
    private static final String TAG = X5BrowserActivity.class.getSimpleName();

    public final static int MSG_OPEN_TEST_URL = 0;

    public static final int MSG_INIT_UI = 1;
    
    /**
     * Set from the "isCanbeAutoLandscape" extra. When true, doNextOp locks the screen to landscape
     * before the web view is set up.
     */
    private boolean isCanbeAutoLandscape;
    

    /**
     * The page host. It is found in initBtnListenser and used by nearly every callback, so it must
     * be assigned before initPage runs.
     */
    private X5WebView mWebView;

    private ImageView mBackButton;

    //获取跳转来在页面名字
    private String msUrl, lasturl, msgId, mTitleName;

    private RelativeLayout mTitleBar;

    private TextView mTitleTv;

    /**
     * Kind of file being uploaded. The shooting and choose branches of onActivityResult set 0 for
     * images and 1 for video, uploadVoice sets 2, and chooseFileUploadNew copies the page's
     * fileType. getUploadFileType exposes it to other code.
     */
    private int uploadFileType;

    /**
     * Maps a page URL to the title reported for it in onReceivedTitle. When the page later
     * navigates to a URL already in the map, shouldOverrideUrlLoading restores that title at once,
     * before the new page reports its own.
     */
    private HashMap<String, String> mTitleMap = new HashMap<String, String>();

    /**
     * Null until initProgressBar runs at the start of initwebView; onProgressChanged writes to it
     * after that.
     */
    private ProgressBar mPageLoadingProgressBar = null;
    
    /**
     * Set from the "isExciting" extra. When true, doNextOp requires an "excitingActivity" extra
     * and copies its title, content and URL into mAppTeachDetail.
     */
    private boolean mIsExciting = false;
    
    /**
     * Set from the "isAdvertisingActivity" extra. finishThisPage then routes to the login or main
     * screen before closing.
     */
    private boolean isAdvertisingActivity = false;
    
    private boolean autologin = false;
    
    /**
     * From the "showTitle" extra, default true. changeUI shows or hides the title bar with it, and
     * the page can change the bar later through isShowTitle.
     */
    private boolean isShowTitle;
    
    private boolean isShowShare;
    
    /**
     * When true, page titles never replace the title bar text. changeUI shows the intent title
     * once, and both onReceivedTitle and the title restore in shouldOverrideUrlLoading are
     * skipped. The six-argument launchSelf always sets it.
     */
    private boolean isChangelessTitle;
    
    /**
     * Starts false and is set by the page through showReturnBtn. When returning is locked, both
     * back paths pass it to the login screen as "autologin".
     */
    private boolean payFinish = false;
    
    private String otherId;
    
    /**
     * True unless the start URL contains "sysGoback=false". When false, the back key runs the
     * page's appGoback script instead of stepping back in web history.
     */
    private boolean sysGoback = true;
    

    private NetErrorView netErrorView;

    /**
     * From the "needTicket" extra, default true. initwebView adds user parameters and a ticket to
     * platform H5 URLs only while it is true.
     */
    private boolean needTicket = true;

    /**
     * Longest title shown in full. A 20-character title is cut to its first 14 characters plus
     * "...", so 17 characters appear on screen.
     */
    private static final int MAX_LENGTH = 14;

    ExcitingActivity excitingActivity;
    AppTeachDetail mAppTeachDetail;
    /**
     * True when the page's file chooser allows several files, which is mode 1 in the file chooser
     * parameters. It raises the picker limit from 1 to 9 in openREQCustomGallery and
     * openChooseVideo, and it selects the file manager mode.
     */
    private boolean isNewWebwiew = true;

    /**
     * Upload destination passed to H5UploadHelper, 0 or 1. uploadImage and uploadVoice pick it
     * from the user's cloud upload flag, and chooseFileUploadNew caps the page's value at 1.
     */
    int fileLoaction;
    /**
     * Single upload helper. It is created on the first upload, and h5Upload and h5UploadNetDisk
     * re-initialise it for each later upload.
     */
    private H5UploadHelper h5UploadHelper;
    private List<String> imagelist;
    private boolean isBuiltInZoomControls;
    private boolean isLoadWithOverviewMode;
    /**
     * Whether upload progress tips show. It is passed to H5UploadHelper and set by uploadImage,
     * uploadVoice and chooseFileUploadNew.
     */
    int isShowingTips;
    private boolean isSupportZoom;
    /**
     * Whether uploads also go to the net disk. It is passed to H5UploadHelper with the other
     * upload settings.
     */
    int isToNetDisk;
    /**
     * From the "isVerifySession" extra. When true, loadUrl checks the session and loads the page
     * through startH5Page instead of loading msUrl directly.
     */
    private boolean isVerifySession;
    View leftBtn;
    /**
     * Current user, read from the application in initBtnListenser. Most bridge methods and URL
     * builders read it without a null check. Only getUserInfo reloads it from storage when it is
     * null.
     */
    private JyUser mJyUser;
    /**
     * Target file for the system camera, created in launchCamera. The camera result branches read
     * this file rather than the returned intent, because the photo is written to the output Uri.
     */
    private File mTempImageFile;
    LinearLayout operateBtn;
    /**
     * Range level the page asked for through loadRangeChoose: "3" or "4" for area and school
     * choosers, "5" for grades and classes, and "8" for organizations and people.
     * chooseRangeFinish reads it when a chooser returns.
     */
    private String rangelevel;
    /**
     * Resource from the "resourceInfo" extra. When it is present, the share sheet opened by the
     * right button leaves out the net disk entry.
     */
    private ResourcesBean resourceInfo;
    LinearLayout rightBtn;
    /**
     * Pending answer for the page's file chooser, stored by onShowFileChooser. Each result path
     * delivers either Uris or null and then clears the field, so one chooser request is answered
     * at most once. A null value makes the result branches return early.
     */
    private ValueCallback<Uri[]> mUriValueCallbacks = null;
    /**
     * Recording dialog built in initwebView. Its finish listener hands the recorded file to
     * jslistener.setMicMetaData.
     */
    RecordDialog recordDialog = null;
    
    /**
     * Adapter that lets CrashReport drive mWebView for JavaScript monitoring. Each method forwards
     * to the same call on mWebView, and setJavascriptMonitor receives the adapter in initwebView
     * and onProgressChanged.
     */
    CrashReport.WebViewInterface webView = new CrashReport.WebViewInterface() {
        
        @Override
        public CharSequence getContentDescription() {
            return mWebView.getContentDescription();
        }
        
        @Override
        public void addJavascriptInterface(H5JavaScriptInterface jsInterface, String name) {
            mWebView.addJavascriptInterface(jsInterface, name);
        }
        
        @Override
        public void loadUrl(String url) {
            mWebView.loadUrl(url);
        }
        
        @Override
        public void setJavaScriptEnabled(boolean isJS) {
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(isJS);
        }
        
        @Override
        public String getUrl() {
            return mWebView.getUrl();
        }
    };

    /**
     * Crop output file. startActionCrop sets it, and the CROP_FROM_IMAGE branch passes it through
     * CompressImage before sending it to the page.
     */
    private File tempFile = null;
    private final int mUrlStartNum = 0;
    /**
     * Resource type of the pending upload: 5 after uploadImage, 6 after uploadVoice or
     * uploadLocalVoice. h5Upload installs its per-file callback only for these values, and the
     * value is sent to the page as resType.
     */
    private int extra_type = 0;
    /**
     * Maximum length sent to the video pickers. uploadImage sets it, and it stays 0 until then.
     */
    private long maxLength = 0L;
    // 蓝牙调用标识
    //h5通过传入的参数，回调h5时原样传回 类型为String
    private String mFlagId = "";
    //是否截图
    private boolean bCrop = false;
    /**
     * The bridge instance registered as "jslistener". It is kept in a field because the record
     * dialog listener and the permission success for code 101 read its recordCallback and
     * recordMaxlength.
     */
    private JInterface jslistener = null;

    /**
     * Shared answer for showCustomDialog. The confirm button runs mothed.onConfirm and the cancel
     * button runs mothed.onCancel, each with an empty argument.
     */
    MessageDialogUtils.OnClickListener2 listenerShowCustom = new MessageDialogUtils.OnClickListener2() {
        @Override
        public void confirm() {
            String js = "javascript:mothed.onConfirm('')";
            mWebView.loadUrl(js);
        }

        @Override
        public void cancel() {
            String js = "javascript:mothed.onCancel('')";
            mWebView.loadUrl(js);
        }
    };

    //人脸注册时的回调，0是用base64，1是用图片url，2是人脸登录,3是 人脸识别
    private int faceCallbackType = 0;
    MediaRecorder recorder = null;
    MediaPlayer player = null;
    /**
     * Path of the latest recording. IstartRecord sets it, and IstopRecord and IplayAudio read it.
     * It stays empty until the first recording starts.
     */
    String AUDIO_PATH_NAME = "";
    /**
     * True after IstartRecord starts the recorder and false after IstopRecord stops it. onStop and
     * IstartRecord stop the recorder only while it is true.
     */
    boolean flag = false;

    //停止语音handler
    Handler audioHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String js;
            // The Handler was built in a field initializer with no looper argument, so it handles
            // messages on the thread that created the activity, the UI thread. what 1 runs the
            // script carried in obj, and what 2 tells the page that playback ended. Any other
            // value is ignored, including the what 0 message IstartRecord sends on failure.
            switch (msg.what) {
                case 1:
                    js = (String) msg.obj;
                    mWebView.loadUrl(js);
                    break;
                case 2:
                    js = "javascript:vm.endPlayCallback()";
                    mWebView.loadUrl(js);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Grades with their class lists, built by filterGradeData and sent to
     * ChooseRangeForManagerActivity. The SEND_RANGE_MANAGER result replaces it with the chooser's
     * version, whose choose flags chooseRangeFinish then reads.
     */
    private ArrayList<Grade> mAllGradeList = new ArrayList<Grade>();
    //年班级数据
    private ArrayList<Grade> mGradeList = new ArrayList<Grade>();
    //班级数据
    private ArrayList<ArrayList<GradeInfo>> mGradeInfoList = new ArrayList<ArrayList<GradeInfo>>();
    /**
     * Every class of every grade in one list. buildSendClassData fills it, and the
     * "mSelectedGrade" extra from the grade chooser replaces it.
     */
    private ArrayList<GradeInfo> mSelectGradeList = new ArrayList<GradeInfo>();
    /**
     * Area or school items for levels 3 and 4. buildAreaName or buildSchoolName builds it, and the
     * city chooser's result replaces it.
     */
    private ArrayList<ChooseItemBean> chooseItemBeanList = new ArrayList<ChooseItemBean>();
    /**
     * Items the chooser screens show as chosen. It is passed to each chooser and replaced from its
     * result. At levels 5 and 8 chooseRangeFinish builds the display text from it.
     */
    private ArrayList<ContactSelectedBean> mDisplayList = new ArrayList<ContactSelectedBean>();
    /**
     * Organizations for level 8. buildName fills it, and the teacher chooser's result replaces it.
     */
    private ArrayList<Organize> organizes = new ArrayList<Organize>();

    // Sorts grades by their numeric grade value, ascending
    public Comparator<Grade> comparator = new Comparator<Grade>() {
        @Override
        public int compare(Grade lhs, Grade rhs) {
            // Grades are parsed as integers so that "3" sorts before "10", which a string
            // comparison would reverse. A grade value that is not a number throws
            // NumberFormatException out of Collections.sort.
            int lhsZimu = Integer.parseInt(lhs.getGrade());
            int rhsZimu = Integer.parseInt(rhs.getGrade());
            return lhsZimu > rhsZimu ? 1 : lhsZimu == rhsZimu ? 0 : -1;
        }
    };

    public Comparator<GradeInfo> comparatorClass = new Comparator<GradeInfo>() {
        @Override
        public int compare(GradeInfo lhs, GradeInfo rhs) {
            // Class names compare as strings, so "10" sorts before "9". When either name is null
            // the pair counts as equal, and because Collections.sort is stable the two keep their
            // relative order.
            int ret = 0;
            String lhsZimu = lhs.getGradeClass();
            String rhsZimu = rhs.getGradeClass();
            if (lhsZimu != null && rhsZimu != null) {
                ret = lhsZimu.compareTo(rhsZimu);
            }
            return ret;
        }
    };
    
    /**
     * When isUserssion is true, the stored usessionid is appended as "u", joined with "&" or "?".
     * For example, "h?a=1" with id S becomes "h?a=1&u=S". The NEW_TASK flag lets a non-activity
     * Context start the screen, and every launch through here fixes the title against page
     * changes.
     */
    public static void launchSelf(Context context, String msUrl, String tilte, boolean isShowTitle,
            boolean isUserssion, boolean showShare) {
        if (isUserssion) {
            String usessionid = "";
            if (TextUtils.isEmpty(usessionid)) {
                usessionid = EyuPreference.I().getString("usessionid", "");
                if (msUrl.contains("?")) {
                    msUrl += "&u=" + usessionid;
                } else {
                    msUrl += "?u=" + usessionid;
                }
            }
        }
        
        Intent intent = new Intent(context, X5BrowserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", msUrl);
        intent.putExtra("showTitle", isShowTitle);
        intent.putExtra("isChangelessTitle", true);
        intent.putExtra("showShare", showShare);
        if (!TextUtils.isEmpty(tilte)) {
            intent.putExtra("title", tilte);
        }
        context.startActivity(intent);
    }
    
    /**
     * Same as the six-argument form, with the share button hidden.
     */
    public static void launchSelf(Context context, String msUrl, String tilte, boolean isShowTitle, boolean isUserssion) {
        launchSelf(context, msUrl, tilte, isShowTitle, isUserssion, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent pixel format and the hardware acceleration flag are set before
        // setContentView so the window is created with them. Build.VERSION.SDK is a string, hence
        // the parse and the catch.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.x5_browser_activity);
        // Registered here and unregistered in onDestroy, so the three subscribers receive events
        // for the whole life of the screen.
        EventBus.getDefault().register(this);
        // View lookup must come first. initPage leads to changeUI and doNextOp, which use the
        // title bar, buttons and web view found there.
        initBtnListenser();
        initPage();
    }
    
    private void initPage() {
        // Flag 1 is Intent.URI_INTENT_SCHEME, which produces the "intent:" form whose extras
        // section starts after "#". When the URI holds "data=", the text between the last "data="
        // and the last "#" must be a JSON object with a "url" field. Any parse failure leaves
        // msUrl empty.
        String url = getIntent().toUri(1);
        if (EmptyUtils.isEmpty(url) || url.indexOf("data=") == -1) {
            msUrl = getIntent().getStringExtra("url");
        } else {
            try {
                String content = url.substring(url.lastIndexOf("data=") + 5, url.lastIndexOf("#"));
                JSONObject obj = new JSONObject(content);
                msUrl = obj.optString("url");
            } catch (Exception e) {
                e.printStackTrace();
                msUrl = "";
            }
        }
        
        Log.d("X5BrowserActivity URL",msUrl);
        // All remaining options come from extras, each with a default that applies when the caller
        // leaves it out. For example, mCanReturn defaults to true and showShare to false.
        mCanReturn = getIntent().getBooleanExtra("mCanReturn", true);
        autologin = getIntent().getBooleanExtra("autologin", false);
        mTitleName = getIntent().getStringExtra("title");
        mIsExciting = getIntent().getBooleanExtra("isExciting", false);
        isChangelessTitle = getIntent().getBooleanExtra("isChangelessTitle", false);
        isShowTitle = getIntent().getBooleanExtra("showTitle", true);
        isVerifySession = getIntent().getBooleanExtra("isVerifySession", false);
        isSupportZoom = getIntent().getBooleanExtra("isSupportZoom", true);
        isBuiltInZoomControls = getIntent().getBooleanExtra("isBuiltInZoomControls", false);
        isLoadWithOverviewMode = getIntent().getBooleanExtra("isLoadWithOverviewMode", true);
        isCanbeAutoLandscape = getIntent().getBooleanExtra("isCanbeAutoLandscape", false);
        isAdvertisingActivity = getIntent().getBooleanExtra("isAdvertisingActivity", false);
        needTicket = getIntent().getBooleanExtra("needTicket", true);
        isShowShare = getIntent().getBooleanExtra("showShare",false);
        otherId = getIntent().getStringExtra("otherId");
        resourceInfo = (ResourcesBean) getIntent().getSerializableExtra("resourceInfo");
        
        // With sharing requested, an existing isShowShareBtn value is forced to true; otherwise
        // the parameter is appended. "p?x=1" becomes "p?x=1&isShowShareBtn=true", and
        // "p?isShowShareBtn=false" becomes "p?isShowShareBtn=true". changeUI later reads this
        // parameter to show the share button.
        if(!TextUtils.isEmpty(msUrl)&&isShowShare){
            msUrl = replaceUrlParam(msUrl,"isShowShareBtn","true");
            if(!msUrl.contains("isShowShareBtn=")){
                if (msUrl.contains("?")) {
                    msUrl += "&isShowShareBtn=true";
                } else {
                    msUrl += "?isShowShareBtn=true";
                }
            }
        }
        // Because doNextOp runs first, the enter event records msUrl after the parameters appended
        // synchronously during setup. A ticket added later by the asynchronous fetch is not part
        // of it.
        doNextOp();
        if (!EmptyUtils.isEmpty(mTitleName)) {
            onAnalytics(0, mTitleName);
        }
    }

    private String replaceUrlParam(String url, String name, String val) {
        // name goes into the regular expression as is, and every match is replaced. With value
        // true, "a?isShowShareBtn=false&b=1" becomes "a?isShowShareBtn=true&b=1". An empty url or
        // value returns the url unchanged.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(val)) {
            return url.replaceAll("(" + name + "=[^&]*)", name + "=" + val);
        }
        return url;
    }

    public static void launchX5Browser(Context context, String url, boolean showShare,
            String otherId,ResourcesBean resourceInfo) {
        // Starts without NEW_TASK, so context should be an Activity. The resource travels as a
        // Serializable extra and, when present, removes the net disk share option.
        Intent intent = new Intent(context, X5BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("showShare", showShare);
        intent.putExtra("otherId", otherId);
        intent.putExtra("resourceInfo", resourceInfo);
        context.startActivity(intent);
    }
    
    public static void launchSelf(Context context, String url, boolean isVerifySession) {
        // With isVerifySession true, loadUrl confirms the session before anything is loaded.
        Intent intent = new Intent(context, X5BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isVerifySession", isVerifySession);
        context.startActivity(intent);
    }

    public static void enterIn(Context context, String url, boolean showOperateBtn,
            Contact contact) {
        Intent intent = new Intent(context, X5BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("showOperateBtn", showOperateBtn);
        intent.putExtra("contact", contact);
        context.startActivity(intent);
    }
    
    public static void launchSelf(Context context, String url) {
        launchSelf(context, url, false);
    }
    
    private void doNextOp() {
        // Skipped entirely when the activity is already finishing, so no client is installed and
        // nothing loads.
        if (!isFinishing()) {
            changeUI();
            if (mIsExciting) {
                // The extra must be present whenever isExciting is true; its fields are copied
                // into mAppTeachDetail.
                excitingActivity = (ExcitingActivity) getIntent().getSerializableExtra("excitingActivity");
                mAppTeachDetail = new AppTeachDetail();
                mAppTeachDetail.setTitle(excitingActivity.getTitle());
                mAppTeachDetail.setContent(excitingActivity.getContent());
                mAppTeachDetail.setNewsUrl(excitingActivity.getUrl());
            }
            // The lookup uses the lowercase key "showoperatebtn". The operate button shows only
            // for a value that parses as true, and an absent or any other value hides it.
            Map<String, String> maps = NetUtil.URLRequest(msUrl);
            if (maps.containsKey("showoperatebtn")) {
                if (Boolean.parseBoolean(maps.get("showoperatebtn"))) {
                    operateBtn.setVisibility(View.VISIBLE);
                } else {
                    operateBtn.setVisibility(View.GONE);
                }
            } else {
                operateBtn.setVisibility(View.GONE);
            }
            // This is a plain substring test on the whole URL, so the text anywhere in it turns
            // native back navigation off for the life of the screen.
            if(msUrl.contains("sysGoback=false")){
                sysGoback = false;
            }
            if (isCanbeAutoLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            // initwebView installs the clients and settings and finally loads the page, so it runs
            // last.
            initwebView();
            return;
        }
    }

    private void initProgressBar() {
        mPageLoadingProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!isCanbeAutoLandscape) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            }
        }
    }

    private void changeUI() {
        // A fixed title comes only from the intent, and an empty one leaves the layout's text.
        // Share button visibility follows the isShowShareBtn parameter in msUrl.
        if (isChangelessTitle) {
            if (!TextUtils.isEmpty(mTitleName)) {
                mTitleTv.setText(mTitleName);
            }
        }
        if (isShowTitle) {
            mTitleBar.setVisibility(View.VISIBLE);
        } else {
            mTitleBar.setVisibility(View.GONE);
        }
        if(msUrl.contains("isShowShareBtn=true")){
            rightBtn.setVisibility(View.VISIBLE);
        }else{
            rightBtn.setVisibility(View.GONE);
        }
    }
    private boolean mCanReturn = true;//是否能返回



    private void initwebView() {
        initProgressBar();
        // Navigation client. It hides the error view on each page start, routes special URLs to
        // other apps or native screens, and keeps the title and share button in step with the URL
        // being loaded.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                // Each new page clears lasturl, so the duplicate check in shouldOverrideUrlLoading
                // only suppresses repeats that arrive before the next page starts.
                netErrorView.hide();
                lasturl = "";
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("HKX", "shouldOverrideUrlLoading, url = " + url);
                if (url == null) {
                    return false;
                }
                try {
                    // These schemes are handed to the system with ACTION_VIEW, and the web view
                    // does not load them. If no app can take the Intent, the exception is caught
                    // below and the URL is still blocked.
                    if (url.startsWith("tel:") || url.startsWith("sms:")
                            || url.startsWith("mailto:") || url.startsWith("weixin://")
                            || url.startsWith("alipays://") || url.startsWith("mqqapi://")
                            || url.startsWith("xgpush://shanghai/link")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }

                    // The payment check page gets a redirect_url parameter and a Referer header
                    // and is loaded here with those extras, instead of through the default
                    // navigation.
                    if (url.startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb")) {
                        String newUrl = url + "&redirect_url=http://store.example";
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", "http://store.example/");
                        view.loadUrl(newUrl, extraHeaders);
                        return true;
                    }
                } catch (Exception e) {
                    return true;
                }

                // startsWith("http") already covers https too.
                if (url.startsWith("http") || url.startsWith("https")) {
                    // Article pages open natively rather than in the browser. platformcode falls
                    // back to the user's own. The URL is blocked even when articleid is missing,
                    // in which case nothing opens.
                    if (url.contains("article_normal_others.html")) {
                        Map<String, String> maps = NetUtil.URLRequest(url);
                        String articleId = maps.get("articleid");
                        String platformCode = maps.get("platformcode");
                        if (TextUtil.isEmpty(platformCode)) {
                            platformCode = mJyUser.getPlatformCode();
                        }
                        if (!TextUtil.isEmpty(articleId)) {
                            ArticleDetailActivity.launchSelf(getActivity(), articleId, platformCode);
                        }
                        return true;
                    } else {
                        // A URL whose title was seen earlier gets it back at once, and a stored
                        // empty title clears the text.
                        if(!isChangelessTitle){
                            if (mTitleMap.containsKey(url)) {
                                String title = mTitleMap.get(url);
                                if (!TextUtils.isEmpty(title)) {
                                    mTitleTv.setText(title);
                                } else {
                                    mTitleTv.setText("");
                                }
                            }
                        }


                        // The share button follows each navigated URL, which replaces whatever
                        // isShowShareBtn set from script for the previous page.
                        if (url.contains("isShowShareBtn=true")) {
                            rightBtn.setVisibility(View.VISIBLE);
                        } else {
                            rightBtn.setVisibility(View.GONE);
                        }

                        // the same url again is not loaded twice
                        if (lasturl.equals(url)) {
                            return true;
                        }
                        // Recording the URL lets the next identical request be swallowed if it
                        // arrives before a page start. Returning false lets the web view load it.
                        lasturl = url;
                        return false;
                    }
                } else if(mJyUser.getSchemeUrlPass(url)) {
                    // A non-http scheme loads in the web view only when the user object approves
                    // the URL; all others are blocked silently.
                    System.out.println(""+ mJyUser.getSchemeUrlPass(url));
                    return false;
                } else{
                    return true;
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the load and dismisses the loading dialog; no
                // prompt is offered to the user.
                sslErrorHandler.cancel();
                dismissdialog();
            }

            @Override
            @SuppressLint("NewApi")
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loading dialog closes whenever a page finishes, and the close button shows
                // only while the web view can step back.
                dismissdialog();
                if (!mWebView.canGoBack()) {
                    mBackButton.setVisibility(View.GONE);
                } else {
                    mBackButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // The error view appears only when the device has no network. Errors on a working
                // connection leave the page as it is.
                if (!NetWorkUtil.isAvailable(getApplicationContext())) {
                    netErrorView.show();
                }
            }
        });

        // Chrome client, which handles titles, location prompts, file choosers and load progress.
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                TbsLog.d(TAG, "title: " + title);
                // With no intent title, the page title names the enter event. This runs on every
                // title report, so a page that changes its title several times records several
                // enter events.
                if (EmptyUtils.isEmpty(mTitleName)) {
                    onAnalytics(0, title);
                }

                if(!isChangelessTitle){
                    if (!TextUtils.isEmpty(title)) {
                        // Titles are keyed by view.getUrl(), the URL the title belongs to, for the
                        // later restore in shouldOverrideUrlLoading.
                        mTitleMap.put(view.getUrl(), title);
                    }
                    if (title != null && title.length() > MAX_LENGTH) {
                        mTitleTv.setText(title.subSequence(0, MAX_LENGTH) + "...");
                    } else {
                        mTitleTv.setText(title);
                    }
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback geolocationPermissionsCallback) {
                // The page's geolocation request is answered from the dialog buttons. The third
                // invoke argument, retain, is false, so the choice is not remembered and the next
                // request prompts again.
                MessageDialogUtils.showTipsDialogWithCancelEvent(X5BrowserActivity.this,
                        "是否允许该网页获取您的位置？", "拒绝", "允许", new MessageDialogUtils.OnClickListener2() {
                            @Override
                            public void confirm() {
                                geolocationPermissionsCallback.invoke(origin, true, false);
                            }

                            @Override
                            public void cancel() {
                                geolocationPermissionsCallback.invoke(origin, false, false);
                            }
                        });
                super.onGeolocationPermissionsShowPrompt(origin, geolocationPermissionsCallback);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                Log.i("HKX", "openFileChooser----> acceptType = " + fileChooserParams.getAcceptTypes());
                // The callback is kept until a result branch answers it. Returning true below
                // tells the web view that the app will deliver the result itself.
                mUriValueCallbacks = valueCallback;

                isNewWebwiew = true;
                if (1 != fileChooserParams.getMode()) {
                    isNewWebwiew = false;
                }
                Intent intentAttr = new Intent(Intent.ACTION_GET_CONTENT);
                intentAttr.addCategory(Intent.CATEGORY_OPENABLE);
                // Only the first accept type is inspected, by substring. An image type with
                // capture goes to the camera after the permission check, and other images go to
                // the in-app gallery. Video and audio go to their pickers, and anything else,
                // including no types at all, goes to the file manager.
                if (fileChooserParams.getAcceptTypes().length > 0 && fileChooserParams.getAcceptTypes()[0].contains("image")) {
                    intentAttr.setType("image/*");
                    if(fileChooserParams.isCaptureEnabled()){
                        requestCameraRuntimePermissions();
                    } else {
                        openREQCustomGallery();
                    }
                } else  if (fileChooserParams.getAcceptTypes().length > 0 && fileChooserParams.getAcceptTypes()[0].contains("video")) {
                    intentAttr.setType("video/*");
                    openChooseVideo();
                }  else if (fileChooserParams.getAcceptTypes().length > 0 && fileChooserParams.getAcceptTypes()[0].contains("audio")) {
                    intentAttr.setType("audio/*");
                    openChooseMusic();
                } else {
                    intentAttr.setType("*/*");
                    // The second argument is 9 when several files may be chosen and 1 otherwise.
                    FileManageActivity.launchForResult(getActivity(), isNewWebwiew ? 9 : 1, "0");
                }

                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {


                // setJavascriptMonitor is called again on every progress change, not only once
                // during setup.
                CrashReport.setJavascriptMonitor(webView, true);
                mPageLoadingProgressBar.setProgress(newProgress);
                // The bar stays visible below 100 and hides at 100.
                if (mPageLoadingProgressBar != null && newProgress != 100) {
                    mPageLoadingProgressBar.setVisibility(View.VISIBLE);
                } else if (mPageLoadingProgressBar != null) {
                    mPageLoadingProgressBar.setVisibility(View.GONE);
                }


            }
        });

        // The bridge is registered before any URL loads, so scripts on the first page can already
        // call window.jslistener.
        jslistener = new JInterface();
        mWebView.addJavascriptInterface(jslistener, "jslistener");

        WebSettings webSetting = mWebView.getSettings();
        //支持应用内弹窗
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setSavePassword(false);
        // Offline, cached copies are preferred so earlier pages can still render; online, the
        // normal cache rules apply. The choice is made once at setup and is not updated when
        // connectivity changes.
        if (NetWorkUtil.isAvailable(this)) {
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Text zoom is pinned at 100 percent so the system font scale does not resize page text.
        webSetting.setTextZoom(100);
        webSetting.setDatabaseEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setBlockNetworkImage(false);
        // File access from pages is switched off, including access from file URLs to other files
        // and origins.
        webSetting.setAllowFileAccess(false);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setNeedInitialFocus(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setDefaultFontSize(16);
        webSetting.setMinimumFontSize(12);
        webSetting.setGeolocationEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        // Geolocation, database and app cache all share one private directory from getDir, which
        // the system names with an "app_" prefix.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSetting.setGeolocationDatabasePath(dir);
        //设置数据库路径
        webSetting.setDatabasePath(dir);
        webSetting.setAppCachePath(dir);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 0: always allow mixed content
            webSetting.setMixedContentMode(0);
        }

        // The app cache size is left unbounded.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);

        // The suffix lets pages recognise this app from the user agent string.
        String ua = webSetting.getUserAgentString();
        webSetting.setUserAgentString(ua + ";zjh_android;shanghai");

        // Downloads go to onDownloadStart, which asks the user before opening an external viewer.
        mWebView.setDownloadListener(this);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(0);
        }
        // These extras are applied after the fixed settings above, so they override the earlier
        // zoom and overview calls.
        if (isSupportZoom) {
            webSetting.setSupportZoom(true);
        } else {
            webSetting.setSupportZoom(false);
        }
        if (isBuiltInZoomControls) {
            webSetting.setBuiltInZoomControls(true);
        } else {
            webSetting.setBuiltInZoomControls(false);
        }
        if (isLoadWithOverviewMode) {
            webSetting.setLoadWithOverviewMode(true);
        } else {
            webSetting.setLoadWithOverviewMode(false);
        }


        if(needTicket && mJyUser != null && !EmptyUtils.isEmpty(msUrl) && mJyUser != null && msUrl.contains(mJyUser.getH5AppUrl())  && mJyUser != null && mJyUser.isUseContact7()){
            if(!msUrl.contains("usertype")){
                if(msUrl.contains("?")){
                    msUrl = msUrl + "&usertype="+mJyUser.getSusertype();
                } else {
                    msUrl = msUrl + "?usertype="+mJyUser.getSusertype();
                }
            }
            // userversion is always joined with "&". After the usertype step, the URL holds a "?"
            // whenever usertype was appended.
            msUrl = msUrl +"&userversion=7.0";

            if(!msUrl.contains("orgaid")){
                msUrl = msUrl + "&orgaid="+mJyUser.getOrgid();
            }

            if(!msUrl.contains("ticket=") && mJyUser != null){
                // loadUrl runs from the callback, so the page loads only after the ticket is in
                // msUrl.
                CommonApi.getInstance().getTicket(this, getActivity(), new CommonApi.CallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        StringBuilder sb = new StringBuilder(msUrl);
                        sb.append("&ticket=").append(response);
                        msUrl = sb.toString();
                        loadUrl();
                    }

                    @Override
                    public void onFail(String error) {
                        ToastUtil.showToast(error);
                    }
                });
            } else {
                loadUrl();
            }
        }else {
            loadUrl();
        }


        long time = System.currentTimeMillis();
        // The elapsed time of this call is logged under "time-cost".
        CrashReport.setJavascriptMonitor(webView, true);
        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - time));

        // createInstance must come before getInstance; sync then pushes cookies to storage.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

        recordDialog = new RecordDialog(this, R.style.recorddialog);
        // When recording finishes, the dialog reports the file and duration. jslistener passes
        // them to the page callback named by openRecordDialog.
        recordDialog.setOnFinishListener(new RecordDialog.OnFinishedListener() {
            @Override
            public void onFinishedRecord(String audioPath, int recordTime) {
                if(jslistener != null) {
                    jslistener.setMicMetaData(audioPath, recordTime);
                }
            }
        });
    }

    private void loadUrl(){
        // With session checking on, loading is deferred to verifySession and startH5Page, which
        // add the session and user ids.
        if (isVerifySession){
            verifySession();
        }else{
            // lasturl is set to the start URL before the load begins.
            lasturl = msUrl;
            mWebView.loadUrl(msUrl);
            // In debug builds the final URL is copied to the clipboard and shown in a toast.
            if (EyuApplication.debugMode) {
                ClipboardHelp.copy(getApplicationContext(), msUrl);
                ToastUtil.showToast("[Url已复制到剪切板]" + "URL:" + msUrl);
            }
        }
    }

    private void initBtnListenser() {
        mWebView = (X5WebView) findViewById(R.id.webView);
        // The user is read once here, and most later code uses this copy.
        mJyUser = EyuApplication.I.getJyUser();
        mTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
        mBackButton = (ImageView) findViewById(R.id.close);
        rightBtn = (LinearLayout) findViewById(R.id.rightBtn);
        mTitleTv = (TextView) findViewById(R.id.title);
        leftBtn = findViewById(R.id.leftBtn);
        operateBtn = (LinearLayout) findViewById(R.id.operateBtn);

        // The operate button offers a private chat with the sender named in msUrl. The chat
        // identifier is loginplatformcode followed by sender, so "P1" and "42" give "P142".
        ClickUtils.clickView(operateBtn, () -> {
            Map<String, String> maps = NetUtil.URLRequest(msUrl);
            String personId = maps.get("sender");
            String loginPlatformCode = maps.get("loginplatformcode");
            String name = maps.get("name");
            MessageDialogUtils.showTipsDialog(this, "需要咨询" + name + "吗？", "下次吧", "私聊", () -> {
                C2CChatActivity.navToChat(this, loginPlatformCode + personId, name);
            });
        });

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Sends a synthetic back key with a null event. onKeyDown reads only the key code,
                // so the null is never touched.
                X5BrowserActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The close button follows the same locked-return rule as the back key. When
                // returning is allowed, it closes the page at once instead of stepping back in
                // history.
                if (!mCanReturn) {
                    MainActivity.mInstance.finish();
                    Intent intent = new Intent(X5BrowserActivity.this, LoginNewActivity.class);
                    intent.putExtra("autologin", payFinish);
                    startActivity(intent);
                    finish();
                } else {
                    finishThisPage();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Shares the current title and URL, falling back to msUrl when the web view has no URL
        // yet. A screen opened for a resource leaves out the net disk option.
        rightBtn.setOnClickListener((v) -> {
            String shareTitle = mTitleTv.getText().toString();
            String shareContent = "分享自：[" + getString(R.string.app_name) + " ]";
            String mWebViewUrl = mWebView.getUrl();
            if (EmptyUtils.isEmpty(mWebViewUrl)) {
                mWebViewUrl = msUrl;
            }
            if(EmptyUtils.isEmpty(resourceInfo)){
                shareUrl(getActivity(), shareTitle, shareContent, mWebViewUrl, "", true);
            }else{
                shareUrl(getActivity(), shareTitle, shareContent, mWebViewUrl, "", false);
            }
        });

        netErrorView = findViewById(R.id.netErrorView);
        // Refresh reloads the current page, and the error view hides again at the next
        // onPageStarted.
        netErrorView.setOnRefreshListener(() -> {
            mWebView.reload();
        });
    }

    private void openREQCustomGallery() {
        // Answers the web file chooser: the REQUEST_GALLERY_LIBRARY branch turns the "urls" extra
        // into Uris. It allows up to 9 images when multiple selection was asked for, and 1
        // otherwise.
        Intent mIntent = new Intent(this, ImagesSelectorActivity.class);
        if (isNewWebwiew) {
            mIntent.putExtra("max_count", 9);
        } else {
            mIntent.putExtra("max_count", 1);
        }
        mIntent.putExtra("come_from", "from_webview");
        startActivityForResult(mIntent, REQUEST_GALLERY_LIBRARY);
    }

    private void openJSCustomGallery(int max) {
        // Serves script requests: the REQUEST_GALLERY_FORJS branch sends the picks to
        // mothed.setPicture and echoes mFlagId.
        Intent mIntent = new Intent(this, ImagesSelectorActivity.class);
        mIntent.putExtra("max_count", max);
        mIntent.putExtra("come_from", "from_webview");
        startActivityForResult(mIntent, REQUEST_GALLERY_FORJS);
    }

    private void openJSVideoGallery(int max) {
        // Uses the same request code as openJSCustomGallery, so the shared branch also reads a
        // "videos" extra and sends it as video.
        Intent mIntent = new Intent(this, ImagesVideoChooseActivity.class);
        mIntent.putExtra("max_count", max);
        mIntent.putExtra("come_from", "from_webview");
        startActivityForResult(mIntent, REQUEST_GALLERY_FORJS);
    }

    private void chooseVideoOrImg(int max) {
        // The CHOOSE_VIDEO_OR_IMAGE branch uploads the pick through h5Upload with the stored
        // upload settings.
        Intent mIntent = new Intent(this, ImagesVideoChooseActivity.class);
        mIntent.putExtra("max_count", max);
        mIntent.putExtra("come_from", "from_webview");
        startActivityForResult(mIntent, CHOOSE_VIDEO_OR_IMAGE);
    }

    public void verifySession() {
        // A false answer loads the page with the stored session id. A true answer, or a failed
        // check, first fetches a new session, which then loads the page through updateSessionInfo.
        CommonApi.getInstance().verifySessionAvailable(this, null, new CommonApi.CallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                String usessionid = EyuPreference.I().getString("usessionid", "");
                if (!response) {
                    startH5Page(usessionid);
                } else {
                    getUserSession();
                }
            }

            @Override
            public void onFail(String error) {
                getUserSession();
            }
        });
    }

    /**
     * Only a "result" of "000000" yields a session id. An empty or unparsable response, or a
     * missing key, is dropped silently, so neither the page nor the stored id changes.
     */
    private void updateSessionInfo(String response, boolean isRefresh) {
        if (!TextUtils.isEmpty(response)) {
            try {
                String usessionid = "";
                JSONObject jsonObject = new JSONObject(response);
                String result = jsonObject.getString("result");
                if (!TextUtils.isEmpty(result) && result.equals("000000")) {
                    usessionid = jsonObject.getString("usessionid");
                }
                if (!TextUtils.isEmpty(usessionid)) {
                    Log.d("T9", "rePostUserSession = " + usessionid);
                    // The id is stored before use, so startH5Page can fall back to it later when
                    // called with an empty id.
                    EyuPreference.I().putString("usessionid", usessionid);
                    // A refresh hands the new id to the page already open through its
                    // reflushusessionid script function. A first fetch instead builds and loads
                    // the start URL around the id.
                    if (isRefresh) {
                        mWebView.loadUrl("javascript:reflushusessionid ('" + usessionid + "')");
                    } else {
                        startH5Page(usessionid);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private void rePostUserSession() {
        // Refresh path: a new id reaches the page that is already open. Failures are ignored and
        // the page keeps its old id.
        CommonApi.getInstance().getUserSession(this, new CommonApi.CallBack<String>() {
            @Override
            public void onSuccess(String response) {
                updateSessionInfo(response, true);
            }

            @Override
            public void onFail(String error) {
            }
        }, null);
    }

    private void getUserSession() {
        // First-load path: the page is built around the new id. A failed fetch leaves the web view
        // without a page.
        CommonApi.getInstance().getUserSession(this, new CommonApi.CallBack<String>() {
            @Override
            public void onSuccess(String response) {
                updateSessionInfo(response, false);
            }

            @Override
            public void onFail(String error) {
            }
        }, null);
    }

    /**
     * Appends the session id and person id to msUrl, using "&" if the URL already has a query and
     * "?" if not. For example, "a/b?x=1" with id "s1" and person "p9" becomes
     * "a/b?x=1&u=s1&userId=p9". Nothing loads when msUrl is empty.
     */
    private void startH5Page(String id) {
        String url = msUrl;
        if (!TextUtils.isEmpty(url)) {
            String usessionid=id;
            if (TextUtils.isEmpty(usessionid)) {
                usessionid = EyuPreference.I().getString("usessionid", "");
            }
            if (url.contains("?")) {
                // mJyUser must be set here, and the person id follows the session id.
                url = url + "&u=" + usessionid + "&userId=" + mJyUser.getPersonid();
            } else {
                url = url + "?u=" + usessionid + "&userId=" + mJyUser.getPersonid();
            }
            Log.d(TAG, " open url = " + url);
            mWebView.setVisibility(View.VISIBLE);
            // lasturl keeps the full URL including the appended parameters.
            lasturl = url;
            // No extra headers are sent with the load.
            mWebView.loadUrl(url, null);
        }
    }

    /**
     * Back key handling has three cases. When returning is locked, the user is sent to login. When
     * the web view has history, it steps back in that history. Otherwise the page is closed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back return false without calling super, so they are not consumed here.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When returning is not allowed, the main screen is finished and login is opened
            // again. payFinish decides whether login starts automatically.
            if (!mCanReturn) {
                // MainActivity.mInstance is a static handle, and it must point to a live instance
                // whenever returning is locked.
                MainActivity.mInstance.finish();
                Intent intent = new Intent(this, LoginNewActivity.class);
                intent.putExtra("autologin", payFinish);
                startActivity(intent);
                finish();
            } else if (mWebView != null && mWebView.canGoBack()) {
                // With sysGoback off, the page's own appGoback script decides what back means. In
                // that case the event is not marked as consumed here.
                if (sysGoback) {
                    mWebView.goBack(); // goBack()表示返回webView的上一页面
                    // The event is reported as handled only on JELLY_BEAN or later. Below that,
                    // false is returned even after goBack, so the key passes on to default
                    // handling.
                    if (Integer.parseInt(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        flag = true;
                    }
                } else {
                    mWebView.loadUrl("javascript:appGoback()");
                }
            } else {
                finishThisPage();
            }
        }

        return flag;
    }

    /**
     * 解析上传文件数据
     */
    public static Uri[] processData(Intent intent, String key) {
        // Returns null for a null intent, an empty key, or a missing or empty list, and the web
        // view treats a null answer as a cancelled choice. Two paths give a two-element array in
        // the same order, each converted by UriHelper.getUri.
        Uri[] results = null;
        if (intent != null && !TextUtils.isEmpty(key)) {
            ArrayList<String> filePaths = intent
                    .getStringArrayListExtra(key);
            if (filePaths != null && filePaths.size() > 0) {
                results = new Uri[filePaths.size()];
                for (int i = 0; i < filePaths.size(); i++) {
                    results[i] = UriHelper.getUri(filePaths.get(i));
                }
            }
        }
        return results;
    }

    /**
     * The SDK must be initialised with the license before a tracker is requested, so setFaceConfig
     * has to run after init.
     */
    private void initLib() {
        FaceSDKManager.getInstance().init(this, Config.licenseID, Config.licenseFileName);
        setFaceConfig();
    }

    /**
     * 人脸识别相关参数设置
     */
    private void setFaceConfig() {
        // The tracker comes from the SDK manager and is tuned with fixed thresholds each time
        // initLib runs, which faceCollect does on every call.
        FaceTracker tracker = FaceSDKManager.getInstance().getFaceTracker(this);
        // 设置可检测的人脸模糊度范围：0-1 建议使用默认值，请勿频繁调用
        tracker.set_blur_thr(0.5f);
        // 设置可检测的人脸光照阈值：0-255 建议使用默认值，请勿频繁调用
        tracker.set_illum_thr(40f);
        tracker.set_cropFaceSize(100);
        // 设置可检测到人脸偏转角度。依次表示pitch，yaw和row
        tracker.set_eulur_angle_thr(45, 45, 45);
        // 设置可检测的最小人脸阈值
        tracker.set_min_face_size(100);
        // 设置可检测到人脸的阈值：0-1 建议使用默认值，请勿频繁调用
        tracker.set_notFace_thr(0.6f);
        // 设置可检测到人脸遮挡的阈值：0-1 建议使用默认值，请勿频繁调用
        tracker.set_occlu_thr(0.5f);
        // 设置是否进行人脸图片质量检测
        tracker.set_isCheckQuality(true);
        // 设置照片是否活体检测
        tracker.set_isVerifyLive(false);
    }

    /**
     * 注册
     *
     * @param file 人脸图片文件
     */
    private void reg(final File file) {
        // The face account name is the login platform code followed by the person id. faceLogin
        // builds the same string, so registration and verification refer to the same entry.
        String username = mJyUser.getLoginPlatformCode() + mJyUser.getPersonid();
        if (!TextUtils.isEmpty(username)) {
            // The Handler belongs to the calling thread's looper. Registration is therefore sent
            // one second later on that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    faceReg(file, username);
                }
            }, 1000);
        }
    }

    private void faceReg(File file, String username) {
        // Results are only logged, so neither the page nor the user learns whether registration
        // worked. The user's display name is sent along with the account.
        APIService.getInstance().reg(new OnResultListener<RegResult>() {
            @Override
            public void onResult(RegResult result) {
                Log.i("HKX", "faceReg->" + result.getJsonRes());
            }

            @Override
            public void onError(FaceError error) {
                Log.i("HKX", "faceReg->" + error.getErrorMessage());
            }
        }, file, username, mJyUser.getName());
    }

    /**
     * 登录
     *
     * @param filePath 人脸图片路径
     */
    private void faceLogin(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(this, "人脸图片不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        // This builds the same account string as reg.
        String username = mJyUser.getLoginPlatformCode() + mJyUser.getPersonid();
        final File file = new File(filePath);
        if (!file.exists()) {
            Toast.makeText(this, "人脸图片不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        APIService.getInstance().verify(new OnResultListener<RegResult>() {
            @Override
            public void onResult(RegResult result) {
                if (result == null) {
                    Toast.makeText(getApplicationContext(), "未知错误", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                String res = result.getJsonRes();
                Log.d("HKX", "res is:" + res);

                // Starting at 0 means an empty or missing user_list leaves maxScore at 0, which
                // fails the above-80 test.
                double maxScore = 0;
                String user_info = "";

                // An empty JSON response shows no message at all.
                if (!TextUtils.isEmpty(res)) {
                    try {
                        JSONObject obj = new JSONObject(res);
                        JSONObject object = obj.optJSONObject("result");

                        if (object != null) {
                            JSONArray jsonArray = object.optJSONArray("user_list");
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject s = (JSONObject) jsonArray.get(i);
                                if (s != null) {
                                    double score = s.getDouble("score");
                                    // Strictly greater keeps the first of equally scored entries.
                                    // user_info comes from the best-scoring entry.
                                    if (score > maxScore) {
                                        maxScore = score;
                                        s.getString("user_id");
                                        user_info = s.getString("user_info");
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The threshold is exclusive, so a score of exactly 80 is rejected.
                    if (maxScore > 80) {
                        Log.d("HKX", "onResult ok");
                        Toast.makeText(getApplicationContext(), user_info + " 您好！",
                                Toast.LENGTH_SHORT).show();

                    } else {
                        Log.d("HKX", "onResult fail");
                        Toast.makeText(getApplicationContext(),
                                "人脸校验不通过,请确认是否已注册", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onError(FaceError error) {
                error.printStackTrace();
                // On this path the image file is removed only when verification reports an error.
                deleteFace(file);
                // Error code 216611 gets the "please check if registered" message, code 10000 gets
                // the "check network" message, and any other code gets the generic failure
                // message.
                if (error.getErrorCode() == 216611) {
                    Toast.makeText(getApplicationContext(),
                            "人脸校验不通过,请确认是否已注册", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == 10000) {
                    Toast.makeText(getApplicationContext(),
                            "人脸校验不通过,请检查网络后重试", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(),
                            "人脸校验不通过", Toast.LENGTH_SHORT).show();
                }
            }
        }, file, username);
    }

    /**
     * Searches for the face in the image without a given user name, unlike faceLogin, which
     * verifies against one account.
     */
    private void identify(String filePath) {
        int mDetectCount = 0;
        try {
            final File file = new File(filePath);
            APIService.getInstance().identify(new OnResultListener<RegResult>() {
                @Override
                public void onResult(RegResult result) {
                    // The image file is deleted as soon as any result arrives, whether
                    // identification succeeds or fails.
                    deleteFace(file);
                    if (result == null) {
                        // Failure toasts depend on mDetectCount having reached 3.
                        if (mDetectCount >= 3) {
                            Toast.makeText(X5BrowserActivity.this,
                                    "人脸校验不通过,请确认是否已注册", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                    String res = result.getJsonRes();
                    Log.d("HKX", "res is:" + res);

                    double maxScore = 0;
                    String user_info = "";

                    if (!TextUtils.isEmpty(res)) {
                        try {
                            JSONObject obj = new JSONObject(res);
                            JSONObject object = obj.optJSONObject("result");

                            if (object != null) {
                                JSONArray jsonArray = object.optJSONArray("user_list");
                                int len = jsonArray.length();
                                for (int i = 0; i < len; i++) {
                                    JSONObject s = (JSONObject) jsonArray.get(i);
                                    if (s != null) {
                                        double score = s.getDouble("score");
                                        if (score > maxScore) {
                                            maxScore = score;
                                            s.getString("user_id");
                                            user_info = s.getString("user_info");
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        if (maxScore > 80) {
                            Log.d("HKX", "onResult ok");
                            Toast.makeText(getApplicationContext(), user_info + " 您好！", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.d("DetectLoginActivity", "onResult fail");
                            if (mDetectCount >= 3) {
                                Toast.makeText(getApplicationContext(),
                                        "人脸校验不通过,请确认是否已注册", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }
                }

                @Override
                public void onError(FaceError error) {
                    error.printStackTrace();
                    deleteFace(file);
                    // For error 216611 no toast is shown. Instead a result with login_success
                    // false is set, carrying the error code and message for the caller.
                    if (error.getErrorCode() == 216611) {
                        Intent intent = new Intent();
                        intent.putExtra("login_success", false);
                        intent.putExtra("error_code", error.getErrorCode());
                        intent.putExtra("error_msg", error.getErrorMessage());
                        setResult(Activity.RESULT_OK, intent);
                    } else if (mDetectCount >= 3) {
                        if (error.getErrorCode() == 10000) {
                            Toast.makeText(getApplicationContext(),
                                    "人脸校验不通过,请检查网络后重试", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "人脸校验不通过", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, file);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for a null or already missing file. The return value of delete is not checked.
     */
    private void deleteFace(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branch order matters here. The codes checked before the data == null test work without
        // data. That test answers and clears any pending chooser for every later code, so the
        // later branches can read data directly.
        TbsLog.d(TAG, "onActivityResult, requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Photo and video capture for uploads are matched before the null-data check, because the
        // camera delivers its photo in mTempImageFile rather than in data. The media scan
        // broadcast makes the new file visible to galleries.
        if (requestCode == REQUEST_CODE_TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
            if (mTempImageFile != null && mTempImageFile.exists()) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mTempImageFile)));
                ArrayList<String> paths = new ArrayList<>();
                paths.add(mTempImageFile.getAbsolutePath());
                if (!EmptyUtils.isEmpty(paths)) {
                    h5Upload(paths, isToNetDisk, isShowingTips, fileLoaction, isNewUpdateMethod);
                }
            }
        } else if (requestCode == REQUEST_CODE_RECORD_VIDEO && resultCode == Activity.RESULT_OK) {
            // The video recorder reports its file in "outputFilePath".
            String cropFilePath = data.getStringExtra("outputFilePath");
            File cropFile = new File(cropFilePath);
            if (cropFile.exists()) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(cropFile)));
                ArrayList<String> paths = new ArrayList<>();
                paths.add(cropFile.getAbsolutePath());
                if (!EmptyUtils.isEmpty(paths)) {
                    h5Upload(paths, isToNetDisk, isShowingTips, fileLoaction, isNewUpdateMethod);
                }
            }
        } else if (requestCode == REQUEST_CAMERA_RESULT_CODE) {
            // Camera result for the web chooser. It comes before the null-data check because a
            // camera given EXTRA_OUTPUT may return no data. A cancel or a missing temp file
            // answers null. Otherwise the photo goes through ImageUtil.compressImage with 300, and
            // the callback gets one Uri, or an empty array if that yields nothing.
            if (resultCode != Activity.RESULT_OK) {
                if (mUriValueCallbacks != null) {
                    mUriValueCallbacks.onReceiveValue(null);
                }
                mUriValueCallbacks = null;
                return;
            }
            if (mUriValueCallbacks == null) {
                return;
            }
            if (mTempImageFile == null) {
                mUriValueCallbacks.onReceiveValue(null);
                mUriValueCallbacks = null;
                return;
            }

            ImageUtil.compressImage(mTempImageFile.getAbsolutePath(), 300, newBitmap -> {
                mUriValueCallbacks.onReceiveValue(newBitmap == null ? new Uri[0] : new Uri[]{Uri.fromFile(newBitmap)});
                mUriValueCallbacks = null;
            });

        } else if (requestCode == REQUEST_OPEN_GPS_CODE) {
            // 位置权限回调
            checkLocationPermission();
        } else if (requestCode == 300) {
            if (resultCode == Activity.RESULT_OK) {
                // The chooser returns an id and a name. type is 1 for a one-to-one id, 2 for an
                // ordinary group and 3 otherwise, and all three go to choseGroupChatCallBack.
                String id = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                int type = ChatUtils.isC2CIdentifierValidate(id) ? 1
                        : GroupUtils.isOrdinaryGroup(id) ? 2
                        : 3;

                String js = "javascript:mothed.choseGroupChatCallBack('" + escapeJsString(id) + "','" + escapeJsString(name) + "','" + type + "')";
                runOnUiThread(() -> mWebView.evaluateJavascript(js, s -> Log.e("", s)));
            }
        } else if (data == null) {   //data可能为空，需要判断
            // From here on, data is non-null in every branch.
            if (mUriValueCallbacks != null) {
                mUriValueCallbacks.onReceiveValue(null);
            }
            mUriValueCallbacks = null;
            return;
        } else if (requestCode == REQUEST_CODE_DETECT_FACE && resultCode == Activity.RESULT_OK) {  //人脸识别相关
            // The detection screen's image is looked up by a name built from the login platform
            // code and person id plus ".jpg". faceCallbackType, stored by faceCollect, decides
            // what happens to it.
            String filePath = ImageSaveUtil.loadCameraBitmapPath(X5BrowserActivity.this, mJyUser.getLoginPlatformCode() + mJyUser.getPersonid() + ".jpg");
            final File file = new File(filePath);
            if (!file.exists()) {
                Toast.makeText(X5BrowserActivity.this, "文件不存在", Toast.LENGTH_LONG).show();
            } else if (faceCallbackType == 0) {// 人脸注册时，调用该方法
                // Type 0 sends the image to setFaceImage as Base64 without line breaks, because a
                // line break inside the single-quoted script literal would break it. Registration
                // starts only after the script returns.
                String imageBase64 = "";
                try {
                    byte[] buffer = Base64RequestBody.readFile(file);
                    imageBase64 = new String(Base64.encode(buffer, Base64.NO_WRAP));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                String js = "javascript:setFaceImage('" + imageBase64 + "')";
                Log.w(TAG, "js: " + js);
                mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        Log.w(TAG, "js: " + s);
                        reg(file);
                    }
                });
            } else if (1 == faceCallbackType) {//人脸注册时，调用该方法
                // Type 1 uploads the image to the "face" folder under the same account name, then
                // passes "name,fid" to setFaceImageUrl. fid stays empty when the response is null,
                // and an upload failure is silent.
                String fileBuckName = mJyUser.getLoginPlatformCode() + mJyUser.getPersonid();
                TencentCloudUploadUtils.uploadFile(filePath, X5BrowserActivity.this, "face", fileBuckName,
                        new TencentCloudUploadUtils.CosXmlListener() {
                            @Override
                            public void start(COSXMLTask task) {
                            }

                            @Override
                            public void progress(long complete, long target) {
                            }

                            @Override
                            public void success(String name, Object response) {
                                FileCenteResourceResponseBean boxBean = (FileCenteResourceResponseBean) response;
                                String fid = "";
                                if (boxBean != null) {
                                    fid = boxBean.getData().getFid();
                                }
                                String js = "javascript:setFaceImageUrl('" + name + "," + fid + "')";
                                Log.w(TAG, "js: " + js);
                                mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {
                                        Log.w(TAG, "js: " + s);
                                        reg(file);
                                    }
                                });
                            }

                            @Override
                            public void fail(Throwable exception) {

                            }

                            @Override
                            public void complete() {
                            }
                        });
            } else if (2 == faceCallbackType) {    // 人脸登录
                faceLogin(filePath);
            } else if (3 == faceCallbackType) {      //人脸识别
                identify(filePath);
            }
        } else if (requestCode == REQUEST_BLUETOOTHPEN) {
            // The pen screen's images go back to mothed.setPicture through
            // getImageBase64WithoutCompress, with the mFlagId stored by reqBlueToothPen echoed as
            // flagId.
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {    //没选择图片
                    String js = "javascript:mothed.setPicture('')";
                    Log.w(TAG, "js: " + js);
                    mWebView.loadUrl(js);
                } else {
                    ArrayList<String> paths = data.getStringArrayListExtra("filelist");
                    if (paths != null && paths.size() > 0) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("flagId", mFlagId); //h5通过传入的参数，回调h5时原样传回
                            jsonObject.put("fileType", "image"); //是否需要指明文件类型，就字符串，如：image表示图片
                            JSONArray jsonArray = new JSONArray();
                            for (String path : paths) {
                                jsonArray.put(FileUtil.getImageBase64WithoutCompress(path));
                            }
                            jsonObject.put("pic", jsonArray);
                            String js = "javascript:mothed.setPicture('" + jsonObject.toString() + "')";
                            Log.w(TAG, "js: " + js);
                            mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    Log.w(TAG, "js: " + s);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }else if(requestCode==REQUEST_MARK_REFRESH){//画板
            if(resultCode==RESULT_OK){
                // The drawing screen returns a path in "data", which is escaped for the
                // single-quoted literal and passed to paintCompleted.
                String path=data.getStringExtra("data");
                String js = "javascript:mothed.paintCompleted('" + escapeJsString(path) + "')";
                Log.w(TAG, "js: " + js);
                mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        Log.w(TAG, "js: " + s);
                    }
                });
            }
        }else if(requestCode==REQUEST_FOR_QRCODE){
            // Nothing is sent when the scan is cancelled or returns no data.
            if (resultCode == RESULT_OK&&null!=data) {
                //获取扫描结果
                String ruselt = data.getStringExtra("QRCodeResult");
                if (ruselt != null) {
                    // 转义扫描内容，避免被当作脚本执行
                    ruselt = ruselt.replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r");
                }
                // A null result is concatenated as the text null.
                String js = "javascript:scanQRcodeResult('" + ruselt+ "')";
                Log.w(TAG, "evaluateJavascript js: " + js);
                mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        Log.w(TAG, "onReceiveValue js: " + s);
                    }
                });
            }
        } else {
            // Old chooser code: the answer is a single Uri from the "KEY_URI" extra.
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if(null!=data){
                    if(mUriValueCallbacks == null) return;
                    mUriValueCallbacks.onReceiveValue(new Uri[]{data.getParcelableExtra("KEY_URI")});
                }
                mUriValueCallbacks = null;
                return;
            } else if (requestCode == PICK_FROM_FILE) { //选择文件
                //用户取消了选择文件
                if (data == null) {    //没选择文件
                    String js = "javascript:mothed.setFile('')";
                    Log.w(TAG, "js: " + js);
                    mWebView.loadUrl(js);
                    return;
                }
                // Three sources are merged into one array for mothed.setFile. Local files carry
                // their Base64 content, name and extension. Net disk resources and resource infos
                // carry resId and size, with an empty localFilePath.
                ArrayList<String> paths = data.getStringArrayListExtra("paths");
                HashMap<String, ResourcesBean> resources = (HashMap<String, ResourcesBean>) data.getSerializableExtra("resources");
                HashMap<String, ResInfo> resInfo = (HashMap<String, ResInfo>) data.getSerializableExtra("resInfos");
                try {
                    org.json.JSONArray jsonArray = new org.json.JSONArray();
                    if (!EmptyUtils.isEmpty(paths)) {
                        for (String path : paths) {
                            File file = new File(path);
                            if (file.exists()) {
                                String filename = file.getName();
                                // The extension is the text after the last dot, so "a.b.pdf" gives
                                // "pdf". A name with no dot gives the whole name, since
                                // lastIndexOf returns -1.
                                String fileExt = filename.substring(filename.lastIndexOf(".") + 1);
                                org.json.JSONObject jsb = new org.json.JSONObject();
                                jsb.put("localFilePath", FileUtil.getFileBase64(path));
                                jsb.put("name", filename);
                                jsb.put("fileExt", fileExt);
                                jsonArray.put(jsb);
                            }
                        }
                    }

                    if (!EmptyUtils.isEmpty(resources)) {
                        for (ResourcesBean resourcesBean : resources.values()) {
                            org.json.JSONObject jsb = new org.json.JSONObject();
                            jsb.put("name", resourcesBean.getTitle());
                            jsb.put("resId", resourcesBean.getContentId());
                            jsb.put("fileExt", resourcesBean.getFileExt());
                            jsb.put("size", resourcesBean.getFileLength());
                            jsb.put("localFilePath", "");
                            jsonArray.put(jsb);
                        }
                    }

                    if (!EmptyUtils.isEmpty(resInfo)) {
                        for (ResInfo resourcesBean : resInfo.values()) {
                            org.json.JSONObject jsb = new org.json.JSONObject();
                            jsb.put("name", resourcesBean.getTitle());
                            jsb.put("resId", resourcesBean.getResId());
                            jsb.put("fileExt", resourcesBean.getFileExt());
                            jsb.put("size", resourcesBean.getFileLength());
                            jsb.put("localFilePath", "");
                            jsonArray.put(jsb);
                        }
                    }

                    String js = "javascript:mothed.setFile('" + escapeJsString(jsonArray.toString()) + "')";
                    Log.w(TAG, "js: " + js);
                    mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            Log.w(TAG, "js: " + s);
                        }
                    });
                } catch (Exception e) {
                    // Any failure while building the array sends an empty string, so the page is
                    // still answered.
                    String js = "javascript:mothed.setFile('')";
                    Log.w(TAG, "js: " + js);
                    mWebView.loadUrl(js);
                }
            }else if (requestCode == FileManageActivity.SELECT_FILE_REQUEST_CODE) { // 选择文件的回调，普通选择文件
                // File manager result for the web chooser: the "paths" extra becomes Uris.
                if (mUriValueCallbacks == null) return;
                Uri[] uris = processData(data, "paths");
                mUriValueCallbacks.onReceiveValue(uris);
                mUriValueCallbacks = null;
                return;
            } else if (requestCode == REQUEST_GALLERY_FORJS) {//选择照片
                //用户取消了选择照片
                if (data == null) {    //没选择图片
                    String js = "javascript:mothed.setPicture('')";
                    Log.w(TAG, "js: " + js);
                    mWebView.loadUrl(js);
                    return;
                }
                // Images go to the page in one setPicture call, as paths for flag "OPEN" and as
                // getImageBase64 strings otherwise.
                ArrayList<String> paths = data.getStringArrayListExtra("urls");
                if (paths != null && paths.size() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("flagId", mFlagId); //h5通过传入的参数，回调h5时原样传回
                        jsonObject.put("fileType", "image"); //是否需要指明文件类型，就字符串，如：image表示图片
                        JSONArray jsonArray = new JSONArray();
                        for (String path : paths) {
                            if ("OPEN".equals(mFlagId)) {
                                jsonArray.put(path);
                            } else {
                                jsonArray.put(FileUtil.getImageBase64(path));
                            }
                        }
                        jsonObject.put("pic", jsonArray);
                        String js = "javascript:mothed.setPicture('" + jsonObject.toString() + "')";
                        Log.w(TAG, "js: " + js);
                        mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                Log.w(TAG, "js: " + s);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A picked video is sent in a second setPicture call with fileType video, so the
                // page may receive two calls for one pick.
                String video = data.getStringExtra("videos");
                if (!TextUtils.isEmpty(video)) {
                    jsSetFiles(video, mFlagId, "video", "");
                }
            } else if (requestCode == REQUEST_GALLERY_LIBRARY) {
                // Gallery result for the web chooser: the "urls" extra becomes Uris through
                // processData.
                if (mUriValueCallbacks == null) return;
                Uri[] uris = processData(data, "urls");
                mUriValueCallbacks.onReceiveValue(uris);
                mUriValueCallbacks = null;
                return;
            }else if (requestCode == REQUEST_ADD_VIDEO_CODE) { // 视频的回调
                if (mUriValueCallbacks == null) return;
                // Video picker answer for the chooser. Unlike the gallery branches it does not
                // return, so the callback is cleared again at the end of the block.
                Uri[] uris = processData(data, "videoUrls");
                mUriValueCallbacks.onReceiveValue(uris);
                mUriValueCallbacks = null;
            } else if (requestCode == REQUEST_ADD_MUSIC_CODE) { // 音乐的回调
                if (mUriValueCallbacks == null) return;
                Uri[] uris = processData(data, "musicUrls");
                mUriValueCallbacks.onReceiveValue(uris);
                mUriValueCallbacks = null;
            } else if (requestCode == TAKE_PHOTO_SHOTING) {
                // Shooting screen result: capturePath and fileType go to jsSetFiles, and a missing
                // path sends nothing.
                try {
                    String pciPath = data.getStringExtra("capturePath");
                    String fileType = data.getStringExtra("fileType");
                    String firstFrame = data.getStringExtra("firstFrame");//视频首帧
                    if (pciPath != null) {
                        jsSetFiles(pciPath, mFlagId, fileType, firstFrame);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == Activity.RESULT_OK) {  //旧的回调兼容
                // Legacy codes are handled only on RESULT_OK. A cancelled result falls through to
                // the callback clearing at the end.
                switch (requestCode) {
                    case PICK_FROM_CAMERA://拍照
                        // When sysCapture asked for cropping, the photo goes to the system crop
                        // first. The crop result then reaches the page through CROP_FROM_IMAGE.
                        String cameraPath = data.getStringExtra("image_path");
                        if (cameraPath != null) {
                            if (bCrop == true) {
                                startActionCrop(new File(cameraPath));
                            } else {
                                jsSetPicture(cameraPath, mFlagId);
                            }
                        }
                        break;
                    case CROP_FROM_IMAGE:
                        // The crop output in tempFile goes through CompressImage.newImagesPath,
                        // and the new path is sent with the same flag.
                        cameraPath = CompressImage.newImagesPath(tempFile.getAbsolutePath());
                        jsSetPicture(cameraPath, mFlagId);
                        break;
                    case SEND_RANGE_TEACHER://选择老师
                        // Each range chooser hands back its lists, which replace the cached ones
                        // before chooseRangeFinish builds the JSON. The next time a chooser opens,
                        // it starts from these selections.
                        mDisplayList = (ArrayList<ContactSelectedBean>) data.getSerializableExtra("displayList");
                        organizes = (ArrayList<Organize>) data.getSerializableExtra("organizes");
                        chooseRangeFinish("");
                        break;
                    case SEND_RANGE_MANAGER://按年级选择班级
                        mAllGradeList = (ArrayList<Grade>) data.getSerializableExtra("grades");
                        mDisplayList = (ArrayList<ContactSelectedBean>) data.getSerializableExtra("displayList");
                        mSelectGradeList = (ArrayList<GradeInfo>) data.getSerializableExtra("mSelectedGrade");
                        chooseRangeFinish("");
                        break;
                    case SEND_RANGE_CITY_MANAGER://选择标签
                        mDisplayList = (ArrayList<ContactSelectedBean>) data.getSerializableExtra("displayList");
                        chooseItemBeanList = (ArrayList<ChooseItemBean>) data.getSerializableExtra("chooseItemBeanList");
                        chooseRangeFinish("");
                        break;
                    case 14://web选择科目->选择老师事件返回
                        // The page refreshes only when the screen reports onSuccess true.
                        if (data.getBooleanExtra("onSuccess", false)) {
                            mWebView.loadUrl("javascript:Refresh()");
                        }
                        break;
                    case PICK_FROM_CAMERA_QR://二维码扫描加班级
                        try {
                            // The scanned text is parsed as URL parameters. classType "1" sends
                            // orgaId and classCode as groupNumber, and "0" sends classCode. For
                            // example, "...?classType=0&classCode=C1&type=T" yields
                            // {"classType":"0",...,"classCode":"C1","type":"T"}. A missing
                            // classType throws and is caught, so nothing is sent.
                            String result = data.getStringExtra("qr_content");
                            if (!TextUtils.isEmpty(result)) {
                                Map<String, String> map = NetUtil.URLRequest2(result);
                                String classType = map.get("classType");
                                String loginPlatformCode = map.get("loginPlatformCode");
                                String platformCode = map.get("platformCode");
                                String type = map.get("type");
                                JSONObject jsonObject = new JSONObject();
                                if (classType.equals("1")) {//教学班
                                    String orgaId = map.get("orgaId");
                                    String groupNumber = map.get("classCode");
                                    jsonObject.put("classType", "1");
                                    jsonObject.put("loginPlatformCode", loginPlatformCode);
                                    jsonObject.put("platformCode", platformCode);
                                    jsonObject.put("orgaId", orgaId);
                                    jsonObject.put("groupNumber", groupNumber);
                                } else if (classType.equals("0")) {//行政班
                                    String classCode = map.get("classCode");
                                    jsonObject.put("classType", "0");
                                    jsonObject.put("loginPlatformCode", loginPlatformCode);
                                    jsonObject.put("platformCode", platformCode);
                                    jsonObject.put("classCode", classCode);
                                }
                                jsonObject.put("type", type);

                                Log.d("T9", "jsonObject.toString() = " + jsonObject.toString());
                                mWebView.loadUrl("javascript:getClassByScan('" + escapeJsString(jsonObject.toString()) + "')");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case SHOTING_VIDEO_OR_IMAGE:  //拍照、短视频
                        // A photo sets uploadFileType to 0 and a video to 1. Any other type keeps
                        // the previous value for the upload.
                        String localPath = data.getStringExtra("capturePath");
                        String _fileType = data.getStringExtra("fileType");
                        ArrayList<String> paths1=new ArrayList<>();
                        paths1.add(localPath);
                        if (!EmptyUtils.isEmpty(paths1)) {
                            if("image".equals(_fileType)){
                                uploadFileType=0;
                            }else if("video".equals(_fileType)){
                                uploadFileType=1;
                            }
                            h5Upload(paths1, isToNetDisk, isShowingTips, fileLoaction, isNewUpdateMethod);
                        }
                        break;
                    case CHOOSE_VIDEO_OR_IMAGE:    //选择视频、图片  选择文件
                        // A returned video takes priority and is uploaded alone as type 1.
                        // Otherwise the image list is uploaded as type 0.
                        String videoPath = data.getStringExtra("videos");
                        ArrayList<String> urls=new ArrayList<>();
                        if (TextUtils.isEmpty(videoPath)) {
                            urls=data.getStringArrayListExtra("urls");
                            uploadFileType=0;
                        }else {
                            urls.add(videoPath);
                            uploadFileType=1;
                        }
                        if (!EmptyUtils.isEmpty(urls)) {
                            h5Upload(urls, isToNetDisk, isShowingTips, fileLoaction, isNewUpdateMethod);
                        }
                        break;
                    case 100:   //录音
                        // Request code 100 returns an audio path in "musicUrls", which is sent to
                        // the page as audio.
                        String audio = data.getStringExtra("musicUrls");
                        if (!TextUtils.isEmpty(audio)) {
                            jsSetFiles(audio, mFlagId, "audio");
                        }
                        break;
                    case REQUEST_PIC_UPLOAD_CODE:   //系统相机回来
                        // Upload result codes: images arrive in "urls", videos in "paths" and a
                        // recording in "musicUrls". Each is uploaded with the settings stored when
                        // the picker opened.
                        ArrayList<String> paths2 = data.getStringArrayListExtra("urls");
                        if (!EmptyUtils.isEmpty(paths2)) {
                            h5Upload(paths2, isToNetDisk, isShowingTips, fileLoaction, isNewUpdateMethod);
                        }
                        break;
                    case REQUEST_VIDEO_UPLOAD_CODE:  //相册回来
                        ArrayList<String> paths3 = data.getStringArrayListExtra("paths");
                        if (!EmptyUtils.isEmpty(paths3)) {
                            h5Upload(paths3, isToNetDisk, isShowingTips, fileLoaction, isNewUpdateMethod);
                        }
                        break;
                    case REQUEST_MP3_UPLOAD_CODE:   //录音回来
                        ArrayList<String> paths4 = new ArrayList<>();
                        String audioPath = data.getStringExtra("musicUrls");
                        if (!EmptyUtils.isEmpty(audioPath)) {
                            paths4.add(audioPath);
                            h5Upload(paths4, isToNetDisk, isShowingTips, fileLoaction, isNewUpdateMethod);
                        }
                        break;
                    case REQUEST_FILE_UPLOAD_CODE:   //文件选择器回来
                        // Local paths, net disk resources and resource infos are uploaded in turn.
                        // Resource infos are first copied field by field into ResourcesBean,
                        // skipping null entries, so they can go through the same net disk upload.
                        ArrayList<String> paths5 = data.getStringArrayListExtra("paths");
                        List<ResourcesBean> resList = (List<ResourcesBean>) data.getSerializableExtra("resList");
                        HashMap<String,ResInfo> resInfos=(HashMap<String, ResInfo>) data.getSerializableExtra("resInfos");
                        if (!EmptyUtils.isEmpty(paths5)) {
                            h5Upload(paths5, isToNetDisk, isShowingTips, fileLoaction, isNewUpdateMethod);
                        }
                        if (!EmptyUtils.isEmpty(resList)) {
                            h5UploadNetDisk(resList, isToNetDisk, isShowingTips, fileLoaction, isNewUpdateMethod);
                        }
                        if (EmptyUtils.isNotEmpty(resInfos)){
                            List<ResourcesBean> resourcesBeans=new ArrayList<>();
                            for (Map.Entry<String, ResInfo> entry: resInfos.entrySet()) {
                                ResInfo resInfo =entry.getValue();
                                if (resInfo!=null){
                                    ResourcesBean resourcesBean=new ResourcesBean();
                                    resourcesBean.setTitle(resInfo.getTitle());
                                    resourcesBean.setFileExt(resInfo.getFileExt());
                                    resourcesBean.setFid(resInfo.getFid());
                                    resourcesBean.setFileMd5(resInfo.getMd5());
                                    resourcesBean.setDownUrl(resInfo.downUrl);
                                    resourcesBean.setFileLength(resInfo.getFileLength());
                                    resourcesBean.setResId(resInfo.getResId());
                                    resourcesBeans.add(resourcesBean);
                                }
                            }
                            if (EmptyUtils.isNotEmpty(resourcesBeans)){
                                h5UploadNetDisk(resourcesBeans, isToNetDisk, isShowingTips, fileLoaction, isNewUpdateMethod);
                            }
                        }
                        break;
                }
            }
            // Branches in this final block that do not return end here, which clears the chooser
            // callback so no stale callback survives an unrelated result.
            mUriValueCallbacks = null;
        }
    }

    private static String escapeJsString(String value) {
        // Escapes text for a single-quoted JavaScript literal: "it's" becomes it\'s, and a newline
        // becomes a backslash followed by n. U+2028 and U+2029 are escaped too, because they end a
        // literal in JavaScript source. Null is returned as null and prints as the text null when
        // concatenated.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /**
     * Reuses the single H5UploadHelper when one exists and only re-initialises it. The null path
     * list means the helper works from resList, not from local files.
     */
    private void h5UploadNetDisk(List<ResourcesBean> resList, int isToNetDisk, int isShowingTips, int fileLoaction, boolean isNewUpdateMethod) {
        if (h5UploadHelper == null) {
            h5UploadHelper = H5UploadHelper.getInstance(X5BrowserActivity.this, null, isToNetDisk, isShowingTips, fileLoaction, isNewUpdateMethod);
        } else {
            h5UploadHelper.init(X5BrowserActivity.this, null, isToNetDisk, isShowingTips, fileLoaction, isNewUpdateMethod);
        }
        // Files already on the net disk are handed to the helper as ResourcesBean entries, with no
        // local upload.
        h5UploadHelper.uploadSuccessNetDiskFiles(resList);
    }

    /**
     * The helper is created once and re-initialised on later calls, so settings from an earlier
     * upload are replaced, not kept.
     */
    private void h5Upload(List<String> path, int isToNetDisk, int isShowingTips, int fileLoaction, boolean isNewUpdateMethod) {
        if (h5UploadHelper == null) {
            h5UploadHelper = H5UploadHelper.getInstance(X5BrowserActivity.this, path, isToNetDisk, isShowingTips, fileLoaction, isNewUpdateMethod);
        } else {
            h5UploadHelper.init(X5BrowserActivity.this, path, isToNetDisk, isShowingTips, fileLoaction, isNewUpdateMethod);
        }
        // The per-file callback is installed only for resource types 5 and 6. For other types the
        // upload runs with no callback, so the page is never told about the resulting file ids.
        if (extra_type == 5 || extra_type == 6) {
            h5UploadHelper.setUploadCallBack(new H5UploadHelper.UploadCallBack() {
                @Override
                public void onSuccess(List<H5UploadHelper.UploadFile> uploadFiles) {
                    for (H5UploadHelper.UploadFile file : uploadFiles) {
                        try {
                            // Each uploaded file becomes a JSON object for the page's fixResId,
                            // with resType taken from extra_type and the user's cloud upload flag.
                            JsonObject resBeanObj = new JsonObject();
                            resBeanObj.addProperty("fid", file.fid);
                            resBeanObj.addProperty("resType", extra_type);
                            resBeanObj.addProperty("downUrl", file.fileUrl);
                            resBeanObj.addProperty("md5", file.md5);
                            resBeanObj.addProperty("localpath", file.localpath);
                            resBeanObj.addProperty("isBaiduCloud", mJyUser.isUniversalUploadBaiduCloud());
                            // Only files that came back with a non-empty fid are passed to the
                            // page. The rest are dropped without notice.
                            if (!TextUtils.isEmpty(file.fid)) {
                                fixResId(resBeanObj);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFail() {

                }
            });
        }
        // The callback is set before uploadFile starts, so it is in place when results arrive.
        h5UploadHelper.uploadFile();
    }

    /**
     * For flagId "OPEN" the page receives the file path itself. For every other flag it receives
     * the image as Base64 in the same "pic" array.
     */
    private void jsSetPicture(String filePath, String mFlagId) {
        try {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("flagId", mFlagId);
                JSONArray jsonArray = new JSONArray();
                if ("OPEN".equals(mFlagId)) {
                    jsonArray.put(filePath);
                } else {
                    jsonArray.put(FileUtil.getImageBase64(filePath));
                }
                jsonObject.put("pic", jsonArray);
                // The JSON is embedded inside a single-quoted JS string literal, so a quote in the
                // path or flag would end the literal early.
                String js = "javascript:mothed.setPicture('" + jsonObject.toString() + "')";
                Log.w(TAG, "js: " + js);
                mWebView.loadUrl(js);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void jsSetFiles(String filePath, String mFlagId, final String fileType) {
        // Three-argument form that passes no first frame.
        jsSetFiles(filePath, mFlagId, fileType, null);
    }

    /**
     * Sends one media file to the page as Base64, chosen by fileType. A fileType other than video,
     * image or audio sends an empty string, not an error. firstFrame is accepted but not used
     * here.
     */
    private void jsSetFiles(String filePath, String mFlagId, final String fileType, String firstFrame) {
        try {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("flagId", mFlagId);
                jsonObject.put("fileType", fileType);
                JSONArray jsonArray = new JSONArray();
                String audioContent = "";
                if ("video".equals(fileType)) {
                    audioContent = FileUtil.getVideoBase64(filePath);
                } else if ("image".equals(fileType)) {
                    audioContent = FileUtil.getImageBase64(filePath);
                } else if ("audio".equals(fileType)) {
                    audioContent = FileUtil.getMicBase64(filePath);
                }
                jsonArray.put(audioContent);
                jsonObject.put("pic", jsonArray);
                String js = "javascript:mothed.setPicture('" + jsonObject.toString() + "')";
                Log.w(TAG, "js: " + js);
                // evaluateJavascript is used here, unlike jsSetPicture, so the page's return value
                // can be logged.
                mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Log.w(TAG, "js: " + value);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 调系统裁减
     *
     * @param photoFile 待裁剪图片
     */
    private void startActionCrop(File photoFile) {
        // Starts the system crop action. The result comes back with request code 10 and is written
        // to tmpCrop.jpg, which is overwritten on every crop.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // MiscUtils.getCameraUri builds the Uri of the photo that is handed to the crop app.
        Uri uri = MiscUtils.getCameraUri(getActivity(), photoFile);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", false);
        tempFile = new File(LocalFileControl.getInstance(this).getUserPhotoPath() + "/tmpCrop.jpg");
        Uri fileUri = MiscUtils.getCameraUri(getActivity(), tempFile);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("return-data", false);
        // Every activity that can handle the crop intent is granted read and write access to the
        // output URI, because the crop app writes into this app's file.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        startActivityForResult(intent, CROP_FROM_IMAGE);
    }

    /**
     * Reloads only when the new intent carries a data URI and the web view already exists; any
     * other re-delivered intent leaves the current page and the stored intent untouched.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        if (intent != null && mWebView != null && intent.getData() != null) {
            setIntent(intent);
            initPage();
        }
    }

    @Override
    protected void onDestroy() {
        // The page is replaced with an empty URL and child views removed before destroy(), so the
        // web view is emptied before it is released.
        if (mWebView != null) {
            mWebView.loadUrl("");
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        // Unregistered here because the three onEventMainThread subscribers touch mWebView and
        // mJyUser, which must not receive events after destroy.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Runs only while a recording is active (flag true). If stop() throws
        // IllegalStateException, the recorder is swapped for a fresh instance, so release() below
        // always runs on a non-null object.
        if (recorder != null && flag) {
            try {
                recorder.stop();
            } catch (IllegalStateException e) {
                recorder = null;
                recorder = new MediaRecorder();
            }
            recorder.release();
            recorder = null;
        }
        // The player is stopped and released even when it has finished playing, then cleared so
        // that a later IplayAudio starts from a new instance.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        super.onStop();
    }

    private void goNext() {
        // The "ifhaslogin" preference picks the next screen: login when it is false or absent, the
        // main screen otherwise. nextPage then finishes this screen.
        if (!EyuPreference.I().getBoolean("ifhaslogin", false)) {
            // 未登录
            nextPage(LoginNewActivity.class);
        } else {
            // 已登录
            nextPage(MainActivity.class);
        }
    }

    @Override
    public void nextPage(Class<?> clazz) {
        // Starts the target and closes this screen, so returning from the target does not come
        // back here.
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        // The download URL is opened in an external viewer only after the user confirms, and only
        // when it starts with "http" (case-insensitive), which covers both http and https.
        MessageDialogUtils.showTipsDialog(this, "安全提示!", "您正在尝试下载文件，如非您主动操作，请点击\"拒绝下载\"！", "拒绝下载！", "前往下载！", () -> {
            if (EmptyUtils.isNotEmpty(url) && url.toLowerCase().startsWith("http")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else {
                ToastUtil.showToast("非法的下载地址！" + url);
            }
        });
    }

    private void openChooseVideo() {
        Intent intent = new Intent(X5BrowserActivity.this, VideoChooseActivity.class);
        intent.putExtra("uploadVideo", false);
        // The new web view allows picking up to 9 videos; the older one allows 1.
        if (isNewWebwiew) {
            intent.putExtra("limit", 9);
        } else {
            intent.putExtra("limit", 1);
        }
        // maxLength is whatever uploadImage last stored, or 0 if it has not run.
        intent.putExtra("maxLength", maxLength);
        startActivityForResult(intent, REQUEST_ADD_VIDEO_CODE);
    }

    private void openChooseMusic() {
        // The audio screen answers through REQUEST_ADD_MUSIC_CODE with "musicUrls"; isUpload is
        // false.
        Intent intent = new Intent(X5BrowserActivity.this, UploadAudioFrequencyActivity.class);
        intent.putExtra("isUpload", false);
        startActivityForResult(intent, REQUEST_ADD_MUSIC_CODE);
    }


    private void openLoaclVideo() {
        // Started by action string with startActivity, not for a result, so no answer comes back
        // through onActivityResult.
        Intent intent = new Intent("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_UNIVERSAL_JIAXIAOBANG_shanghai");
        intent.putExtra("UserId", mJyUser.getPersonid());
        intent.putExtra("maxLength", maxLength);
        startActivity(intent);
    }


    /**
     * Only creates the JS interface when the user uploads to Baidu cloud and none exists yet. It
     * does not open a gallery itself.
     */
    private void openCustomGallery() {
        if (mJyUser.isUniversalUploadBaiduCloud() && jslistener == null) {
            jslistener = new JInterface();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        // Acts only on bundles whose upload_status equals Constant.UPLOAD_SUCCESS. The MD5 is
        // computed again from the local file, not taken from the event.
        if (bundle != null && Constant.UPLOAD_SUCCESS.equals(bundle.getString("upload_status"))) {
            // Every Bundle posted on the bus reaches this method, including the Bundles this class
            // posts itself from returnAppwithRefresh and sendFlashPageMsg. Those carry no
            // upload_status and are ignored.
            String extraInfo = bundle.getString("extra_info");
            Log.d("T9", "extraInfo = " + extraInfo);

            try {
                JSONObject extraObject = new JSONObject(extraInfo);
                String resId = extraObject.optString("resourceUrl");
                String downUrl = extraObject.optString("downUrl");
                String localpath = extraObject.optString("localpath");
                File file = new File(localpath);
                String fileMd5 = FileUtil.getFileMD5(file);
                JsonObject resBeanObj = new JsonObject();
                resBeanObj.addProperty("fid", resId);
                resBeanObj.addProperty("resType", extra_type);
                resBeanObj.addProperty("downUrl", downUrl);
                resBeanObj.addProperty("md5", fileMd5);
                resBeanObj.addProperty("localpath", localpath);
                resBeanObj.addProperty("isBaiduCloud", mJyUser.isUniversalUploadBaiduCloud());
                // The page is only told about uploads that returned a non-empty resourceUrl.
                if (!TextUtils.isEmpty(resId)) {
                    fixResId(resBeanObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 智能监测刷新h5
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        // Sends "000000", the same code that getResDetail treats as success, to tell the page that
        // the refresh check finished.
        if (eventMessage.getEventType().equals("refresh_h5")) {
            LogUtils.e("智能检测h5刷新");
            String code = "000000";
            runOnUiThread(() -> {
                mWebView.evaluateJavascript("javascript:mothed.markFinishCallBack('" + code + "')", result -> {
                    LogUtils.e("", result);
                });
            });

        }
    }

    /**
     * The Gson object is turned into its JSON text and passed to the page-level fixResId function
     * as a single-quoted string.
     */
    private void fixResId(JsonObject resBeanObj) {
        // The Gson object's text goes inside single quotes. For example, {"fid":"F1"} becomes
        // javascript:fixResId ('{"fid":"F1"}').
        mWebView.loadUrl("javascript:fixResId ('" + resBeanObj + "')");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Intent intent) {
        // Handles only intents marked with Use_Camera_flag. A multiple-pick action opens the image
        // preview; anything else answers the pending file chooser.
        if (intent != null && intent.getBooleanExtra("Use_Camera_flag", false)) {
            String action = intent.getStringExtra("action");
            boolean useCameraFlag = intent.getBooleanExtra("Use_Camera_flag", false);
            if (!TextUtils.isEmpty(action) && "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_UNIVERSAL_JIAXIAOBANG_shanghai".equals(action) && useCameraFlag) {
                String path = intent.getStringExtra("image_path");
                // Multiple-pick results open an image preview for the user instead of answering
                // the chooser.
                ImagePreviewActivity.launchDefault(this, path, mJyUser.getPersonid());
            } else {
                String path = intent.getStringExtra("image_path");
                try {
                    String tempSinglePath = CompressImage.compressedImagePath(path);
                    // The chooser callback receives one compressed image and is then cleared, so
                    // each callback is answered at most once. If compression yields null, the
                    // callback stays pending.
                    if (tempSinglePath != null) {
                        Uri result = Uri.parse(tempSinglePath);
                        try {
                            // A null callback throws here and the exception is caught. The field
                            // is cleared either way.
                            mUriValueCallbacks.onReceiveValue(new Uri[]{result});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mUriValueCallbacks = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Advertising pages go to the login or main page before finishing, so closing the ad does not
     * leave the app with no screen.
     */
    private void finishThisPage() {
        if (isAdvertisingActivity) {
            goNext();
        }
        // The exit event uses the intent title, even when the page supplied a different one.
        onAnalytics(1, mTitleName);
        finish();
    }

    /**
     * whichButton 0 records with the camera (request code 16) after the permission check, 1 opens
     * the video gallery with the given limit, 2 opens local videos, and 3 opens audio upload.
     * Other values do nothing.
     */
    private void addPicture(int whichButton, int limit) {
        switch (whichButton) {
            case 0:
                // Camera recording needs the video permissions. If they are missing,
                // checkPermissions asks for them with code 100, and the camera is not opened here.
                if (checkVideoPermissions()) {
                    Intent intent = new Intent(this, CameraActivity.class);
                    intent.putExtra("forResult", true);
                    this.startActivityForResult(intent, TAKE_PHOTO_SHOTING);
                } else {
                    checkPermissions(100, PermissionsUtil.PERMISSIONS_RECORD_VIDEO);
                }

                break;
            case 1:
                openJSVideoGallery(limit);
                break;

            case 2:
                openLoaclVideo();
                break;
            case 3:
                UploadAudioFrequencyActivity.launchSelf(this);
                break;
            default:
                break;
        }

    }

    private void startActionCamera() {
        // UseCameraActivity answers through PICK_FROM_CAMERA with "image_path".
        Intent intent = new Intent(X5BrowserActivity.this, UseCameraActivity.class);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    /**
     * The request is started on the UI thread. Any result other than "000000" is thrown into the
     * catch block, so bad codes and parse errors reach the same failure toast.
     */
    private void getResDetail(String cmsUrl, final String resId) {
        // A missing "data" object throws inside the try and leads to the same failure toast.
        runOnUiThread(() -> CommonApi.getInstance().getResDetail(this, this, cmsUrl, resId, new CommonApi.CallBack<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String resultCode = jsonObject.optString("result");
                    if (!"000000".equals(resultCode)) {
                        throw new Exception();
                    }

                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    ResourcesBean rb = new ResourcesBean();
                    rb.setResId(dataObject.optString("resId"));
                    rb.setTitle(dataObject.optString("title"));
                    rb.setFileExt(dataObject.optString("fileExt"));
                    rb.setFileLength(dataObject.optLong("fileLength"));
                    rb.setFileMd5(dataObject.optString("fileMd5"));
                    rb.setHtml4Path(dataObject.optString("html4Path"));
                    rb.setFormat(dataObject.optString("formatId"));
                    ResourcesDetailDefaultActivity.launchActivity(X5BrowserActivity.this, rb);
                } catch (Exception e) {
                    onFail(e.getMessage());
                }
            }

            @Override
            public void onFail(String error) {
                ToastUtil.showToast("获取资源详情失败");
            }
        }));
    }

    /**
     * Menu taps are matched by their label text, so each label must stay unique among the items.
     * The netdisk entry exists only when showNetdisk is true, and it casts activity to
     * LifecycleProvider.
     */
    public static void shareUrl(Activity activity, final String title, final String content, final String articleUrl, final String imgUrl,
                                boolean showNetdisk) {

        List<OperateItem> operateItemList = new ArrayList<>();
        final String url = articleUrl;
        operateItemList.add(new OperateItem(activity.getString(R.string.copy_link), R.drawable.share_btn_copy));
        operateItemList.add(new OperateItem(activity.getString(R.string.browser), R.drawable.share_btn_browser));
        operateItemList.add(new OperateItem(activity.getString(R.string.system_share), R.drawable.share_btn_system_share));
        operateItemList.add(new OperateItem(activity.getString(R.string.system_share_class), R.drawable.share_btn_system_share_class));
        if (showNetdisk) {
            operateItemList.add(new OperateItem(activity.getString(R.string.system_share_netdisk), R.drawable.share_btn_system_share_netdisk));
        }

        // ShareBean type 0 carries the title, content, URL and image to the share dialog, and the
        // listener receives the label that was tapped.
        ShareUtils shareUtils = new ShareUtils(activity);
        shareUtils.share(operateItemList, new ShareUtils.ShareDialogListener() {
            @Override
            public void click(String item) {
                if (activity.getString(R.string.copy_link).equals(item)) {
                    // Copy link puts the URL on the clipboard, and browser opens it with
                    // ACTION_VIEW. The two system entries go through FileUtil.shareLink and
                    // MobClass.push with a ".url" extension.
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(url);
                    ToastUtil.showToast(activity, R.string.already_copy_clipboard);
                } else if (activity.getString(R.string.browser).equals(item)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                } else if (activity.getString(R.string.system_share).equals(item)) {
                    FileUtil.shareLink(activity, articleUrl, title);
                } else if (activity.getString(R.string.system_share_class).equals(item)) {
                    MobClass.push(activity, articleUrl, title, ".url", true);
                } else if (activity.getString(R.string.system_share_netdisk).equals(item)) {
                    FileMenuUtil.saveLinkResToNetdisk((LifecycleProvider) activity, articleUrl, title);
                }
            }
        }, new ShareBean(0, title, content, articleUrl, imgUrl));
    }

    /**
     * Each recording gets a new file named from the current date string plus "audio.amr". Any
     * recording or playback already running is stopped first.
     */
    public void IstartRecord() {
        AUDIO_PATH_NAME = FileUtil.getAudioFilePath() + File.separator + DateUtil.getCurDateString2() + "audio.amr";
        try {
            // The previous recorder is stopped and released only while flag marks it as recording.
            // Errors are logged, and recording starts anyway.
            if (recorder != null && flag) {
                recorder.stop();
                recorder.reset();
                recorder.release();
            }
        } catch (Exception e) {
            Log.e("gxs", "recorder：" + e.toString());
        }


        try {
            if (player != null && player.isPlaying()) {
                player.stop();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            Log.e("gxs", "player：" + e.toString());
        }


        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // AMR narrow-band works at an 8000 Hz sample rate, which is why the rate below is
            // fixed at 8000.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioEncodingBitRate(16);
            recorder.setAudioSamplingRate(8000);
            recorder.setOutputFile(AUDIO_PATH_NAME);
            recorder.prepare();
            recorder.start();
            // flag becomes true only after start succeeds, so onStop never stops a recorder that
            // failed to start.
            flag = true;
        } catch (Exception e) {
            Log.e("mmm", "recorder:  " + e.toString());
            // On failure a message with what 0 and an empty obj is sent, and audioHandler ignores
            // that value.
            Message msg = new Message();
            msg.obj = "";
            audioHandler.sendMessage(msg);
        }
    }


    /**
     * Stops the recorder and sends the recording to the page as Base64 through vm.recordCallback.
     * The handler message has what 1 and carries the script text in obj.
     */
    public void IstopRecord() {
        try {
            Log.e("mmm", "stopRecord:  0");
            if (recorder != null) {
                try {
                    recorder.stop();
                    recorder.reset();
                    recorder.release();
                    // flag is cleared only when stop, reset and release all succeed.
                    flag = false;
                } catch (Exception e1) {
                    Log.e("mmm", "recorder:  " + e1.toString());
                }

            }
            Log.e("mmm", "stopRecord:  1");
            // The whole recording is read into Base64. A missing or unreadable file gives null,
            // which the script below carries as the text null.
            String audioContent = fileToBase64(new File(AUDIO_PATH_NAME));

            Log.e("mmm", "js:  " + audioContent);

            String js = "javascript:vm.recordCallback('" + audioContent + "')";
            Log.e("mmm", "js:  " + js);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = js;
            // The script is handed to audioHandler, which runs it on the UI thread whichever
            // thread called this method.
            audioHandler.sendMessage(msg);
            Log.e("mmm", "stopRecord:  2");
        } catch (Exception e) {
            Log.e("mmm", "stopRecord:  " + e.toString());
        }

    }

    /**
     * Plays the last recorded file. When playback finishes, a message with what 2 is sent to
     * audioHandler.
     */
    public void IplayAudio() {
        player = new MediaPlayer();
        try {
            // Playback starts from AUDIO_PATH_NAME. Failures, including an empty path before any
            // recording, are only logged.
            player.setDataSource(AUDIO_PATH_NAME);
            player.prepare();
            player.start();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d("mmm", "播放完毕");
                    Message msg = new Message();
                    msg.what = 2;
                    audioHandler.sendMessage(msg);
                }
            });
        } catch (Exception e) {
            Log.e("mmm", "IplayAudio:  " + e.toString());
        }
    }

    /**
     * This releases the player and clears the field so a second call does nothing. Message 2 tells
     * audioHandler that playback stopped; it is sent only when a player existed and stop and
     * release did not throw.
     */
    public void IstopAudio() {

        if (player != null) {

            try {
                player.stop();

                player.release();
                player = null;
                android.os.Message msg = new android.os.Message();
                msg.what = 2;
                audioHandler.sendMessage(msg);
            } catch (Exception e) {
                Log.e("mmm", "IstopAudio:  " + e.toString());
            }

        }
    }


    /**
     * 文件编码为Base64字符串
     *
     * @param fileName
     */
    public static String fileToBase64(File fileName) {
        // Reads the file with a single read sized by available(), which for a local file is
        // normally its remaining length. Any I/O error returns null, and the stream is closed in
        // finally.
        String base64 = null;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(fileName);
            // available()获取字节数组的长度；返回此输入流的字节数。
            byte[] buffer = new byte[inputStream.available()];
            // read()从输入流中读取该数组的大小的数据
            int length = inputStream.read(buffer);
            // 把byte数组编码为BASE64字符串
            base64 = net.cylalix.app.eyu.utils.Base64.encodeToString(buffer, 0, length, 0);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }

    private void chooseRangeFinish(String time) {
        // Builds the range object and display text for rangelevel from the chooser lists, then
        // calls the page's chooseRangeFinish. Levels 3 and 4 read chooseItemBeanList, 5 reads
        // mAllGradeList and mDisplayList, and 8 reads mDisplayList. At level 8, a class "C1" and a
        // person "P1" give classes [C1], peoples [P1] and the text "C1、P1".
        rangeBean rb = new rangeBean();
        rb.setLevel(rangelevel);
        StringBuilder rangestr = new StringBuilder();
        if (rangelevel.equals("3") || rangelevel.equals("4")) {
            if (chooseItemBeanList != null && chooseItemBeanList.size() > 0) {
                ArrayList<rangeBean.AreasBean> arbcList = new ArrayList<>();
                ArrayList<rangeBean.SchoolsBean> srbcList = new ArrayList<>();
                for (int i = 0; i < chooseItemBeanList.size(); i++) {
                    if (chooseItemBeanList.get(i).getType().equals("area")) {
                        if (chooseItemBeanList.get(i).isChoose()) {
                            // An area whose name contains "市直属" is the synthetic entry added in
                            // getDefSendCityManagerRangeData. Choosing it sends each of its
                            // schools individually rather than an area id.
                            if (chooseItemBeanList.get(i).getName().contains("市直属")) {
                                for (int j = 0; j < chooseItemBeanList.get(i).getList().size(); j++) {
                                    rangeBean.SchoolsBean srbcb = new rangeBean.SchoolsBean();
                                    srbcb.setId(chooseItemBeanList.get(i).getList().get(j).getOrgaid());
                                    srbcb.setName(chooseItemBeanList.get(i).getList().get(j).getOrganame());
                                    srbcb.setAreaCode(chooseItemBeanList.get(i).getAreacode());
                                    srbcb.setAreaName(chooseItemBeanList.get(i).getName());
                                    srbcList.add(srbcb);
                                }
                                // The display text uses the entry's organame, which buildAreaName
                                // sets equal to its name. The schools added above are listed in
                                // the JSON but not in the text.
                                rangestr.append(chooseItemBeanList.get(i).getOrganame());
                                rangestr.append("、");
                            } else { // 区域
                                rangeBean.AreasBean rbcb = new rangeBean.AreasBean();
                                rbcb.setId(chooseItemBeanList.get(i).getOrgaid());
                                rbcb.setName(chooseItemBeanList.get(i).getOrganame());
                                rbcb.setAreacode(chooseItemBeanList.get(i).getAreacode());
                                arbcList.add(rbcb);
                                rangestr.append(rbcb.getName());
                                rangestr.append("、");
                            }
                        } else {
                            // When an area is not wholly chosen, only its individually chosen
                            // schools are sent. They take the area's code and name, because
                            // schools under an area carry none of their own.
                            if (chooseItemBeanList.get(i).getList().size() > 0) {
                                for (int j = 0; j < chooseItemBeanList.get(i).getList().size(); j++) {
                                    if (chooseItemBeanList.get(i).getList().get(j).isChoose()) {
                                        rangeBean.SchoolsBean srbcb = new rangeBean.SchoolsBean();
                                        srbcb.setId(chooseItemBeanList.get(i).getList().get(j).getOrgaid());
                                        srbcb.setName(chooseItemBeanList.get(i).getList().get(j).getOrganame());
                                        srbcb.setAreaCode(chooseItemBeanList.get(i).getAreacode());
                                        srbcb.setAreaName(chooseItemBeanList.get(i).getName());
                                        srbcList.add(srbcb);
                                        rangestr.append(srbcb.getName());
                                        rangestr.append("、");
                                    }
                                }
                            }
                        }
                    } else if (chooseItemBeanList.get(i).getType().equals("school")) {
                        if (chooseItemBeanList.get(i).isChoose()) {
                            rangeBean.SchoolsBean srbcb = new rangeBean.SchoolsBean();
                            srbcb.setId(chooseItemBeanList.get(i).getOrgaid());
                            srbcb.setName(chooseItemBeanList.get(i).getOrganame());
                            // Plain school items come from buildSchoolName, where areacode is set
                            // from a city code. The JSON instead uses the current user's area code
                            // and name for them.
                            srbcb.setAreaCode(mJyUser.getAreaCode());
                            srbcb.setAreaName(mJyUser.getAreaName());
                            srbcList.add(srbcb);
                            rangestr.append(srbcb.getName());
                            rangestr.append("、");
                        }
                    }
                }
                if (arbcList.size() > 0) {
                    rb.setAreas(arbcList);
                }
                if (srbcList.size() > 0) {
                    rb.setSchools(srbcList);
                }
            }
        } else if (rangelevel.equals("5")) {
            if (mAllGradeList != null && mAllGradeList.size() > 0) {
                ArrayList<rangeBean.ClassesBean> rbcList = new ArrayList<>();
                for (int i = 0; i < mAllGradeList.size(); i++) {
                    if (mAllGradeList.get(i).getList() != null && mAllGradeList.get(i).getList().size() > 0) {
                        for (int j = 0; j < mAllGradeList.get(i).getList().size(); j++) {
                            if (mAllGradeList.get(i).getList().get(j).isChoose()) {
                                rangeBean.ClassesBean rbcb = new rangeBean.ClassesBean();
                                rbcb.setId(mAllGradeList.get(i).getList().get(j).getClassId());
                                rbcb.setName(mAllGradeList.get(i).getList().get(j).getClassName());
                                rbcList.add(rbcb);

                            }
                        }
                    }
                }
                // For level 5 the display text comes from mDisplayList, not from the chosen
                // classes. The two lists are kept in step by the chooser screen.
                if (mDisplayList != null && mDisplayList.size() > 0) {
                    for (int i = 0; i < mDisplayList.size(); i++) {
                        rangestr.append(mDisplayList.get(i).getName());
                        rangestr.append("、");
                    }
                }
                // Classes are always set at level 5, even as an empty list. This differs from
                // levels 3, 4 and 8, which leave a field unset when nothing is chosen.
                rb.setClasses(rbcList);
            }
        } else if (rangelevel.equals("8")) {
            if (mDisplayList != null && mDisplayList.size() > 0) {
                ArrayList<rangeBean.ClassesBean> rbcList = new ArrayList<>();
                ArrayList<rangeBean.PeoplesBean> peorbcList = new ArrayList<>();
                for (int i = 0; i < mDisplayList.size(); i++) {
                    // Organization entries become classes and all others become people; both are
                    // shown in the text in list order.
                    if (mDisplayList.get(i).isOrganize()) {
                        rangeBean.ClassesBean rbcb = new rangeBean.ClassesBean();
                        rbcb.setId(mDisplayList.get(i).getId());
                        rbcb.setName(mDisplayList.get(i).getName());
                        rbcList.add(rbcb);
                        rangestr.append(rbcb.getName());
                        rangestr.append("、");
                    } else {
                        rangeBean.PeoplesBean rbcb = new rangeBean.PeoplesBean();
                        rbcb.setId(mDisplayList.get(i).getId());
                        rbcb.setName(mDisplayList.get(i).getName());
                        peorbcList.add(rbcb);
                        rangestr.append(rbcb.getName());
                        rangestr.append("、");
                    }
                }
                if (rbcList.size() > 0) {
                    rb.setClasses(rbcList);
                }
                if (peorbcList.size() > 0) {
                    rb.setPeoples(peorbcList);
                }
            }
        }

        String sRange = rangestr.toString();

        // The "select all" check runs after the per-item pass and overwrites its areas, schools
        // and display text. Removing this order would let the whole-city case send every sub-area
        // separately instead of one city entry.
        if (rangelevel.equals("3")) {//判断市县级全选
            boolean isAll = true;
            // This loop reads chooseItemBeanList with no null check, so levels 3 and 4 assume the
            // list exists. An empty list leaves isAll true and is treated as selecting the whole
            // city.
            for (int i = 0; i < chooseItemBeanList.size(); i++) {
                if (!chooseItemBeanList.get(i).isChoose()) {
                    isAll = false;
                    break;
                }
            }
            if (isAll) {
                rb.setAllText("全市");
                ArrayList<rangeBean.AreasBean> arbcList = new ArrayList<>();

                rangeBean.AreasBean rbcb = new rangeBean.AreasBean();
                rbcb.setId(mJyUser.getOrgid());
                rbcb.setName(mJyUser.getAreaName());
                rbcb.setAreacode(mJyUser.getAreaCode());
                arbcList.add(rbcb);

                rb.setAreas(arbcList);
                // Schools are set to null for the whole city, while level 4 sets an empty list.
                // With plain Gson in toJson, null drops the field from the JSON, but an empty list
                // is sent as [].
                rb.setSchools(null);
                if (mJyUser.getAreaName() != null && !mJyUser.getAreaName().equals("")) {
                    sRange = mJyUser.getAreaName();
                } else {
                    sRange = "全市";
                }

            }
        } else if (rangelevel.equals("4")) {//判断区域级全选
            boolean isAll = true;
            for (int i = 0; i < chooseItemBeanList.size(); i++) {
                if (!chooseItemBeanList.get(i).isChoose()) {
                    isAll = false;
                    break;
                }
            }
            if (isAll) {
                rb.setAllText("全区");
                ArrayList<rangeBean.AreasBean> arbcList = new ArrayList<>();

                rangeBean.AreasBean rbcb = new rangeBean.AreasBean();
                ArrayList<rangeBean.SchoolsBean> srbcList = new ArrayList<>();
                srbcList.clear();
                rbcb.setId(mJyUser.getOrgid());
                rbcb.setName(mJyUser.getAreaName());
                rbcb.setAreacode(mJyUser.getAreaCode());
                arbcList.add(rbcb);

                rb.setAreas(arbcList);
                rb.setSchools(srbcList);
                if (mJyUser.getAreaName() != null && !mJyUser.getAreaName().equals("")) {
                    sRange = mJyUser.getAreaName();
                } else {
                    sRange = "全区";
                }

            }
        } else if (rangelevel.equals("5")) {//判断全校级全选
            boolean isAllSchool = true;
            // For level 5 an empty grade list also counts as "select all". A null list throws
            // here, even though the branch above checked for null.
            for (int i = 0; i < mAllGradeList.size(); i++) {
                if (!mAllGradeList.get(i).isChoose()) {
                    isAllSchool = false;
                    break;
                }
            }
            if (isAllSchool) {
                rb.setAllText("全校");
                ArrayList<rangeBean.SchoolsBean> srbcList = new ArrayList<>();
                rangeBean.SchoolsBean srbcb = new rangeBean.SchoolsBean();
                srbcb.setId(mJyUser.getOrgid());
                srbcb.setName(mJyUser.getOrganame());
                srbcb.setAreaCode(mJyUser.getAreaCode());
                srbcb.setAreaName(mJyUser.getAreaName());
                srbcList.add(srbcb);
                rb.setSchools(srbcList);
                rb.setClasses(null);
                sRange = mJyUser.getOrganame();
            }
        }
        // Every branch appends "、" after each name, so the text ends with one separator; strip
        // exactly one. An empty selection gives an empty string and is left unchanged.
        if (sRange.endsWith("、")) {
            sRange = sRange.substring(0, sRange.length() - 1);
        }

        // Fields that were never set, such as areas when none were chosen, are left out of this
        // JSON.
        String rangeJson = toJson(rb);
        // The log shows the unescaped text, while the script below uses the escaped one.
        Log.d("HKX", "javascript:chooseRangeFinish ('" + rangeJson + "','" + sRange + "')");
        // escape for use inside a single-quoted JavaScript string literal
        String jsRange = sRange.replace("\\", "\\\\").replace("'", "\\'");
        // The range JSON is placed in quotes as Gson produced it; only the display text is
        // escaped.
        mWebView.loadUrl("javascript:chooseRangeFinish ('" + rangeJson + "','" + jsRange + "')");

    }

    public static String toJson(Object obj) {
        // A new Gson with default settings is built for every call, and those defaults skip null
        // fields.
        Gson gson = new Gson();
        String result = null;
        result = gson.toJson(obj);
        return result;
    }

    /**
     * This may run off the UI thread, as the thread-name log suggests, so the WebView call is
     * posted to the UI thread. Level dispatch continues on the calling thread.
     */
    private void getRangeJsonString(String level, String rangeBean) {
        Log.e("getRangeJsonString", Thread.currentThread().getName());
        runOnUiThread(() -> {
            mWebView.loadUrl("javascript:ischooseRange()");
        });
        // Levels other than 3, 4, 5 and 8 get only the ischooseRange call.
        if (level.equals("3") || level.equals("4")) {
            getDefSendCityManagerRangeData(rangeBean);
        } else if (level.equals("5")) {
            getDefSendManagerRangeData(rangeBean);
        } else if (level.equals("8")) {
            getDefSendTeacherRangeData(rangeBean);
        }
    }


    /**
     * 获取市县级管理员下发消息的选择范围数据
     */
    private void getDefSendCityManagerRangeData(String rangeBean) {
        // A non-empty rangeBean with a cached list reopens the chooser with the earlier
        // selections. Otherwise the list is fetched again, and on success that fetch resets both
        // the list and mDisplayList.
        if (!rangeBean.equals("") && (chooseItemBeanList != null && chooseItemBeanList.size() > 0)) {
            // The loading dialog is closed before the chooser opens.
            dismissdialog();
            Intent intent = new Intent(this, ChooseRangeForCityManagerActivity.class);
            intent.putExtra("displayList", mDisplayList);
            intent.putExtra("chooseItemBeanList", chooseItemBeanList);
            // Request code 13 identifies the city/area chooser result; 12 is used for the
            // school-grade chooser.
            startActivityForResult(intent, SEND_RANGE_CITY_MANAGER);
        } else {
            runOnUiThread(() -> {
                CommonApi.getInstance().getAreasOrSchools(this, this, new CommonApi.CallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // Only a result of "000000" counts as success. Any other code, a JSON
                            // parse error, or a null from these steps goes through onFail, which
                            // re-enables the page by calling ischooseRange().
                            if ("000000".equals(new JSONObject(result).get("result"))) {
                                // The old lists are cleared only after a success code, so a failed
                                // fetch keeps the earlier choices.
                                mDisplayList.clear();
                                chooseItemBeanList.clear();
                                Gson gson = new GsonBuilder().serializeNulls().create();
                                ChooseAreaBean chooseAreaBean = gson.fromJson(result, ChooseAreaBean.class);
                                // An adminType other than areaAdmin or cityAdmin builds no items
                                // and ends in the toast.
                                if (chooseAreaBean.getAdminType().equals("areaAdmin")) {
                                    ChooseAreaBean.AreaListBean bean = new ChooseAreaBean.AreaListBean();
                                    bean.setAreaName("市直属");
                                    bean.setOrgaid(mJyUser.getOrgid());
                                    bean.setAreaCode(mJyUser.getAreaCode());
                                    // An area admin gets an extra first entry named "市直属", using
                                    // the user's own org and area code. chooseRangeFinish relies
                                    // on this name to send its schools instead of an area.
                                    chooseAreaBean.getAreaList().add(0, bean);
                                    buildAreaName(chooseAreaBean);
                                } else if (chooseAreaBean.getAdminType().equals("cityAdmin")) {
                                    buildSchoolName(chooseAreaBean);
                                }
                                // If the build methods returned early on an empty server list,
                                // chooseItemBeanList stays empty after the clear above, and only a
                                // toast is shown.
                                if (chooseItemBeanList != null && chooseItemBeanList.size() > 0) {
                                    Intent intent = new Intent(X5BrowserActivity.this, ChooseRangeForCityManagerActivity.class);
                                    intent.putExtra("displayList", mDisplayList);
                                    intent.putExtra("chooseItemBeanList", chooseItemBeanList);
                                    startActivityForResult(intent, SEND_RANGE_CITY_MANAGER);
                                } else {
                                    ToastUtil.showLongToast(X5BrowserActivity.this, "未获取到下级机构列表，请稍候重试！");
                                }
                                // This is called on success even after the chooser activity has
                                // started, matching the failure path.
                                mWebView.loadUrl("javascript:ischooseRange()");
                            } else {
                                throw new Exception("返回数据异常");
                            }
                        } catch (Exception e) {
                            onFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onFail(String errorString) {
                        mWebView.loadUrl("javascript:ischooseRange()");
                    }
                });
            });
        }
    }

    private void buildAreaName(ChooseAreaBean mCacheList) {
        // A missing or empty area list returns before clearing, leaving the list as it was. The
        // caller has already cleared it, so the result there is empty.
        if (mCacheList.getAreaList() == null || mCacheList.getAreaList().size() == 0) {
            return;
        }
        chooseItemBeanList.clear();
        // Each area becomes an item whose id and orgaid are the area's orgaid, and whose name and
        // organame are both the area name.
        for (int i = 0; i < mCacheList.getAreaList().size(); i++) {
            ChooseItemBean bean = new ChooseItemBean();
            bean.setOrgaid(mCacheList.getAreaList().get(i).getOrgaid());
            bean.setOrganame(mCacheList.getAreaList().get(i).getAreaName());
            bean.setAreacode(mCacheList.getAreaList().get(i).getAreaCode());
            bean.setId(mCacheList.getAreaList().get(i).getOrgaid());
            bean.setName(mCacheList.getAreaList().get(i).getAreaName());
            // Every item starts unselected and typed "area". chooseRangeFinish branches on this
            // type string.
            bean.setChoose(false);
            bean.setType("area");

            chooseItemBeanList.add(bean);
        }
    }

    /**
     * The item's isChoose flag is stored as the "organize" marker. At level 8, chooseRangeFinish
     * treats organize entries as classes.
     */
    private void addSelectedBean(ChooseItemBean Sbean) {
        ContactSelectedBean bean = new ContactSelectedBean();
        bean.setId(Sbean.getId());
        bean.setName(Sbean.getName());
        bean.setOrganizeId(Sbean.getOrgaid());
        bean.setOrganize(Sbean.isChoose());
        bean.setType(Sbean.getType());
        mDisplayList.add(bean);
    }

    /**
     * Same build as buildAreaName, but from a city admin's school list. An empty list returns
     * before clearing.
     */
    private void buildSchoolName(ChooseAreaBean mCacheList) {
        if (mCacheList.getSchoolList() == null || mCacheList.getSchoolList().size() == 0) {
            return;
        }
        chooseItemBeanList.clear();
        for (int i = 0; i < mCacheList.getSchoolList().size(); i++) {
            ChooseItemBean bean = new ChooseItemBean();
            bean.setOrgaid(mCacheList.getSchoolList().get(i).getOrgaid());
            bean.setOrganame(mCacheList.getSchoolList().get(i).getOrganame());
            // School items store the server's city code in areacode.
            bean.setAreacode(mCacheList.getSchoolList().get(i).getCitycode());
            bean.setId(mCacheList.getSchoolList().get(i).getOrgaid());
            bean.setName(mCacheList.getSchoolList().get(i).getOrganame());
            bean.setChoose(false);
            bean.setType("school");

            chooseItemBeanList.add(bean);
        }
    }

    /**
     * 获取机构管理员下发消息的选择范围数据
     */
    private void getDefSendManagerRangeData(String rangeBean) {
        // As in the city case, a cached grade list with a non-empty rangeBean skips the network
        // call.
        if (!rangeBean.equals("") && (mAllGradeList != null && mAllGradeList.size() > 0)) {
            dismissdialog();
            Intent intent = new Intent(this, ChooseRangeForManagerActivity.class);
            intent.putExtra("grades", mAllGradeList);
            intent.putExtra("displayList", mDisplayList);
            startActivityForResult(intent, SEND_RANGE_MANAGER);
        } else {
            runOnUiThread(() -> {
                CommonApi.getInstance().getGradeList(X5BrowserActivity.this, X5BrowserActivity.this, new CommonApi.CallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            // A missing "result" key throws JSONException, which the catch turns
                            // into onFail and the ischooseRange call.
                            if (object.get("result").equals("000000")) {
                                mAllGradeList.clear();
                                mDisplayList.clear();
                                // Grade.parseJSON reads the "list" string, and filterGradeData
                                // groups it into grades with sorted classes.
                                ArrayList<Grade> list = Grade.parseJSON(object.getString("list"));
                                // filterGradeData is expected to fill mAllGradeList, since the
                                // list was just cleared and is checked right after this call.
                                filterGradeData(list);

                                if (mAllGradeList != null && mAllGradeList.size() > 0) {
                                    Intent intent = new Intent(X5BrowserActivity.this, ChooseRangeForManagerActivity.class);
                                    intent.putExtra("grades", mAllGradeList);
                                    intent.putExtra("displayList", mDisplayList);
                                    startActivityForResult(intent, SEND_RANGE_MANAGER);
                                } else {
                                    ToastUtil.showLongToast(X5BrowserActivity.this, "未获取到下级机构列表，请稍候重试！");
                                    mWebView.loadUrl("javascript:ischooseRange()");
                                }
                            } else {
                                throw new Exception("数据返回异常");
                            }
                        } catch (Exception e) {
                            onFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onFail(String errorString) {
                        mWebView.loadUrl("javascript:ischooseRange()");
                    }
                });
            });
        }
    }

  @Override
  protected void onRequestPermissionsSuccess(boolean request, int requestCode) {
    net.cylalix.app.eyu.log.Log.d("onRequestPermissionsResult request:" + request);
    // Code 100 is the microphone request that starts recording directly; 101 opens the record
    // dialog with the page's maximum length once granted.
    if (requestCode == 100) {
      if (request) {
        // Once the microphone is granted, recording starts straight away.
        Toast.makeText(this, "录音权限授权成功", Toast.LENGTH_SHORT).show();
        IstartRecord();
      }
    } else if (requestCode == 101) {
      if (request && mWebView != null && jslistener != null) {
        // The dialog is shown through a post on the web view so it runs on the UI thread after the
        // permission callback returns.
        mWebView.post(new Runnable() {
          @Override
          public void run() {

            // The maximum length is set before show and initStatus so the dialog starts with the
            // limit the page asked for.
            recordDialog.setMaxlength(jslistener.recordMaxlength);
            recordDialog.show();
            recordDialog.initStatus();
          }
        });
      }

    } else if (requestCode == 101) {
      CameraActivity.startActivity(getActivity());

    }
  }

  @Override
  protected void onRequestPermissionsFailed(int requestCode,
      int[] grantResults) {
    if (requestCode == 100) {
      // Posted to the web view so the script runs on the UI thread.
      mWebView.post(new Runnable() {
        @Override
        public void run() {

          // The null is concatenated into the script, so the page receives the literal text "null"
          // as its record callback argument on denial.
          String audioContent = null;
          mWebView.loadUrl("javascript:vm.recordCallback('" + audioContent + "')");
        }
      });
      PermissionsFailedNotification.showNotificationTipDialog(getActivity(), "请先打开录音权限“应用程序信息-->权限-->开启麦克风权限”，以便正常使用录音功能");
    } else if (requestCode == 101) {
      PermissionsFailedNotification.showNotificationTipDialog(getActivity(), "请先打开录音权限“应用程序信息-->权限-->开启麦克风权限”，以便正常使用录音功能");
    }

  }

  /**
   * 按年级分类
   */
  private void filterGradeData(ArrayList<Grade> dataList) {
    // Null or empty input leaves every grade list untouched.
    if (dataList == null || dataList.size() <= 0) {
      return;
    }
    // First pass keeps one Grade per distinct grade id, the first one seen; for ids A, B, A the
    // result is A, B.
    ArrayList<Grade> tempGrade = new ArrayList<>();
    for (int i = 0; i < dataList.size(); i++) {
      Grade grade = dataList.get(i);
      if (tempGrade.size() != 0) {
        boolean isExteGrade = false;
        for (int j = 0; j < tempGrade.size(); j++) {
          if (tempGrade.get(j).getGrade().equals(grade.getGrade())) {
            isExteGrade = true;
            break;
          }
        }
        if (!isExteGrade) {
          tempGrade.add(grade);
        }
      } else {
        tempGrade.add(grade);
      }
    }

    // Sorting here fixes the index order that mGradeInfoList and mAllGradeList rely on, so index i
    // in each refers to the same grade.
    Collections.sort(tempGrade, comparator);
    // mGradeList is replaced here, but mAllGradeList is only appended to below. Callers must clear
    // it first, as getDefSendManagerRangeData does.
    mGradeList = tempGrade;
    mGradeInfoList.clear();
    for (int i = 0; i < mGradeList.size(); i++) {
      ArrayList<GradeInfo> classGrade = new ArrayList<>();
      String grade_id = mGradeList.get(i).getGrade();
      // Second pass collects every class of this grade from the original list, duplicates of the
      // grade id included; for A, B, A grade A gets two classes.
      for (int j = 0; j < dataList.size(); j++) {
        Grade grade = dataList.get(j);
        if (grade.getGrade().equals(grade_id)) {
          classGrade.add(ConverTOGradeInfo(grade));
        }
      }
      Collections.sort(classGrade, comparatorClass);
      // The list is cleared above, so index i here pairs with index i in mGradeList.
      mGradeInfoList.add(classGrade);
    }

    //过滤结束，构建数据
    if (mGradeList != null && mGradeList.size() > 0) {
      for (int i = 0; i < mGradeList.size(); i++) {
        Grade grade = new Grade();
        grade.setGrade(mGradeList.get(i).getGrade());
        grade.setGradeName(mGradeList.get(i).getGradeName());
        grade.setClassId(mGradeList.get(i).getClassId());
        grade.setClassName(mGradeList.get(i).getClassName());

        // Relies on mGradeInfoList having been filled in the same order as mGradeList just above.
        grade.setList(mGradeInfoList.get(i));
        mAllGradeList.add(grade);
      }

    }
    // buildSendClassData appends every class to mSelectGradeList without clearing it first.
    buildSendClassData();
  }

  /**
   * Flattens every class of every grade into mSelectGradeList; it appends, so repeated calls add
   * duplicates.
   */
  private void buildSendClassData() {
    for (int i = 0; i < mAllGradeList.size(); i++) {
      Grade g = mAllGradeList.get(i);
      mSelectGradeList.addAll(g.getList());
    }
  }

  private GradeInfo ConverTOGradeInfo(Grade g) {
    // Copies only the grade, class and organization fields; the choose flag keeps its default.
    GradeInfo info = new GradeInfo();
    info.setGrade(g.getGrade());
    info.setGradeName(g.getGradeName());
    info.setClassName(g.getClassName());
    info.setClassId(g.getClassId());
    info.setOrgaId(g.getOrgaId());
    return info;
  }

  private void getDefSendTeacherRangeData(final String jsondata) {
    // Cached organizations are reused only when the page sent non-empty data; otherwise the list
    // is fetched again before opening the chooser. A null jsondata throws here.
    if (!jsondata.equals("") && organizes != null && organizes.size() > 0) {
      dismissdialog();
      Intent intent = new Intent(X5BrowserActivity.this, ChooseRangeForTearcherActivity.class);
      intent.putExtra("displayList", mDisplayList);
      intent.putExtra("organizes", organizes);
      intent.putExtra("isAms", true);
      // Request code 11 identifies the range chooser result.
      startActivityForResult(intent, SEND_RANGE_TEACHER);
    } else {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          CommonApi.getInstance()
              .getClassMemberList(X5BrowserActivity.this, X5BrowserActivity.this, new CommonApi.CallBack<String>() {
                @Override
                public void onSuccess(String result) {
                  try {
                    // Organize.parseJSON reads the whole response, and a parse error goes through
                    // onFail.
                    ArrayList<Organize> mCacheList = Organize.parseJSON(result);
                    // Both lists are cleared before buildName refills them, so the chooser never
                    // shows entries from an earlier fetch.
                    mDisplayList.clear();
                    organizes.clear();
                    buildName(mCacheList);
                    if (organizes != null && organizes.size() > 0) {
                      Intent intent = new Intent(X5BrowserActivity.this, ChooseRangeForTearcherActivity.class);
                      intent.putExtra("displayList", mDisplayList);
                      intent.putExtra("organizes", organizes);
                      intent.putExtra("isAms", true);
                      startActivityForResult(intent, SEND_RANGE_TEACHER);
                    } else {
                      ToastUtil.showLongToast(X5BrowserActivity.this, "未获取到下级机构列表，请稍候重试！");
                      // Tells the page no range was chosen, both when the list is empty and when
                      // the fetch or parse fails.
                      mWebView.loadUrl("javascript:ischooseRange()");
                    }
                  } catch (Exception e) {
                    onFail(e.getMessage());
                  }
                }

                @Override
                public void onFail(String msg) {
                  mWebView.loadUrl("javascript:ischooseRange()");
                }
              });
        }
      });
    }
  }

  private void buildName(ArrayList<Organize> mCacheList) {
    // A null or empty list adds nothing. Both lists then stay empty after the caller's clear, so
    // the caller shows the toast.
    if (mCacheList != null && mCacheList.size() != 0) {
      // The fetched list itself becomes organizes, and every entry starts selected.
      organizes = mCacheList;
      for (int i = 0; i < organizes.size(); i++) {
        organizes.get(i).setChoose(true);
      }
      for (int i = 0; i < mCacheList.size(); i++) {
        Organize organize = mCacheList.get(i);
        // The organization id is passed as both the item id and its organization id, marking each
        // bean as a whole organization.
        addSelectedBean(organize.getOrganizeId(), organize.getOrganizeName(), organize.getOrganizeId(), true);
      }
    }
  }

  private void addSelectedBean(String id, String name, String organizeId, boolean isOrganize) {
    // Unlike the ChooseItemBean overload, this one leaves the type unset.
    ContactSelectedBean bean = new ContactSelectedBean();
    bean.setId(id);
    bean.setName(name);
    bean.setOrganizeId(organizeId);
    bean.setOrganize(isOrganize);
    mDisplayList.add(bean);
  }

  // 通知首页刷新
  private void sendFlashPageMsg() {
    // Posts a Bundle with broadcast "reflash_first_page" for other subscribers. This class's own
    // Bundle subscriber ignores it because it has no upload_status.
    Bundle bundle = new Bundle();
    bundle.putString("broadcast", "reflash_first_page");
    EventBus.getDefault().post(bundle);
  }

  protected boolean checkAudioPermissions() {
    // When no runtime check is needed every permission counts as granted.
    if (shouldCheckPermission()) {
      // Returns false at the first permission that is not granted.
      for (String permission : PermissionsUtil.PEIMISSIONS_RECORD_AUDIO) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
          return false;
        }
      }
      return true;
    }
    return true;
  }

  protected boolean checkVideoPermissions() {
    // Same check, run over the video recording permission set.
    if (shouldCheckPermission()) {
      for (String permission : PermissionsUtil.PERMISSIONS_RECORD_VIDEO) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
          return false;
        }
      }
      return true;
    }
    return true;
  }

  public void onAnalytics(int type, String title) {

    AnalyticsInfo info = new AnalyticsInfo();
    // The Application entry pairs msUrl with the title.
    info.putObject("Application", msUrl, title);
    // The team context is added only when a user is loaded.
    if (EmptyUtils.isNotEmpty(mJyUser)) {
      info.put("context_team", mJyUser.getClassid());
    }
    // Type 0 records entering the page; any other value records leaving it.
    if (type == 0) {
      AnalyticsManager.track("EnterApplication", info);
    } else {
      AnalyticsManager.track("ExitApplication", info);
    }
  }

  @Override
  public void finish() {
    // The keyboard is hidden before finishing so it does not stay on screen over the next
    // activity.
    KeyboardUtils.hideSoftInput(this);
    super.finish();
  }

  public X5WebView getWebView() {
    // Lets other code reach the page host.
    return mWebView;
  }

  public int getUploadFileType() {
    return uploadFileType;
  }


  private void clickLoginByThird(final String loginType) {
    // Type "3" is QQ and "4" is WeChat; any other value does nothing.
    if (loginType.equals("3")) {//qq
      loginQQ();
    } else if (loginType.equals("4")) {//wx
      loginWX();
    }
  }

  private void loginQQ() {
    // isClientValid reports whether the platform's client app is available. Without it, only a
    // toast shows.
    Platform qqLogoin = ShareSDK.getPlatform(QQ.NAME);
    if (!qqLogoin.isClientValid()) {
      Toast.makeText(X5BrowserActivity.this, "请先安装QQ客户端", Toast.LENGTH_LONG).show();
    } else {
      // An earlier authorization is removed first so showUser always asks again and returns the
      // current account.
      if (qqLogoin.isAuthValid()) {
        qqLogoin.removeAccount(true);
      }

      // The listener is set before showUser so the completion arrives here.
      qqLogoin.setPlatformActionListener(new PlatformActionListener() {

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
          throwable.printStackTrace();
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
          // Only the user-info action carries the id; other completions are ignored, and an empty
          // id sends nothing to the page.
          if (action == Platform.ACTION_USER_INFOR) {
            PlatformDb platDB = platform.getDb();
            String uid = platDB.getUserId();
            if (!TextUtils.isEmpty(uid)) {
              buildParams(0, uid);
            }
          }
        }

        @Override
        public void onCancel(Platform platform, int action) {
        }

      });
      qqLogoin.showUser(null);//授权并获取用户信息
    }
  }

  private void loginWX() {
    Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
    if (!weixin.isClientValid()) {
      Toast.makeText(X5BrowserActivity.this, "请先安装微信客户端", Toast.LENGTH_LONG).show();
    } else {
      if (weixin.isAuthValid()) {//删除之前的授权信息
        weixin.removeAccount(true);
      }

      weixin.setPlatformActionListener(new PlatformActionListener() {

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
          throwable.printStackTrace();
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
          if (action == Platform.ACTION_USER_INFOR) {
            PlatformDb platDB = platform.getDb();
            platDB.getToken();
            platDB.getUserId();
            // WeChat passes the unionid, not the per-app user id, to the page.
            String wxUId = platDB.get("unionid");
            if (!TextUtils.isEmpty(wxUId)) {
              buildParams(1, wxUId);
            }
          }
        }

        @Override
        public void onCancel(Platform platform, int action) {
        }
      });

      // 主动调用获取信息的接口，通过回调方法接受unionid等信息
      weixin.showUser(null);//授权并获取用户信息
    }
  }

  private void buildParams(int loginType, String uid) {
    try {
      // For example, uid "a'b" is passed as the literal "{\"uid\":\"a'b\"}" in double quotes to
      // qqLogin or wxLogin. Other login types send nothing, and errors are swallowed.
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("uid", uid);

      if (loginType == 0) {
        // The JSON text is quoted with JSONObject.quote so it arrives as one JavaScript string
        // literal whatever the id contains.
        mWebView.loadUrl("javascript:qqLogin(" + JSONObject.quote(jsonObject.toString()) + ")");
      } else if (loginType == 1) {
        mWebView.loadUrl("javascript:wxLogin(" + JSONObject.quote(jsonObject.toString()) + ")");
      }
    } catch (Exception e) {

    }
  }

  /**
   * 给页面中的返回按钮添加js点击事件，点击时调用 jslistener.returnapp()
   */
  private void addReturnAppJs() {
    // Binds every element with class back_icon to the native returnapp bridge; it must run after
    // the page has rendered those elements.
    String js = "javascript:" +
        "(function(){" +
        "var objs = document.getElementsByClassName(\"back_icon\"); " +
        "for(var i=0;i<objs.length;i++)  " +
        "{    objs[i].onclick=function()      {          window.jslistener.returnapp();      }  }})()";
    // The script's return value is only logged.
    mWebView.evaluateJavascript(js, new ValueCallback<String>() {
      @Override
      public void onReceiveValue(String s) {
        Log.e(TAG, s);
      }
    });
  }

  private void doLocationNext() {
    // Runs on the UI thread because a dialog may be shown, and the location bridge methods call
    // this from their own thread.
    runOnUiThread(() -> {
      //检测GPS定位服务是否开启
      boolean ok = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
      // Only the GPS provider is checked. With it off, the user may open settings, whose return
      // checks permission again, or cancel and continue anyway.
      if (!ok) {
        MessageDialogUtils.showTipsDialogWithCancelEvent(this, "检测到未开启GPS定位服务，可能会影响定位准确度，去开启？", "取消", "去设置", new MessageDialogUtils.OnClickListener2() {
          @Override
          public void confirm() {
            Intent i = new Intent();
            i.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Request code 8889 marks the return from location settings.
            startActivityForResult(i, REQUEST_OPEN_GPS_CODE);
          }

          @Override
          public void cancel() {
            checkLocationPermission();
          }
        });
      } else {
        checkLocationPermission();
      }
    });
  }

  private void checkLocationPermission() {
    // Below Android 6.0 permissions are granted at install time, so the location step runs
    // directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
          != PackageManager.PERMISSION_GRANTED) {
        // Checks fine location but requests coarse, so a coarse-only grant lands in
        // onRequestPermissionsResult as success while the check here still fails next time.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_CODE);
      } else {
        onLocationNextSuccess();
      }
    } else {
      onLocationNextSuccess();
    }
  }


  private void onLocationNextSuccess() {
    // Type 1 sends converted coordinates, type 2 sends raw latitude, longitude and address, type 3
    // sends Wi-Fi details; any other value does nothing.
    switch (locationOperateType) {
      case 1:
        // A null location makes the page show a failure toast.
        MapLocationUtils.location(X5BrowserActivity.this, (location) -> {
          String js;
          if (location != null) {
            // Coordinates go through GCJ2WGS.delta and the page gets them as "lat,lon".
            HashMap<String, Double> map = GCJ2WGS.delta(location.getLatitude(), location.getLongitude());
            js = "javascript:mothed.setGeolocation('" + String.valueOf(map.get("lat")) + "," + String.valueOf(map.get("lon")) + "')";
          } else {
            js = "javascript:mothed.showToast('获取位置失败')";
          }
          String jsx = js;
          // The location callback may arrive off the UI thread, so the script is run through
          // runOnUiThread.
          runOnUiThread(() -> mWebView.evaluateJavascript(jsx, s -> Log.e("", s)));
        });
        break;
      case 2:
        // Type 2 sends the raw coordinates and address, with no conversion.
        MapLocationUtils.location(X5BrowserActivity.this, (location) -> {
          String js;
          if (location != null) {
            // The three values are joined as "lat,lon,address" and quoted as one string.
            js = "javascript:mothed.setAmapGeolocation(" + JSONObject.quote(location.getLatitude() + "," + location.getLongitude() + "," + location.getAddress()) + ")";
          } else {
            js = "javascript:mothed.showToast('获取位置失败')";
          }
          String jsx = js;
          runOnUiThread(() -> mWebView.evaluateJavascript(jsx, s -> Log.e("", s)));
        });
        break;
      case 3:
        getWifiInfo(true);
        break;
      default:
        break;
    }
  }

  private void getWifiInfo(boolean useWifiInfo) {
    // Nothing reaches the page when no SSID is found.
    String wifiSsid = "";
    String wifiBssid = "";

    // true reads the Wi-Fi manager and gives both SSID and BSSID. false uses the active network's
    // extra info as the SSID and leaves the BSSID empty, and that active network need not be
    // Wi-Fi.
    if (useWifiInfo) {
      WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      WifiInfo info = mWifiManager.getConnectionInfo();
      if (info != null) {
        wifiSsid = info.getSSID();

        wifiBssid = info.getBSSID();
      }
    } else {

      ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

      if (networkInfo != null && networkInfo.isConnected()) {
        wifiSsid = networkInfo.getExtraInfo();
      }
    }
    if (!TextUtils.isEmpty(wifiSsid)) {
      String QUOTE = "\"";
      JsonObject jsonObject = new JsonObject();
      // Android reports the SSID wrapped in double quotes; one leading and one trailing quote are
      // removed, so "\"home\"" becomes "home".
      jsonObject.addProperty("ssid", StringUtils.removeEnd(StringUtils.removeStart(wifiSsid, QUOTE), QUOTE));
      jsonObject.addProperty("bssid", wifiBssid);
      String cWifiInof = jsonObject.toString();
      String js = "javascript:mothed.setWifiInfo(" + JSONObject.quote(cWifiInof) + ")";
      mWebView.loadUrl(js);
    }
  }

  private void onLocationNextFail() {
    // A denied location reaches the page as a toast request, run on the UI thread.
    String js = "javascript:mothed.showToast('获取位置失败')";
    runOnUiThread(() -> mWebView.evaluateJavascript(js, s -> Log.e("", s)));
  }

  @Override
  public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
    // super runs first, so the base class still sees every permission result.
    super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
    if (permsRequestCode == REQUEST_LOCATION_CODE) {
      // An empty result array means the request was interrupted and is treated as a denial.
      if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
        onLocationNextFail();
      } else {
        onLocationNextSuccess();
      }
    } else if (permsRequestCode == REQUEST_CAMERA_CODE) {
      if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
        ToastUtil.showToast(getString(R.string.camera_no_permission));
      } else {
        launchCamera();
      }
    }
  }

  public void requestCameraRuntimePermissions() {
    // Both camera and storage must be granted. Otherwise both are requested, and the
    // REQUEST_CAMERA_CODE result calls launchCamera.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        != PackageManager.PERMISSION_GRANTED
        || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      // Storage is requested with the camera because the photo is written to a temporary file
      // first.
      ActivityCompat.requestPermissions(this,
          new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
              Manifest.permission.CAMERA},
          REQUEST_CAMERA_CODE);
    } else {
      launchCamera();
    }
  }

  public void launchCamera() {
    // 7778 is the default request code for the photo result.
    launchCamera(REQUEST_CAMERA_RESULT_CODE);
  }

  public void launchCamera(int reqCode) {
    // Needs an app that handles image capture; without one, a toast shows.
    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    if (cameraIntent.resolveActivity(getPackageManager()) != null) {
      try {
        // Create the File where the photo should go
        mTempImageFile = FileUtils.createTmpFile(this);
      } catch (IOException e) {
        Log.e(TAG, "launchCamera: ", e);
      }
      // Continue only if the File was successfully created
      if (mTempImageFile != null && mTempImageFile.exists()) {
        Uri outputUri = MiscUtils.getCameraUri(getActivity(), mTempImageFile);
        // The read grant lets the camera app reach the output Uri for the temporary file.
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // With EXTRA_OUTPUT set, the photo is written to the file, so the result branches read
        // mTempImageFile.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        startActivityForResult(cameraIntent, reqCode);
      } else {
        ToastUtil.showToast(getString(R.string.camera_temp_file_error));
      }
    } else {
      ToastUtil.showToast(getString(R.string.msg_no_camera));
    }
  }

	private void takePicture(final Activity activity, final int reqCode) {
		// The permission request runs on the UI thread, and the activity must be a
		// FragmentActivity for the cast.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PermissionsUtil.request((FragmentActivity) activity, new PermissionsUtil.RequestListener() {
					@Override
					public void onResult(boolean granted) {
						// Once granted, the photo returns under reqCode. chooseFileUploadNew
						// passes REQUEST_CODE_TAKE_PICTURE, whose branch uploads it.
						if(granted){
							launchCamera(reqCode);
						}else{
							ToastUtil.showToast("需要打开相应权限才能拍照！");
						}
					}
				}, PermissionsUtil.PERMISSIONS_TAKE_PICTURE);
			}
		});
	}

	private void recordVideo(final Activity activity,final long durationTime,final int reqCode) {
		// Same permission flow for video. VideoRecordActivity receives maxLength and returns
		// "outputFilePath".
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PermissionsUtil.request((FragmentActivity) activity, new PermissionsUtil.RequestListener() {
					@Override
					public void onResult(boolean granted) {
						if(granted){
							Intent intent = new Intent(X5BrowserActivity.this, VideoRecordActivity.class);
							intent.putExtra("maxLength", durationTime);
							startActivityForResult(intent, reqCode);
						}else{
							ToastUtil.showToast("需要打开相应权限才能拍视频！");
						}
					}
				}, PermissionsUtil.PERMISSIONS_RECORD_VIDEO);
			}
		});
	}

	// Throws any throwable without declaring it as a checked exception.
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The cast is unchecked and erased at run time, so thrown leaves unchanged.
		throw (T) thrown;
	}

	/**
	 * Bridge registered as window.jslistener, whose annotated methods page script can call. Work
	 * that touches views is posted with runOnUiThread or a web view post. Many methods store
	 * request state in activity fields, such as mFlagId or the upload settings, and
	 * onActivityResult reads that state when the launched screen answers.
	 */
	private class JInterface {
		/**
		 * Name of the page function that receives a finished recording. openRecordDialog sets it,
		 * and setMicMetaData uses it.
		 */
		public String recordCallback = "";
		/**
		 * Recording limit for the dialog. It stays 120 until openRecordDialog sets the page's
		 * value, and the code-101 permission success reads it.
		 */
		public int recordMaxlength = 120;

		/**
		 * 第三方登录
		 */
		@JavascriptInterface
		public void thirdLoginSuccess(final String ticket) {
			// The ticket goes back as a RESULT_OK extra to whatever screen started this one for a
			// result. The page then closes without analytics or advertising routing.
			Intent intent = new Intent();
			intent.putExtra("ticket",ticket);
			setResult(RESULT_OK,intent);
			finish();
		}

		@JavascriptInterface
		public void getTicket(){
			// The ticket reaches the page through mothed.setTicket. On failure the error is shown
			// and the page receives "error".
			runOnUiThread(() -> {
				CommonApi.getInstance().getTicket(X5BrowserActivity.this,X5BrowserActivity.this,new CommonApi.CallBack<String>() {
					@Override
					public void onSuccess(String ticket) {
						String js = "javascript:mothed.setTicket('"+ticket+"')";
						mWebView.loadUrl(js);
					}

					@Override
					public void onFail(String msg) {
						ToastUtil.showToast(msg);
						String js = "javascript:mothed.setTicket('error')";
						mWebView.loadUrl(js);
					}
				});
			});
		}

		@JavascriptInterface
		public boolean isUseContact7() {
			// These getters return user fields directly to the page.
			return mJyUser.isUseContact7();
		}

		@JavascriptInterface
		public String getUsertype() {
			return mJyUser.getUsertype();
		}

		@JavascriptInterface
		public String getSusertype() {
			return mJyUser.getSusertype();
		}
		@JavascriptInterface
		public String getUserTypeV7() {
			return mJyUser.getUserTypeV7();
		}


		@JavascriptInterface
		public void enterExamList() {
			// Each entry opens SSoundActivity with a different type constant.
			SSoundActivity.enterIn(getActivity(), SSoundActivity.TYPE_MOCKEXAM);
		}

		@JavascriptInterface
		public void enterDobList() {
			SSoundActivity.enterIn(getActivity(), SSoundActivity.TYPE_DUBB);
		}

		@JavascriptInterface
		public void enterSSWork() {
			SSoundActivity.enterIn(getActivity(), SSoundActivity.TYPE_HOMEWORK);
		}

		@JavascriptInterface
		public void enterSSPractice() {
			SSoundActivity.enterIn(getActivity(), SSoundActivity.TYPE_PRACTICE);
		}
		
		@JavascriptInterface
		public void returnapp() {
			// Takes the same close path as the back key when no history is left: advertising
			// routing, exit analytics, then finish.
			finishThisPage();
		}

		@JavascriptInterface
		public void showdialog() {
			showDialog("加载中...");
		}
		@JavascriptInterface
		public void dismissdialog() {
			// Qualified with X5BrowserActivity.this to call the activity's method. An unqualified
			// call would resolve to this bridge method and call itself.
			X5BrowserActivity.this.dismissdialog();
		}


		@JavascriptInterface
		public void isShowShareBtn(boolean isShowShareBtn) {
			// The change lasts until the next navigation, when shouldOverrideUrlLoading sets
			// visibility from the new URL.
			runOnUiThread(() -> {
				if (isShowShareBtn) {
					rightBtn.setVisibility(View.VISIBLE);
				} else {
					rightBtn.setVisibility(View.GONE);
				}
			});
		}
		
		@JavascriptInterface
		public void isShowTitle(boolean iShow) {
			runOnUiThread(() -> {
				if (iShow) {
					mTitleBar.setVisibility(View.VISIBLE);
				} else {
					mTitleBar.setVisibility(View.GONE);
				}
			});
		}
		@JavascriptInterface
		public void showToast(String toast) {
			ToastUtil.showToast(toast);
		}
		
		@JavascriptInterface
		public void returnAppwithRefresh(String refreshWeb,String jsMethod) {
			// The Bundle carries refreshWeb and jsMethod to other subscribers, and this screen's
			// own Bundle handler ignores it. The page then closes.
			Bundle bundle = new Bundle();
			bundle.putString("refreshWeb", refreshWeb);
			bundle.putString("jsMethod", jsMethod);
			EventBus.getDefault().post(bundle);
			finishThisPage();
		}

		@JavascriptInterface
		public void showReturnBtn() {
			// With history cleared, the back key closes the page instead of stepping back.
			// payFinish makes a locked return open login with autologin.
			payFinish = true;
			runOnUiThread(() -> {
				mWebView.clearHistory();
				leftBtn.setVisibility(View.VISIBLE);
			});
		}
		
		@JavascriptInterface
		public void sysCapture(final String FlagId,boolean useCrop) {
			// The flag and the crop choice are stored before the camera opens, because the
			// PICK_FROM_CAMERA branch reads both.
			mFlagId = FlagId;
			bCrop = useCrop;
			startActionCamera();
		}
		
		
		@JavascriptInterface
		public void gainPicture(final String FlagId,final String Limit) {
			// Limit must be a decimal integer; other text throws NumberFormatException back to the
			// page call.
			mFlagId = FlagId;
			openJSCustomGallery(Integer.parseInt(Limit));
			
		}
		@JavascriptInterface
		public String getUserInfo() {
			// A null user is reloaded from the "eyu.user" store and kept in the field before it is
			// serialised.
			if (mJyUser == null) {
				mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");

			}
			 Gson gson = new Gson();
			 return gson.toJson(mJyUser, JyUser.class);
		}
		@JavascriptInterface
		public void getUserInfoStr() {
			// The org string is placed in quotes for mothed.setUserInfoStr, which runs on the UI
			// thread.
			String jsx = "javascript:mothed.setUserInfoStr('"+mJyUser.getOrgString()+"')";
			runOnUiThread(() -> mWebView.evaluateJavascript(jsx,
					s -> Log.e("",s)));
		}
		@JavascriptInterface
		public void loadresourse(final String resId) {
			// No gateway URL is given; the two-argument form supplies one.
			getResDetail(null, resId);
		}

		@JavascriptInterface
		public void previewFile(String resourceOldName,long resourceSize,String resourceExt,String downUrl) {
			// Builds a resource from the page's values with type 9 and opens the detail screen in
			// mode 1.
			ResourcesBean rb = new ResourcesBean();
			rb.setTitle(resourceOldName);
			rb.setFileExt(resourceExt);
			rb.setFileLength(resourceSize);
			rb.setDownUrl(downUrl);
			rb.setResourceType(9);
			ResourcesDetailDefaultActivity.launchActivity(X5BrowserActivity.this, rb, 1);
		}
		@JavascriptInterface
		public void loadresourse(String cmsGatewayUrl, final String resId) {
			getResDetail(cmsGatewayUrl, resId);
		}
		
		@JavascriptInterface
		public void reloadapp() {
			// The page closes first, and the refresh Bundle is posted afterwards. This screen
			// still receives that Bundle but ignores it.
			finishThisPage();
			sendFlashPageMsg();
		}
		
		
		@JavascriptInterface
		public void openAudio(final String filePath) {
			WorkExtraUtil.openAudio(X5BrowserActivity.this, filePath);
			
		}
		@JavascriptInterface
		public void preImage(final String filePath) {
			ArrayList<String> urls = new ArrayList<>();
			urls.add(filePath);
			SpatialImagePreviewActivity.launch(X5BrowserActivity.this,urls,0);
		}
		@JavascriptInterface
		public void preImageList(final String imagePathlist,int index) {
			
			// Expects {"imagelist":[...]}. Two URLs with index 1 open the preview at the second
			// image, and malformed JSON leaves the list empty so nothing opens.
			ArrayList<String> urls = new ArrayList<>();
			JSONObject jsonObject;

			try {
				jsonObject = new JSONObject(imagePathlist);
				JSONArray imgupload = jsonObject.optJSONArray("imagelist");
				for (int i = 0; i < imgupload.length(); i++) {
					urls.add(imgupload.getString(i));
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if( urls.size()>0 ) {
				SpatialImagePreviewActivity.launch(X5BrowserActivity.this, urls, index);
			}
		}
		
		
		/**
		 * 打开图片
		 */
		@JavascriptInterface
		public void openImage(String imgList) {
			// The comma-separated list opens the praise image viewer, so "a.jpg,b.jpg" gives two
			// images.
			if (!TextUtils.isEmpty(imgList)) {
				String[] strList = imgList.split(",");
				ArrayList<String> images = new ArrayList<String>();
				for (String image : strList) {
					images.add(image);
				}
				AppTeachDetail appDetail = new AppTeachDetail();
				appDetail.setImgList(images);
				Intent i = new Intent(X5BrowserActivity.this, ArchivesImagePraiseActivity.class);
				i.putStringArrayListExtra("imgurls", images);
				X5BrowserActivity.this.startActivity(i);
			}
		}
		@JavascriptInterface
		public void preGraffitiImageList(final String imagePathlist,int index) {
			GraffitiImagePreviewActivity.launch(X5BrowserActivity.this, imagePathlist,index);
		}
		
		@JavascriptInterface
		public void playVideo(final String filePath) {
			WorkExtraUtil.openVideo(X5BrowserActivity.this, filePath);
		}

		@JavascriptInterface
		public void loadRangeChoose(String messageCode,String json){
			// rangelevel is stored first, because chooseRangeFinish reads it when the chooser
			// returns.
			rangelevel = messageCode;
			getRangeJsonString(messageCode, json);
		}
		
		@JavascriptInterface
		public void uploadImage(long maxtime) {
			// Sets up an image upload with type 5, so h5Upload reports each file to fixResId. Tips
			// and the net disk are off, and the destination comes from the user's cloud flag. The
			// picker allows 9 images, and maxFileLength is 1000 times maxtime, so 5 gives 5000.
			extra_type = 5;
			maxLength=maxtime;
			isShowingTips = 0;
			uploadFileType = 0;
			isToNetDisk = 0;
			if (mJyUser.isUniversalUploadBaiduCloud() == false) {
			    fileLoaction = 0;
			} else {
                fileLoaction = 1;
            }
			Intent intent = new Intent(getActivity(), ImagesSelectorActivity.class);
	        intent.putExtra("max_count", 9);
	        intent.putExtra("come_from", "from_webview");
	        intent.putExtra("maxFileLength", 1000*maxtime);
	        startActivityForResult(intent, REQUEST_PIC_UPLOAD_CODE);
		}
		@JavascriptInterface
		public void postCatchedException(String requrl,String reqparams,String errorinfo){
			// Passes the page's failing request to the inherited error reporter.
			reportError4log(requrl, reqparams, errorinfo);
		}
		@JavascriptInterface
		public void TakephotoShooting(int type,final int fileId,final int limit){
			// Type 1 goes straight to the gallery. Other types show a sheet whose item 0 records
			// and item 1 picks from the album, both through addPicture.
			if( 1 == type ){
				openJSCustomGallery(limit);
				return;
			}
			ArrayList<ActionSheet.ActionItem>  items = new ArrayList<ActionSheet.ActionItem>();
			ActionSheet.ActionItem item01 = new ActionSheet.ActionItem("拍摄",Color.BLACK);
			item01.hint="照片或拍摄";
			items.add(item01);
			items.add(new ActionSheet.ActionItem("从相册选取",Color.BLACK));
			ActionSheet.showActionItemSheet(getActivity(), items, new ActionSheet.OnActionSheetSelected() {
				@Override
				public void onClick(int whichButton) {
					if (whichButton == 0) {
						addPicture(whichButton, limit);
					}else if (whichButton == 1) {
						addPicture(whichButton, limit);
					}
				}
			});
			
		}
		@JavascriptInterface
		public void chooseFile(final int limit,final long maxSize){
			// The result comes back under PICK_FROM_FILE and reaches mothed.setFile.
			FileManageActivityV6.launchForResult(X5BrowserActivity.this,limit,maxSize,"0",PICK_FROM_FILE);
		}
		@JavascriptInterface
		public String getAccessToken(String url){
			// Returns the gateway token to the page directly as the call's result.
			return HeaderInterceptor.getOpenapigatewayToken(url);
		}

		@JavascriptInterface
		public void uploadVoice(long maxtime) {
			// Sets up a voice upload with type 6 and uploadFileType 2. The int cast binds before
			// the division, so maxtime 60000 gives maxRecordTime 60.
			extra_type = 6;
			isShowingTips = 0;
			uploadFileType = 2;
			isToNetDisk = 0;
			if (mJyUser.isUniversalUploadBaiduCloud() == false) {
			    fileLoaction = 0;
			} else {
                fileLoaction = 1;
            }
			Intent i = new Intent(getActivity(), AudioRecordActivityV6.class);
			i.putExtra("mLimit", 1);
			i.putExtra("come_from", "from_webview");
			i.putExtra("maxRecordTime", (int)maxtime / 1000);
            i.putExtra("isCanSelectAudio", true);
			startActivityForResult(i, REQUEST_MP3_UPLOAD_CODE);

		}

		@JavascriptInterface
		public void uploadVoiceV6(int maxRecordTime) {
			uploadVoiceV6(maxRecordTime, false);
		}

        @JavascriptInterface
        public void uploadVoiceV6(int maxRecordTime,boolean isCanSelectAudio) {
            // Opens the recorder without a result code, so no upload follows here.
            AudioRecordActivityV6.enter(X5BrowserActivity.this,maxRecordTime,isCanSelectAudio);
        }

        @JavascriptInterface
        public void uploadLocalVoice() {
			// Only extra_type changes, and the upload screen opens without a result code.
			extra_type = 6;
			UploadAudioFrequencyActivity.launchSelf(X5BrowserActivity.this);
		}

		
		@JavascriptInterface
	     public void uploadVideo(long maxtime) {
			// Shorthand for a single video upload: fileType 1, no net disk, location 1, file size
			// 0, one file, no tips, and maxtime as the duration limit.
			chooseFileUpload(1, 0, 1, 0, 1, 0, maxtime);
		   }
		   @JavascriptInterface
	     public void uploadwork(String workid) {
	 		
		   }
		   @JavascriptInterface
		   public void uploadwork(String workid,String taskPackId,String quesId) {
		   }


		@JavascriptInterface
		public void updateusessionid(){
			// Asks for a new session, which reaches the page through reflushusessionid.
			rePostUserSession();
		}
		@JavascriptInterface
		public String getUsessionid(){
			// Returns the stored session id, or an empty string if none is stored.
			String usessionid= EyuPreference.I().getString("usessionid", "");
			return usessionid;
		}
		
		@JavascriptInterface
		public void shareToApp(int type, String title, String content, String articleUrl, String imgUrl) {
			// type is not passed on, and the sheet always includes the net disk entry.
			shareUrl(getActivity(), title, content, articleUrl, imgUrl,true);
		}

		@JavascriptInterface
		public void shareImageToApp(String title, String content, String imgUrl) {

		}

		@JavascriptInterface
		public void shareImage(final String imgUrl) {
			// Downloads in the background while the loading dialog shows. A failure gives "" and a
			// toast, and a success opens ShareDialog with the local file.
			new AsyncTask<Void, Void, String>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					showDialog();
				}
				
				@Override
				protected String doInBackground(Void... voids) {
					File file = FileUtil.saveFileWithPath("share");
					boolean hasDown = DownloadImgUtils.downloadImgByUrl(imgUrl, file);
					return hasDown ? file.getAbsolutePath() : "";
				}
				
				@Override
				protected void onPostExecute(String s) {
					super.onPostExecute(s);
					dismissdialog();
					if (TextUtils.isEmpty(s)) {
						ToastUtil.showToast(getActivity(),"图片下载失败");
					} else {
						final ShareDialog shareDialog = new ShareDialog(getActivity(), "", "", "", s, 2);
						shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								shareDialog.dismiss();
							}
						});
						shareDialog.show();
					}
				}
			}.execute();
		}
		@JavascriptInterface
		public void saveImage(String type, final String image) {
			// Type "1" downloads the image URL to a timestamped PNG in the background. Type "2"
			// writes the image data through FileUtil.GenerateImage on the calling thread. Other
			// types do nothing.
			if("1".equals(type)){
				final String take_photo_save_path = FileUtil.BASEPATH + "/";
				final String fileName = System.currentTimeMillis() + ".png";
				final File newfile = new File(take_photo_save_path, fileName);
				if (!newfile.exists()) {
					newfile.getParentFile().mkdirs();
				}
				new AsyncTask<Void, Void, String>() {
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						showDialog();
					}
					
					@Override
					protected String doInBackground(Void... voids) {
						boolean hasDown = DownloadImgUtils.downloadImgByUrl(image, newfile);
						return hasDown ? newfile.getAbsolutePath() : "";
					}
					
					@Override
					protected void onPostExecute(String s) {
						super.onPostExecute(s);
						dismissdialog();
						if (TextUtils.isEmpty(s)) {
							ToastUtil.showToast(getActivity(),"图片保存失败");
						} else {
							ToastUtil.showToast(getActivity(),"图片保存成功："+s);
						}
					}
				}.execute();
			}else if("2".equals(type)){
				final String imagePath = FileUtil.BASEPATH + "/"  + System.currentTimeMillis() + ".png";
				if(FileUtil.GenerateImage(image,imagePath)){
					ToastUtil.showToast("图片保存成功："+imagePath);
				}else{
					ToastUtil.showToast(getActivity(),"图片保存失败");
				}
			}
		}
		
		@JavascriptInterface
		public void shareImage(String type,final String image) {
			// Same types as saveImage: "1" downloads and shares through shareImage, and "2" writes
			// the data to a PNG and shares it.
			if("1".equals(type)){
				shareImage(image);
			}else if("2".equals(type)){
				final String imagePath = FileUtil.BASEPATH + "/"  + System.currentTimeMillis() + ".png";
				if(FileUtil.GenerateImage(image,imagePath)){
					final ShareDialog shareDialog = new ShareDialog(getActivity(), "", "", "", imagePath, 2);
					shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							shareDialog.dismiss();
						}
					});
					shareDialog.show();
				}else{
					ToastUtil.showToast(getActivity(),"图片保存失败");
				}
			}
		}
		
		@JavascriptInterface
		public void startPageByClassName(String className) {
			// Runs on the UI thread because it reads mWebView.getUrl.
			runOnUiThread(() -> {
				// Only the platform's H5 apps (under h5AppUrl) may open the app's screens.
				String host = Uri.parse(String.valueOf(mWebView.getUrl())).getHost();
				if (host == null || mJyUser == null || !host.equalsIgnoreCase(Uri.parse(String.valueOf(mJyUser.getH5AppUrl())).getHost())) {
					return;
				}
				// The class name is resolved inside this app's package, and an unknown name ends
				// in a toast.
				try{
					Intent intent = new Intent();
					intent.setClassName(X5BrowserActivity.this, className);
					X5BrowserActivity.this.startActivity(intent);
				}catch (Exception e){
					ToastUtil.showToast("找不到页面："+className);
				}
			});
		}

        @JavascriptInterface
        public void startPageScanning() {
            // The scanner returns under PICK_FROM_CAMERA_QR, whose branch parses the class join
            // data.
            try {
                Intent intent = new Intent(X5BrowserActivity.this, CaptureZbarActivity.class);
                intent.putExtra("h5_forword", true);
                startActivityForResult(intent, PICK_FROM_CAMERA_QR);
            } catch (Exception e) {
                ToastUtil.showToast(e.toString());
            }
        }

        @JavascriptInterface
        public void backToHome() {
            // Opens the login screen without finishing this one.
            try {
                Intent intent = new Intent(X5BrowserActivity.this, LoginNewActivity.class);
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast(e.toString());
            }
        }

        @JavascriptInterface
        public void login() {
            // login and finishCurrentPage both just finish, skipping the advertising routing and
            // exit analytics that returnapp performs.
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
            // The login screen receives the page's account details, with h5_login true and
            // tab_index 2.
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
            // Starts the login screen in a new task.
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
            // outSide is true when the person belongs to a login platform other than the user's.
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
                // For discussion D this builds [{"ext":"{\"TIM\":{\"type\":2,\"id\":\"D\"}}"}] and
                // opens it as a custompush deep link with that JSON as data.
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

            // fromType picks the screen. "1" opens guidance detail, and "2" opens homework detail
            // by hwType: t to t3 for work, t4 for notification, t6 for spoken. "3" opens the exam
            // paper, and "4" opens a new browser on the answer sheet page. Any exception, such as
            // a null fromType, is swallowed.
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
                        // The answer sheet URL carries the user's platform codes, id and name plus
                        // the published id, and it opens without a title bar.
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

            // usertype "1" opens the web detail with the class id. "0" and "2" open the student
            // view, using the submitted form when hasSubmit is 1.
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
            // 0 maps to clickLoginByThird("3") and 1 to clickLoginByThird("4"); any other value
            // does nothing.
            if (type == 0) {
                clickLoginByThird("3");
            } else if (type == 1) {
                clickLoginByThird("4");
            }
        }

        @JavascriptInterface
        public void startRecord() {
            Log.e("mmm", "startRecord() ");
            // With the microphone granted, recording starts now. Otherwise permission code 100
            // starts it after the grant.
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
            // The Base64 is computed before the post, and only the script runs on the UI thread.
            // For callback "cb" and a 5-second clip, the script is javascript:cb(0,5,'...').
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
            // The callback and limit are stored before the permission check so the code-101
            // success path can read them.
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
            // Returns msUrl as it stands, including any parameters added at load time.
            return msUrl;
        }

        @JavascriptInterface
        public int getAppVerCode() {
            return 661;
        }

        @JavascriptInterface
        public String getPlatformCode() {
            // The login and platform codes are joined by a comma, for example "L1,P1".
            return mJyUser.getLoginPlatformCode() + "," + mJyUser.getPlatformCode();
        }

        @JavascriptInterface
        public void getLocalFileBase64(final String filePath, String mFlagId, String fileType) {
            jsSetFiles(filePath, mFlagId, fileType);
        }

        @JavascriptInterface
        public void getOpenGatewayAccessToken(final String openGatewayUrl) {
            // 已有缓存token
            OpenapigatewayTokenInfo tokenInfo = HeaderInterceptor.openapigatewayTokenMap.get(openGatewayUrl);
            // A cached token that is still valid is sent at once. Otherwise a new one is fetched
            // through FlowableCreator and delivered to mothed.setAccessToken on the UI thread.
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
            // Names and paths pair up by index. Null arrays or unequal lengths do nothing.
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
            // Expects a JSON array of strings. The click index comes from indexOf, so with
            // ["A","B","A"] either "A" reports 0.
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
            // Opens a fresh browser instance with the title bar shown.
            Intent intent = new Intent(getActivity(), net.cylalix.app.eyu.ui.gateway.X5BrowserActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("showTitle", true);
            startActivity(intent);

        }

        @JavascriptInterface
        public void noticeConfirmCallBack(String noticeId) {
            // The confirm event is always posted here, unlike in noticeReadCallBack.
            AnalyticsInfo analyticsInfo = new AnalyticsInfo();
            analyticsInfo.putObject("Notice", noticeId);
            AnalyticsManager.track("ReceiveNotice", analyticsInfo.bulid());
            EventBus.getDefault().post(new EventMsg(noticeId, "confirm_notice_callback"));
        }

        @JavascriptInterface
        public void noticeReadCallBack(String noticeId, String userId) {
            // userId must be non-null, because the event goes out only for the current user.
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
            // Task id and status travel in a map tagged "punch_finish_callback".
            Map<String, Object> map = new HashMap<>();
            map.put("taskId", taskId);
            map.put("status", status);
            EventBus.getDefault().post(new EventMsg(map, "punch_finish_callback"));
        }

        @JavascriptInterface
        public void recommendApp(String title, String desc, String headUrl,
                                 String redirectUrl, String userId, String reason) {
            try {
                // Reads the user afresh from the application rather than using the field.
                JyUser mJyUser = EyuApplication.I.getJyUser();
                JSONObject jsonRecommend = new JSONObject();
                jsonRecommend.put("title", title);
                jsonRecommend.put("desc", desc);
                jsonRecommend.put("headUrl", headUrl);
                jsonRecommend.put("redirectUrl", redirectUrl);
                jsonRecommend.put("userId", userId);

                JSONObject jsonObject = new JSONObject();
                // The card goes out as a custom element whose JSON holds userAction, with the card
                // fields as actionParam. A non-blank reason follows as a separate text message.
                // The chat opens straight away without waiting for either send.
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

                // Sent as a CustomServerBean with type 22 and msgType 888. After sending,
                // "custom_server_change" is posted, and the reply screen opens at once.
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

        @JavascriptInterface
        public void reqBlueToothPen(String reqId) {
            // The request id is echoed back as flagId in the REQUEST_BLUETOOTHPEN branch.
            mFlagId = reqId;
            Intent intent = new Intent(X5BrowserActivity.this, MainPenActivity.class);
            startActivityForResult(intent, REQUEST_BLUETOOTHPEN);
        }

        /**
         * 应用统计
         **/
        @JavascriptInterface
        public void eduyunAnalytics(String[] args) {
            // args[0] names the event, and the other indexes must exist for the chosen type.
            // CommonTransfer takes the event name from args[1] and string properties from the JSON
            // object in args[2].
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
            // 0 opens the scanner with no result. Any other value returns under REQUEST_FOR_QRCODE
            // to scanQRcodeResult.
            if (needResult == 0) {
                CaptureZbarActivity.show(X5BrowserActivity.this);
            } else {
                CaptureZbarActivity.showForResult(X5BrowserActivity.this, REQUEST_FOR_QRCODE);
            }
        }

        @JavascriptInterface
        public void getConnectedWifiInfo() {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // From Android 9, reading the SSID needs location permission and an enabled location
            // service. With location off, type 3 goes through doLocationNext, which ends in
            // getWifiInfo(true). Android 8.1 uses the active network's extra info, and older
            // versions read the Wi-Fi manager.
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
            // Either the GPS or the network provider being on counts as enabled.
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
            // Reports connected only when Wi-Fi is enabled and the Wi-Fi network info says
            // connected.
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
            // Type 1 sends converted coordinates to mothed.setGeolocation.
            locationOperateType = 1;
            doLocationNext();
        }

        @JavascriptInterface
        public void getAmapGeolocation() {
            // Type 2 sends raw coordinates and the address to mothed.setAmapGeolocation.
            locationOperateType = 2;
            doLocationNext();
        }

        /**
         * 清除缓存
         **/
        @JavascriptInterface
        public void clearCache() {
            // History, cache and form data are cleared first. The cache directory and the two web
            // view databases are then removed on a separate thread.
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
            // Opens the URL in an outside app with ACTION_VIEW; an empty URL does nothing.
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
            // errorType values: 2 for empty input, 1 when starting the Intent throws, 3 when the
            // JSON cannot be parsed. Success returns a fixed reply with errorType 0.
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
            // Wraps the arguments into the JSON form that chooseFileUploadNew expects.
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
            // Set after the call, so this entry ends with the flag false even though
            // chooseFileUploadNew set it true.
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
                // Set before parsing, so the flag is already true if the JSON turns out to be bad.
                isNewUpdateMethod = true;
                UploadBean uploadBean = new Gson().fromJson(jsonStr, UploadBean.class);
                if (uploadBean == null) {
                    return;
                }
                //本地文件。网盘
                fileLoaction = uploadBean.getFileLocation();
                // Locations above 1 are capped, so 3 becomes 1.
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
                // fileType picks the picker. 0 opens images, 1 videos, 2 and 4 the audio recorder,
                // 3 files, 5 images or video, 6 the system camera, 7 video recording, and 8 the
                // shooting screen. For the pickers that use it, an isMuti of 0 or less means 9.
                switch (uploadBean.getFileType()) {
                    case 0:
                        Intent intent = new Intent(getActivity(), ImagesSelectorActivity.class);
                        if (isMuti <= 0) {
                            isMuti = 9;
                        }
                        intent.putExtra("max_count", isMuti);
                        intent.putExtra("come_from", "from_webview");

                        intent.putExtra("maxFileLength", fileSize);
                        startActivityForResult(intent, REQUEST_PIC_UPLOAD_CODE);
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
                        startActivityForResult(intent1, REQUEST_VIDEO_UPLOAD_CODE);
                        break;
                    case 2:
                        Intent intent2 = new Intent(getActivity(), AudioRecordActivityV6.class);
                        intent2.putExtra("mLimit", 1);
                        intent2.putExtra("come_from", "from_webview");

                        // The int cast applies before the division, so 90000 gives 90.
                        intent2.putExtra("maxRecordTime", (int) maxDurationTime / 1000);
                        intent2.putExtra("isCanSelectAudio", true);
                        startActivityForResult(intent2, REQUEST_MP3_UPLOAD_CODE);
                        break;
                    case 3:
                        if (isMuti <= 0) {
                            isMuti = 9;
                        }
                        FileManageActivityV6.launchForResult(X5BrowserActivity.this, isMuti,
                                fileSize, "0", REQUEST_FILE_UPLOAD_CODE);
                        break;
                    case 4:
                        boolean isCanSelectAudio = uploadBean.isCanSelectAudio();
                        String contentUrl = uploadBean.getContentUrl();
                        Intent intent3 = new Intent(getActivity(), AudioRecordActivityV6.class);
                        // Type 4 also passes whether existing audio may be chosen, along with a
                        // content URL.
                        intent3.putExtra("maxRecordTime", (int) maxDurationTime / 1000);
                        intent3.putExtra("isCanSelectAudio", isCanSelectAudio);
                        intent3.putExtra("contentUrl", contentUrl);
                        startActivityForResult(intent3, REQUEST_MP3_UPLOAD_CODE);
                        break;
                    case 5:
                        chooseVideoOrImg(isMuti);
                        break;
                    case 6:
                        takePicture(X5BrowserActivity.this, REQUEST_CODE_TAKE_PICTURE);
                        break;
                    case 7:
                        recordVideo(X5BrowserActivity.this, maxDurationTime, REQUEST_CODE_RECORD_VIDEO);
                        break;
                    case 8:
                        // The shooting screen needs the video permissions. If they are missing,
                        // they are requested with code 100.
                        if (checkVideoPermissions()) {
                            Intent intentCamera = new Intent(X5BrowserActivity.this, CameraActivity.class);
                            intentCamera.putExtra("forResult", true);
                            startActivityForResult(intentCamera, SHOTING_VIDEO_OR_IMAGE);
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
            // The callback type is stored before the detection screen opens, because the
            // REQUEST_CODE_DETECT_FACE branch reads it.
            faceCallbackType = callbackType;
            // SDK set-up and the token request run on every call, before the detection screen
            // opens on the UI thread. Token results are only logged.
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
            // receiver is a JSON array of {"peer","type"} objects. Type 1 sends to a one-to-one
            // conversation and anything else to a group. Every receiver gets the same msgJson
            // bytes, and send results are ignored.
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
            // Members are turned into JSON, or "[]" when there are none, and go to
            // mothed.getGroupMemberCallBack on the UI thread.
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
            // Opens the contact chooser on the UI thread, passing teamSelect through.
            runOnUiThread(() -> {
                ChooseContactActivity.launchForResult(X5BrowserActivity.this, true, teamSelect);
            });
        }


        @JavascriptInterface
        public void getByAnswerSheetItemIdWeb(String examId, String answerSheetItemId, String personId, String questionNumber) {
            //打开未阅疑难界面
            Intent intent = new Intent(X5BrowserActivity.this, NativeCorrectionActivity.class);
            // The three correction entries differ only in the type value, 1, 2 or 3, and the
            // extras they pass.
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
            // The drawing screen answers under REQUEST_MARK_REFRESH, which sends its path to
            // paintCompleted.
            Intent intent = new Intent(X5BrowserActivity.this, NativeMarkActivity.class);
            intent.putExtra("param", param);
            startActivityForResult(intent, REQUEST_MARK_REFRESH);
        }}

    /**
     * 是否使用新的文件上传接口
     */
    boolean isNewUpdateMethod;

    /**
     * 1 定位。 2 高德定位。 3 获取wifi信息时需开启定位服务
     */
    private int locationOperateType = 0;
}
