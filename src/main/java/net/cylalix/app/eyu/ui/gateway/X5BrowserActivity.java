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

public class X5BrowserActivity extends BaseActivity implements DownloadListener{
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
    public static final int REQUEST_CAMERA_CODE = 7777;
    public static final int REQUEST_CAMERA_RESULT_CODE = 7778;
    private static final int REQUEST_CODE_DETECT_FACE = 666;
    private static final int REQUEST_CODE_RECORD_VIDEO = 152;
    private static final int REQUEST_CODE_TAKE_PICTURE = 153;
    private static final int REQUEST_FILE_UPLOAD_CODE = 1008;
    private static final int REQUEST_FOR_QRCODE = 1004;
    private static final int REQUEST_GALLERY_FORJS = 4;
    private static final int REQUEST_GALLERY_LIBRARY = 3;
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
    
    private boolean isCanbeAutoLandscape;
    

    private X5WebView mWebView;

    private ImageView mBackButton;

    private String msUrl, lasturl, msgId, mTitleName;

    private RelativeLayout mTitleBar;

    private TextView mTitleTv;

    private int uploadFileType;

    private HashMap<String, String> mTitleMap = new HashMap<String, String>();

    private ProgressBar mPageLoadingProgressBar = null;
    
    private boolean mIsExciting = false;
    
    private boolean isAdvertisingActivity = false;
    
    private boolean mCanReturn = true;
    
    private boolean autologin = false;
    
    private boolean isShowTitle;
    
    private boolean isShowShare;
    
    private boolean isChangelessTitle;
    
    private boolean payFinish = false;
    
    private String otherId;
    
    private boolean sysGoback = true;
    

    private NetErrorView netErrorView;

    private boolean needTicket = true;

    private static final int MAX_LENGTH = 14;

    ExcitingActivity excitingActivity;
    AppTeachDetail mAppTeachDetail;
    private boolean isNewWebwiew = true;

    int fileLoaction;
    private H5UploadHelper h5UploadHelper;
    private List<String> imagelist;
    private boolean isBuiltInZoomControls;
    private boolean isLoadWithOverviewMode;
    boolean isNewUpdateMethod;
    int isShowingTips;
    private boolean isSupportZoom;
    int isToNetDisk;
    private boolean isVerifySession;
    View leftBtn;
    private JyUser mJyUser;
    private File mTempImageFile;
    LinearLayout operateBtn;
    private String rangelevel;
    private ResourcesBean resourceInfo;
    LinearLayout rightBtn;
    private ValueCallback<Uri[]> mUriValueCallbacks = null;
    RecordDialog recordDialog = null;
    private int locationOperateType = 0;
    
    CrashReport.WebViewInterface webView = new CrashReport.WebViewInterface() {
        
        @Override
        public CharSequence getContentDescription() {
            return mWebView.getContentDescription();
        }
        
        @Override
        public void addJavascriptInterface(H5JavaScriptInterface paramObject, String paramString) {
            mWebView.addJavascriptInterface(paramObject, paramString);
        }
        
        @Override
        public void loadUrl(String paramString) {
            mWebView.loadUrl(paramString);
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

    private File tempFile = null;
    private final int mUrlStartNum = 0;
    private int extra_type = 0;
    private long maxLength = 0L;
    private String mFlagId = "";
    private boolean bCrop = false;
    private JInterface jslistener = null;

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

    private int faceCallbackType = 0;
    MediaRecorder recorder = null;
    MediaPlayer player = null;
    String AUDIO_PATH_NAME = "";
    boolean flag = false;

    Handler audioHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String js;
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

    private ArrayList<Grade> mAllGradeList = new ArrayList<Grade>();
    private ArrayList<Grade> mGradeList = new ArrayList<Grade>();
    private ArrayList<ArrayList<GradeInfo>> mGradeInfoList = new ArrayList<ArrayList<GradeInfo>>();
    private ArrayList<GradeInfo> mSelectGradeList = new ArrayList<GradeInfo>();
    private ArrayList<ChooseItemBean> chooseItemBeanList = new ArrayList<ChooseItemBean>();
    private ArrayList<ContactSelectedBean> mDisplayList = new ArrayList<ContactSelectedBean>();
    private ArrayList<Organize> organizes = new ArrayList<Organize>();

    // Sorts grades by their numeric grade value, ascending
    public Comparator<Grade> comparator = new Comparator<Grade>() {
        @Override
        public int compare(Grade lhs, Grade rhs) {
            int lhsZimu = Integer.parseInt(lhs.getGrade());
            int rhsZimu = Integer.parseInt(rhs.getGrade());
            return lhsZimu > rhsZimu ? 1 : lhsZimu == rhsZimu ? 0 : -1;
        }
    };

    public Comparator<GradeInfo> comparatorClass = new Comparator<GradeInfo>() {
        @Override
        public int compare(GradeInfo lhs, GradeInfo rhs) {
            int ret = 0;
            String lhsZimu = lhs.getGradeClass();
            String rhsZimu = rhs.getGradeClass();
            if (lhsZimu != null && rhsZimu != null) {
                ret = lhsZimu.compareTo(rhsZimu);
            }
            return ret;
        }
    };
    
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
    
    public static void launchSelf(Context context, String msUrl, String tilte, boolean isShowTitle, boolean isUserssion) {
        launchSelf(context, msUrl, tilte, isShowTitle, isUserssion, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        EventBus.getDefault().register(this);
        initBtnListenser();
        initPage();
    }
    
    private void initPage() {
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
            }
        }
        
        Log.d("X5BrowserActivity URL",msUrl);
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
        doNextOp();
        if (!EmptyUtils.isEmpty(mTitleName)) {
            onAnalytics(0, mTitleName);
        }
    }

    private String replaceUrlParam(String url, String name, String val) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(val)) {
            return url.replaceAll("(" + name + "=[^&]*)", name + "=" + val);
        }
        return url;
    }

    public static void launchX5Browser(Context context, String url, boolean showShare,
            String otherId,ResourcesBean resourceInfo) {
        Intent intent = new Intent(context, X5BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("showShare", showShare);
        intent.putExtra("otherId", otherId);
        intent.putExtra("resourceInfo", resourceInfo);
        context.startActivity(intent);
    }
    
    public static void launchSelf(Context context, String url, boolean isVerifySession) {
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
        if (!isFinishing()) {
            changeUI();
            if (mIsExciting) {
                excitingActivity = (ExcitingActivity) getIntent().getSerializableExtra("excitingActivity");
                mAppTeachDetail = new AppTeachDetail();
                mAppTeachDetail.setTitle(excitingActivity.getTitle());
                mAppTeachDetail.setContent(excitingActivity.getContent());
                mAppTeachDetail.setNewsUrl(excitingActivity.getUrl());
            }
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
            if(msUrl.contains("sysGoback=false")){
                sysGoback = false;
            }
            if (isCanbeAutoLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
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
}
