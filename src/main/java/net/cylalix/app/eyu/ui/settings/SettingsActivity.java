/*
 * Runs the settings screen: toggles for the eye-protection service and the student float timer,
 * the in-app upgrade flow, password re-verification, cache clearing and logout. initUI wires every
 * control once, after ButterKnife has bound the annotated views. The upgrade path runs
 * checkUpdate, then isNeedUpdate, then showUpdatedialog, then downloadFile, then compareMd5, then
 * installAPK. Download progress goes to the notification built by initNotifyCation through the
 * handler. The instance fields target, tempTarget, isDisplayNotify and md5Retried hold the state
 * of one download attempt. The "isDownloading" preference flag is shared across the flow so a
 * second check cannot start while a download runs.
 */
package net.cylalix.app.eyu.ui.settings;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.cylalix.analytics.AnalyticsManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.config.AppConfigs;
import net.cylalix.app.eyu.entity.AppInfo;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.JyUserInfo;
import net.cylalix.app.eyu.entity.WorkTimerBean;
import net.cylalix.app.eyu.floatwindow.FloatWindow;
import net.cylalix.app.eyu.floatwindow.PermissionListener;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.http.HttpHandler;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.VerifyPasswordManager;
import net.cylalix.app.eyu.manager.WorkTimeManager;
import net.cylalix.app.eyu.tim.timApp.model.CustomServerBean;
import net.cylalix.app.eyu.tim.timApp.utils.EyeProtectService;
import net.cylalix.app.eyu.tim.timApp.utils.IMLoginUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.ClassWorkTimeCompleteSettingActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassWorkTimeUnSettingActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.gateway.X5WebView;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.ui.register.AssociateCheckActivity;
import net.cylalix.app.eyu.ui.register.BindChildStep1Activity;
import net.cylalix.app.eyu.ui.tabspec.MyChildActivity;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.util.PermissionsUtil;
import net.cylalix.app.eyu.utils.AppUtil;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.GlideCacheUtil;
import net.cylalix.app.eyu.utils.HeadCode;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.InputMethodUtil;
import net.cylalix.app.eyu.utils.MD5;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.NumberProgressBar;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;
import net.cylalix.edu.common.util.EmptyUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Request type passed to verifyPasswordFromNet; only this value makes a successful server
     * check open the change-password screen.
     */
    private static int TYPE_VERIFY_CHANGE_PWD = 1;

    private TextView title;
    private ImageButton leftBtn;
    private JyUser jyUser;
    private HttpHandler httpHandler;
    private ImageView mNewVersionImg;
    private CheckBox ck_protect_float_time;
    private CheckBox ck_protect_eyes;
    private View ck_protect_float_line;
    private TextView settings_comm, settings_feedback, s_update, settings_about, settings_clearcache;
    private RelativeLayout settings_update;
    private TextView logout;
    private NotificationManager mNotificationManager;
    private Notification mDownloadApkNotification;
    /**
     * Human-readable sizes written by the download's onLoading callback and read by the handler
     * when it redraws the notification text, for example "512.00B" and "2.00KB".
     */
    String mFileTotal = "", mDownloadCurrentSize = "";
    private HttpUtils mHttpUtils;
    /**
     * Kept so initDownloadThread can cancel a running download when the cache is cleared or the
     * user logs out.
     */
    private com.lidroid.xutils.http.HttpHandler<File> mDownloadHandler;
    /**
     * Final APK path. downloadFile sets it and tempTarget (this path plus "_temp") together, and
     * the success callback renames the temp file onto it.
     */
    private String target = "";
    private String tempTarget = "";
    /**
     * Gates both the notification updates and the MD5 check after a download; the update dialog
     * sets it back to true before each user-started download.
     */
    private boolean isDisplayNotify = true;
    /**
     * Allows exactly one automatic re-download when the MD5 check fails; reset to false before
     * each user-started download.
     */
    private boolean md5Retried = false;
    /**
     * Whether the eye-protect service is believed to be running. It is seeded from the
     * running-services scan in initUI and flipped by checkPermission each time it starts or stops
     * the service.
     */
    private boolean open_symbol = false;

    private TextView size;
    private Drawable drawable;
    private Drawable drawable2;
    private Drawable drawable3;
    private NumberProgressBar numberProgressBar;

    private String mPersonId;
    private String mLoginPlatformCode;
    /**
     * The ButterKnife views are only valid after ButterKnife.bind in onCreate. bind_child is the
     * same view that initUI also looks up as tv_bind.
     */
    @BindView(R.id.bind_child_divider)
    ImageView bindChildDivider;
    @BindView(R.id.bind_child)
    TextView bindChildTv;
    @BindView(R.id.server_container)
    LinearLayout serverContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        // Must follow setContentView so the annotated views exist, and must precede initUI, which
        // reads serverContainer, bindChildTv and bindChildDivider.
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        // The logged-in user is read once. Most branches below read its type, organisation and URL
        // fields for visibility and link building.
        jyUser = EyuApplication.I.getJyUser();
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.settings_set);
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);
        // Each checkbox gets its own drawable instance from the same selector, so each can carry
        // its own bounds and checked state.
        drawable = ContextCompat.getDrawable(
                this, R.drawable.checkbox_selector);
        drawable2 = ContextCompat.getDrawable(
                this, R.drawable.checkbox_selector);
        drawable3 = ContextCompat.getDrawable(
                this, R.drawable.checkbox_selector);
        // setCompoundDrawables draws with whatever bounds are set, so each drawable is sized
        // explicitly to 50×30 dp, converted to pixels for this screen.
        drawable.setBounds(0, 0, DensityUtil.dp2px(this, 50), DensityUtil.dp2px(this, 30));
        drawable2.setBounds(0, 0, DensityUtil.dp2px(this, 50), DensityUtil.dp2px(this, 30));
        drawable3.setBounds(0, 0, DensityUtil.dp2px(this, 50), DensityUtil.dp2px(this, 30));
        // Seeding open_symbol from the actual running services keeps the checkbox and the toggle
        // logic in checkPermission in step with the real service state.
        if (isEyeProtectServiceWork(getApplicationContext())) {
            open_symbol = true;
        } else {
            open_symbol = false;
        }
        settings_comm = (TextView) findViewById(R.id.settings_comm);
        settings_feedback = (TextView) findViewById(R.id.settings_feedback);
        s_update = (TextView) findViewById(R.id.s_update);
        settings_about = (TextView) findViewById(R.id.settings_about);
        settings_clearcache = (TextView) findViewById(R.id.settings_clearcache);
        ck_protect_float_time = (CheckBox) findViewById(R.id.protect_float_mode);
        ck_protect_float_line = findViewById(R.id.protect_float_line);
        ck_protect_eyes = (CheckBox) findViewById(R.id.protect_eyes_mode);
        // The floating timer option is shown and wired only for student accounts. For everyone
        // else the checkbox keeps its layout visibility and gets no listener.
        if (jyUser != null && jyUser.isStudent()) {
            ck_protect_float_time.setVisibility(View.VISIBLE);
            ck_protect_float_line.setVisibility(View.VISIBLE);
            ck_protect_float_time.setCompoundDrawables(null, null, drawable, null);
            ck_protect_float_time.setChecked(EyuPreference.I().getBoolean("isOpenProtectFloatTime", false));
            ck_protect_float_time.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                    if (isChecked) {
                        // Turning the timer on stores true only after overlay permission is
                        // granted. On failure the box is unchecked, which fires this listener
                        // again with false and stores false.
                        FloatWindow.reqPermission(getActivity(), new PermissionListener() {
                            @Override
                            public void onSuccess() {
                                EyuPreference.I().putBoolean("isOpenProtectFloatTime", isChecked);
                            }

                            @Override
                            public void onFail() {
                                ToastUtil.showToast("计时器需要悬浮框权限才能显示");
                                ck_protect_float_time.setChecked(false);
                            }
                        });
                    } else {
                        EyuPreference.I().putBoolean("isOpenProtectFloatTime", isChecked);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                }
            });
        }
        // The eye-protection toggle is shown for every user type, starting from the service state
        // found above.
        ck_protect_eyes.setVisibility(View.VISIBLE);
        ck_protect_eyes.setCompoundDrawables(null, null, drawable2, null);
        ck_protect_eyes.setChecked(open_symbol);
        ck_protect_eyes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is written first. checkPermission then starts or stops the
                // service based on open_symbol, not on isChecked.
                EyuPreference.I().putBoolean("isProtextEyesMode", isChecked);
                checkPermission();
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        settings_update = (RelativeLayout) findViewById(R.id.settings_update);
        mNewVersionImg = (ImageView) findViewById(R.id.new_tips);
        logout = (TextView) findViewById(R.id.logout);
        logout.setOnClickListener(this);

        settings_comm.setOnClickListener(this);
        settings_feedback.setOnClickListener(this);
        settings_update.setOnClickListener(this);
        settings_about.setOnClickListener(this);
        settings_clearcache.setOnClickListener(this);

        View v_line = findViewById(R.id.v_line);
        TextView tv_bind = (TextView) findViewById(R.id.bind_child);
        TextView tv_worktime = (TextView) findViewById(R.id.tv_worktime);
        findViewById(R.id.account_and_safety).setOnClickListener(this);
        findViewById(R.id.settings_yypj).setOnClickListener(this);
        // The "hasNewVersion" flag decides whether the update row shows the new-version badge or
        // the installed version name, for example "V" followed by the version name.
        if (EyuPreference.I().getBoolean("hasNewVersion", false)) {
            mNewVersionImg.setVisibility(View.VISIBLE);
            s_update.setText("有新版本可用");
        } else {
            mNewVersionImg.setVisibility(View.GONE);
            s_update.setText("V" + EduTools.getVersionName(this));
        }
        // The platform code is stored per account under "<account>_loginPlatformCode". Both
        // password-verification requests send it.
        mLoginPlatformCode = EyuPreference.I().getString(EyuPreference.I().getAccount() + "_loginPlatformCode", "");
        // Parents see a link-child entry and students a bind-parent entry. Any other user type
        // instead gets the work-time entry made visible.
        if (UserType.PARENT.toString().equals(jyUser.getUsertype())) {
            tv_bind.setText("关联孩子");
        } else if (UserType.STUDENT.toString().equals(jyUser.getUsertype())) {
            tv_bind.setText("绑定家长");
        } else {
            tv_worktime.setVisibility(View.VISIBLE);
        }
        if ("shanghai".equals(HeadCode.HEADCODE_YANGZHOU) && UserType.STUDENT.toString().equals(jyUser.getUsertype())) {
            tv_bind.setVisibility(View.GONE);
            v_line.setVisibility(View.GONE);
        }
        // hasChild is recomputed here only when AppConfigs.hasUpdate is false. Without the
        // contact7 flag it comes from whether a child id is present; with it, the family list is
        // scanned.
        if (!AppConfigs.hasUpdate){
            if (!jyUser.isUseContact7()){
                if (!(jyUser.isParent() || jyUser.isStudent())){
                    bindChildTv.setVisibility(View.GONE);
                    bindChildDivider.setVisibility(View.GONE);
                }
                AppConfigs.hasChild = !TextUtils.isEmpty(jyUser.getChildId());
            }else{
                List<JyUserInfo.UserFamilyBean> userFamily = jyUser.getUserInfo().getUser_family();
                if (userFamily != null && userFamily.size() > 0) {
                    for (JyUserInfo.UserFamilyBean bean : userFamily) {
                        if (bean != null && bean.getRelation_type() != null) {
                            // Only a negative relation type marks a family member as a child. The
                            // loop sets hasChild true at the first match and never sets it false,
                            // so an earlier value stands when none match.
                            if (Integer.parseInt(bean.getRelation_type()) < 0) {//亲属
                                AppConfigs.hasChild = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        // When AppUtil.isShanghai() is true, the bind-child row and its divider are hidden
        // whatever the user type.
        if (AppUtil.isShanghai()){
            bindChildTv.setVisibility(View.GONE);
            bindChildDivider.setVisibility(View.GONE);
        }
        // Parents and other non-student types go to the child list when hasChild is set and
        // otherwise to the first bind step. Students always go to the parent-association check.
        tv_bind.setOnClickListener(v -> {
            if (UserType.PARENT.toString().equals(jyUser.getUsertype())) {//关联孩子
                if (AppConfigs.hasChild) {
                    Intent intent = new Intent(getActivity(), MyChildActivity.class);
                    startActivity(intent);
                } else {
                    BindChildStep1Activity.launchSelf(this);
                }
            } else if (UserType.STUDENT.toString().equals(jyUser.getUsertype())) {
                Intent intent = new Intent(getActivity(), AssociateCheckActivity.class);
                startActivity(intent);
            } else {
                if (AppConfigs.hasChild) {
                    Intent intent = new Intent(getActivity(), MyChildActivity.class);
                    startActivity(intent);
                } else {
                    BindChildStep1Activity.launchSelf(this);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tv_worktime.setOnClickListener(v -> {
            queryWorkerTime();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Authority is checked asynchronously, and the callback may land after the screen closes,
        // so visibility is only changed while the activity is not finishing.
        CustomServerBean.checkAuthority(aBoolean -> {
            if (!isFinishing()) {
                serverContainer.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
            }
        });
        serverContainer.setOnClickListener(v -> {
            // The door-to-door service URL carries the organisation, login platform, a fixed head
            // code and version code, and the province code. City and area codes are appended only
            // when non-empty.
            StringBuilder builder = new StringBuilder(jyUser.getH5AppUrl() + HttpActions.DOOR_TO_DOOR_SERVER_URL);
            builder.append("?orgaid=").append(jyUser.getOrgid()).append("&organame=").append(jyUser.getOrganame())
                    .append("&loginPlatformCode=").append(jyUser.getLoginPlatformCode()).append("&headCode=").append("shanghai").append("&versionCode=").append(661)
                    .append("&provinceCode=").append(jyUser.getProvinceCode());
            if (!EmptyUtils.isEmpty(jyUser.getCityCode())){
                builder.append("&cityCode=").append(jyUser.getCityCode());
            }
            if (!EmptyUtils.isEmpty(jyUser.getAreaCode())){
                builder.append("&areaCode=").append(jyUser.getAreaCode());
            }
            X5BrowserActivity.launchSelf(this, builder.toString());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


    /**
     * Shows the progress dialog and asks the server for the configured work time. Any error, or a
     * result code other than "000000", leads to the "not set" screen; success opens the "complete"
     * screen with the parsed bean.
     */
    private void queryWorkerTime() {
        showDialog();
        WorkTimeManager workTimeManager = new WorkTimeManager();
        workTimeManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                dismissdialog();
                ClassWorkTimeUnSettingActivity.enterIN(getActivity());
            }

            @Override
            public void OnEnd(String result) {
                dismissdialog();
                Log.d("T9", " query time result = " + result.toString());
                try {
                    // An empty result dismisses the dialog and navigates nowhere. Parse exceptions
                    // are swallowed, so malformed JSON also leaves the user on this screen.
                    if (!TextUtils.isEmpty(result)) {
                        WorkTimerBean bean = new Gson().fromJson(result, WorkTimerBean.class);
                        if (bean.getResult().equals("000000")) {
                            ClassWorkTimeCompleteSettingActivity.enterIN(getActivity(), bean);
                        } else {
                            ClassWorkTimeUnSettingActivity.enterIN(getActivity());
                        }
                        UmengEvent.addEvent(getActivity(), "action_me", "action_me_worktime");
                    }
                } catch (Exception e) {
                }
            }
        });
        workTimeManager.queryWorkTime();
    }


    /**
     * Starts or stops EyeProtectService. On API 23 and above the overlay permission must be
     * granted first; below that no runtime check is made.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getPackageManager();
            boolean has = Settings.canDrawOverlays(this);
            // Without overlay permission the user is asked to grant it and the switch is reverted,
            // so the service state and open_symbol stay unchanged.
            if (!has) {
                showDialogTipUserRequestPermission();
                ck_protect_eyes.setChecked(false);
            } else {
                // Toggles rather than following the checkbox: if open_symbol is false the service
                // starts, otherwise it stops, and open_symbol records the new state.
                if (!open_symbol) {// 开启
                    open_symbol = true;
                    startService(new Intent(getApplicationContext(),
                            EyeProtectService.class));
                } else {
                    open_symbol = false;
                    stopService(new Intent(getApplicationContext(),
                            EyeProtectService.class));
                }
            }
        } else {
            if (!open_symbol) {// 开启
                open_symbol = true;
                startService(new Intent(getApplicationContext(),
                        EyeProtectService.class));
            } else {
                open_symbol = false;
                stopService(new Intent(getApplicationContext(),
                        EyeProtectService.class));
            }
        }
    }

    /**
     * A non-cancelable dialog forces a choice. Accepting opens the overlay-permission settings;
     * declining unchecks the eye-protection switch.
     */
    private void showDialogTipUserRequestPermission() {

        new android.app.AlertDialog.Builder(this)
                .setTitle("开启护眼模式需要相关权限")
                .setMessage("需要获取您的悬浮框和设置权限，否则无法开启护眼模式")
                .setPositiveButton("立即开启",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                startRequestPermission();
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        }).setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ck_protect_eyes.setChecked(false);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }).setCancelable(false).show();
    }

    /**
     * 开始提交请求权限
     */
    private void startRequestPermission() {
        getOverlayPermission();
    }

    /**
     * 获取悬浮窗权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void getOverlayPermission() {
        // Opens the system overlay-permission screen for this package only, using request code 0.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 0);
    }

    /**
     * Checks by fully qualified class name, so the string must match EyeProtectService's real
     * package and class.
     */
    public static boolean isEyeProtectServiceWork(Context mContext) {
        return isServiceWork(mContext,
                "net.cylalix.app.eyu.tim.timApp.utils.EyeProtectService");
    }

    /**
     * 判断某个服务是否正在运行的方法
     */
    public static boolean isServiceWork(Context mContext, String serviceName) {
        // Scans at most 40 running services and returns true at the first whose class name equals
        // serviceName. An empty list returns false. On newer Android releases only the app's own
        // services are returned, which is enough for this check.
        boolean isWork = false;
        ActivityManager myManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> myList = myManager.getRunningServices(40); // 最多查询40个服务
        if (myList.size() > 0) {
            for (int i = 0; i < myList.size(); i++) {
                String mName = myList.get(i).service.getClassName().toString();
                if (mName.equals(serviceName)) {
                    isWork = true;
                    break;
                }
            }
            return isWork;
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //检查更新
    private void checkUpdate() {
        // Posts the installed version code, area, school, role and, when present, the manifest
        // "HeadCode" metadata to the update endpoint. Nothing is sent when there is no logged-in
        // user.
        if (jyUser != null) {
            FinalHttp http = new FinalHttp();
            AjaxParams params = new AjaxParams();
            params.put("versionCode", String.valueOf(EduTools.getVersionCode(SettingsActivity.this)));
            params.put("districtId", jyUser.getAreaCode());
            params.put("schoolId", jyUser.getOrgid());
            params.put("role", jyUser.getUsertype());

            String headCode = "";
            try {
                // A missing package name is only logged, and headCode stays empty so the parameter
                // is left out of the request.
                headCode = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("HeadCode");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(headCode)) {
                params.put("headCode", headCode);
            }
            http.post(HttpActions.VERSIONUPDATE_UPDATE, params, new AjaxCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(String response) {
                    net.cylalix.app.eyu.log.Log.d(response);
                    if (!TextUtils.isEmpty(response)) {
                        AppInfo info = AppInfo.parseJSON(response);
                        boolean bl = isNeedUpdate(info);
                        // If the server's hotfix time is newer than the stored one, the stored
                        // value becomes the current time. For example, stored 0 and a server value
                        // of 5000 stores now, while a server value of 0 leaves it unchanged.
                        long lastCheckTimeMillis = EyuPreference.I().getLong("hotFixTime", 0L);
                        if (info.getHotfixTimeMillis() > lastCheckTimeMillis) {
                            EyuPreference.I().putLong("hotFixTime", System.currentTimeMillis());
                        }
                        // The result drives the UI directly: the update dialog when newer,
                        // otherwise a "latest version" toast. An empty response shows nothing.
                        if (bl) {
                            showUpdatedialog(info);
                        } else {
                            Toast.makeText(SettingsActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    Toast.makeText(SettingsActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    //判断是否需要更新
    private boolean isNeedUpdate(AppInfo info) {
        // An update is needed only when the server version code is strictly greater and the
        // download URL starts with "http". For example, server 662 against local 661 with an http
        // URL gives true; the same versions with an empty URL give false. A null info gives false.
        boolean needUpdate = false;
        if (null != info) {
            String downUrl = info.getDownUrl();
            boolean hasValidUrl = !TextUtils.isEmpty(downUrl)
                    && downUrl.startsWith("http");
            int versionCode = EduTools.getVersionCode(this);
            int serverVersion = info.getVersioncode();
            Log.d("T9", " isNeedUpdate serverVersion = " + serverVersion + " versionCode = " + versionCode);
            needUpdate = (serverVersion > versionCode && hasValidUrl);
        }
        return needUpdate;
    }

    //版本更新提示框
    private void showUpdatedialog(final AppInfo info) {
        // The custom upgrade view replaces the dialog's title, message and divider. The server's
        // fix notes are shown only when non-empty.
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        View view = LayoutInflater.from(this).inflate(R.layout.upgrade_dialog_view, null);
        Button update_id_ok = (Button) view.findViewById(R.id.update_id_ok);
        TextView content = (TextView) view.findViewById(R.id.update_content);
        if (!TextUtils.isEmpty(info.getFixContent())) {
            content.setText(info.getFixContent());
        }
        update_id_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
                // Network type 0 triggers a warning that mobile data is being used. The download
                // still proceeds.
                if (NetWorkUtil.networkType(SettingsActivity.this) == 0) {
                    Toast.makeText(SettingsActivity.this, "您正使用手机流量下载...", Toast.LENGTH_SHORT).show();
                }
                PermissionsUtil.requestWrite(SettingsActivity.this, new PermissionsUtil.RequestListener() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            // The per-attempt state is reset only after write permission is
                            // granted, so every accepted download shows its notification and gets
                            // one MD5 retry.
                            isDisplayNotify = true;
                            md5Retried = false;
                            downloadFile(info);
                        } else {
                            Toast.makeText(SettingsActivity.this, "需要打开存储权限才能下载...", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Button update_id_cancel = (Button) view.findViewById(R.id.update_id_cancel);
        update_id_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialogBuilder.setCustomView(view);
        dialogBuilder.withTitle(null)
                .withMessage(null)
                .withDividerColor(null)
                .show();
    }

    /**
     * Downloads the APK, or verifies an APK already on disk. compareMd5 calls this again after a
     * bad file is deleted, which is why the file is rechecked on every call.
     */
    private void downloadFile(AppInfo info) {
        if (NetWorkUtil.networkType(SettingsActivity.this) == 0) {
            Toast.makeText(SettingsActivity.this, "您正使用手机流量下载...", Toast.LENGTH_SHORT).show();
        }
        if (info != null) {
            String downurl = info.getDownUrl();
            mHttpUtils = new HttpUtils();
            if (!TextUtils.isEmpty(info.getDownUrl())) {
                // The file name is the MD5 of the download URL plus ".apk", so the same URL always
                // maps to the same file and an earlier finished download is reused.
                target = FileUtil.getApkFilePath() + File.separator + MD5.getMD5String(downurl) + ".apk";
                tempTarget = target + "_temp";
                AppConfigs.upGradeApkPath = target;
                // The path is kept in memory and in preferences so installAPK can still find the
                // file if AppConfigs has been reset.
                EyuPreference.I().putString("upgrade_apk_path", AppConfigs.upGradeApkPath);
                Log.d("T9", " save target = " + target);
                // An existing file skips the network and goes straight to verification, and only
                // when isDisplayNotify is true.
                if (!TextUtils.isEmpty(target) && new File(target).exists()) {//存在apk文件承载路径，并且文件存在
                    if (isDisplayNotify) {
                        compareMd5(info, target);
                    }
                } else {
                    if (isDisplayNotify) {
                        initNotifyCation();
                    }
                    // xUtils downloads into the temp path with auto-resume and auto-rename
                    // enabled. The handle is stored so the download can be cancelled later.
                    mDownloadHandler = mHttpUtils.download(downurl, tempTarget, true, true, new RequestCallBack<File>() {
                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            // The finished temp file is moved onto the final path before
                            // verification, so a half-written file never sits at the path that
                            // compareMd5 and installAPK read.
                            if (!TextUtils.isEmpty(tempTarget)) {
                                File file = new File(tempTarget);
                                if (file.exists()) {
                                    file.renameTo(new File(target));
                                    file.delete();
                                    if (isDisplayNotify) {
                                        compareMd5(info, target);
                                    }
                                }
                                // Clearing "isDownloading" lets the update row start a new check.
                                // It is also cleared on failure and at 100% progress.
                                EyuPreference.I().putBoolean("isDownloading", false);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            EyuPreference.I().putBoolean("isDownloading", false);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            EyuPreference.I().putBoolean("isDownloading", true);
                        }

                        @Override
                        public void onLoading(long total, long current,
                                              boolean isUploading) {
                            super.onLoading(total, current, isUploading);
                            // Progress is a whole percentage. For example, 512 of 2048 bytes gives
                            // 100 * 512 / 2048 = 25, sent to the handler as the message's what.
                            int schedule = (int) (100 * current / total);
                            mDownloadCurrentSize = formatFileSize(current);
                            mFileTotal = formatFileSize(total);
                            Log.d("T9", " download total = " + mFileTotal + " current = " + mDownloadCurrentSize + " schedule = " + schedule);
                            if (isDisplayNotify) {
                                handler.sendEmptyMessage(schedule);
                            }
                            // Reaching 100% clears the downloading flag even before onSuccess
                            // runs.
                            if (schedule == 100) {
                                EyuPreference.I().putBoolean("isDownloading", false);
                            }
                        }
                    });
                }
            }
        }
    }

    //md5值比较结果为true则安装文件，否则提示安装包损坏，删除安装文件并重新下载一次
    private void compareMd5(AppInfo info, String fileUrl) {
        // Installs only when the server's MD5 sum is non-null and equals the file's MD5. Otherwise
        // it deletes the file and re-downloads once, and any exception is swallowed.
        try {
            File apk_file = new File(fileUrl);
            String fileMd5 = MD5.getFileMD5String(apk_file);
            if (info.getMd5sum() != null && info.getMd5sum().equals(fileMd5)) {
                installAPK();
            } else {
                apk_file.delete();
                // The first mismatch sets md5Retried and downloads again. A second mismatch in the
                // same attempt only shows the "damaged package" toast.
                if (!md5Retried) {
                    md5Retried = true;
                    Toast.makeText(SettingsActivity.this, "当前安装包已损坏，重新下载", Toast.LENGTH_SHORT).show();
                    downloadFile(info);
                } else {
                    Toast.makeText(SettingsActivity.this, "当前安装包已损坏", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * This handler is created during construction on the main thread, so notification updates from
     * the download callbacks run there. It assumes initNotifyCation has already built
     * mDownloadApkNotification.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Below 100 it shows the percentage, for example "25%(512.00B/2.00KB)", and moves the
            // bar. At 100 it shows "100%(total/total)", hides the bar and reveals the
            // tap-to-install line.
            if (msg.what < 100) {
                mDownloadApkNotification.contentView.setTextViewText(R.id.notify_updata_size, msg.what + "%" + "(" + mDownloadCurrentSize + "/" + mFileTotal + ")");
                // On devices of one specific brand the text is forced to white so it stays
                // readable on that brand's notification background.
                if (android.os.Build.BRAND.equalsIgnoreCase("LeEco")) {
                    mDownloadApkNotification.contentView.setTextColor(R.id.notify_updata_size, Color.WHITE);
                }
                mDownloadApkNotification.contentView.setProgressBar(R.id.notify_updata_progress, 100, msg.what, false);
                // Every update reuses the same notification id as initNotifyCation and
                // initDownloadThread, so it replaces the download notification instead of adding
                // one.
                mNotificationManager.notify(541324229, mDownloadApkNotification);
            } else {
                mDownloadApkNotification.contentView.setTextViewText(R.id.notify_updata_size, "100%" + "(" + mFileTotal + "/" + mFileTotal + ")");
                mDownloadApkNotification.contentView.setViewVisibility(R.id.update_finish, View.VISIBLE);
                mDownloadApkNotification.contentView.setTextViewText(R.id.update_finish, "已成功下载" + getString(R.string.app_name) + "， 点击安装");
                if (android.os.Build.BRAND.equalsIgnoreCase("LeEco")) {
                    mDownloadApkNotification.contentView.setTextColor(R.id.notify_updata_size, Color.WHITE);
                    mDownloadApkNotification.contentView.setTextColor(R.id.update_finish, Color.WHITE);
                }
                mDownloadApkNotification.contentView.setViewVisibility(R.id.notify_updata_progress, View.GONE);
                mNotificationManager.notify(541324229, mDownloadApkNotification);
            }
        }
    };

    /**
     * Builds and posts the download notification with a custom RemoteViews layout. It must run
     * before the first progress message, and it is called under the same isDisplayNotify gate as
     * those messages.
     */
    private void initNotifyCation() {
        mNotificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new MiscUtils()
                .getNotificationBuilder(this);
        builder.setTicker(this.getString(R.string.app_name) + "开始下载");
        builder.setAutoCancel(true);
        Intent deleteIntent = new Intent();
        deleteIntent.setAction("notification_cancelled");
        // Both pending intents use request code 0 but different actions, so they stay distinct
        // broadcasts for dismissing and tapping.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setDeleteIntent(pendingIntent);
        Intent clickIntent = new Intent();
        clickIntent.setAction("notification_clicked");
        PendingIntent clickePendingIntent = PendingIntent.getBroadcast(this,
                0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(clickePendingIntent);
        builder.setSmallIcon(R.drawable.ic_launcher);
        RemoteViews remoteViews = new RemoteViews(getPackageName(),
                R.layout.download_apk_notify_view);
        remoteViews.setTextViewText(R.id.notify_updata_values_tv,
                this.getString(R.string.app_name));
        if (android.os.Build.BRAND.equalsIgnoreCase("LeEco")) {
            remoteViews.setTextColor(R.id.notify_updata_values_tv, Color.WHITE);
        }
        // The bar starts indeterminate until the first progress message sets a real value out of
        // 100.
        remoteViews.setProgressBar(
                R.id.notify_updata_progress, 100, 1, true);
        builder.setContent(remoteViews);
        mDownloadApkNotification = builder.build();
        // Assigning flags replaces every flag the builder set with ongoing alone, so the
        // notification cannot be swiped away while the download runs.
        mDownloadApkNotification.flags = Notification.FLAG_ONGOING_EVENT;
        mNotificationManager.notify(541324229,
                mDownloadApkNotification);
    }

    private void installAPK() {
        // Falls back to the persisted path when the in-memory one is empty. It installs only if a
        // path exists and the file is present; otherwise it does nothing.
        if (TextUtils.isEmpty(AppConfigs.upGradeApkPath)) {
            AppConfigs.upGradeApkPath = EyuPreference.I().getString("upgrade_apk_path", "");
        }
        if (!TextUtils.isEmpty(AppConfigs.upGradeApkPath) && new File(AppConfigs.upGradeApkPath).exists()) {
            MiscUtils.installApk(SettingsActivity.this,
                    AppConfigs.upGradeApkPath);
        }

    }

    private void checkThirdLoginOut() {
        // Logs out of the third-party login SDK only when its session is still valid. It runs on
        // the logout task's background thread.
        if (EyuApplication.I.getTencent().isSessionValid()) {
            EyuApplication.I.getTencent().logout(getApplicationContext());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.account_and_safety:
                Intent intent = new Intent(this, AccountSafetyActivity.class);
                startActivity(intent);
                break;
            case R.id.settings_comm:
                Intent common_intent = new Intent(this, CommonSettingActivity.class);
                startActivity(common_intent);
                break;
            case R.id.settings_clearcache:
                showClearCacleDialog();
                break;
            case R.id.settings_feedback:
                // The help-center URL takes the login platform code straight after the base path,
                // followed by a fixed head code and version code.
                StringBuilder feedbackUrl = new StringBuilder(jyUser.getH5AppUrl() + HttpActions.HELP_CENTER_URL);
                feedbackUrl.append(EyuApplication.I.getJyUser().getLoginPlatformCode())
                        .append("&headCode=").append("shanghai").append("&versionCode=").append(661);
                X5BrowserActivity.launchSelf(this, feedbackUrl.toString());
                break;
            case R.id.settings_yypj:
                Intent i = new Intent(getActivity(), AppReportActivity.class);
                startActivity(i);
                break;
            case R.id.settings_update:
                // While a download is flagged as running, the update row only shows a reminder to
                // watch the status bar, so a second check or download is not started.
                if (EyuPreference.I().getBoolean("isDownloading", false)) {
                    Toast.makeText(this, "更新包正在下载中，请留意状态栏中的下载进度！", Toast.LENGTH_SHORT).show();
                } else {
                    checkUpdate();
                }
                break;
            case R.id.settings_about:
                Intent i_a = new Intent(this, AboutActivity.class);
                startActivity(i_a);
                break;

            case R.id.logout://退出
                // When AppUtil.isShanghai() is true, web cookies are cleared and synced before
                // logging out.
                if (AppUtil.isShanghai()) {
                    CookieSyncManager.createInstance(getApplicationContext());
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.removeAllCookie();
                    CookieSyncManager.getInstance().sync();
                }
                try{
                    // Logout runs as a background task. Pending netdisk uploads are cleared right
                    // away, without waiting for that task to finish.
                    new LogOut().execute();
                }catch (Exception e){
                    e.printStackTrace();
                }
                NetdiskUploadManager.instance().clearAllUploadFiles();
                break;
            default:
                break;
        }
        // The click is tracked for every id, including ones not handled above.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * With no locally stored password, it asks the server whether the account still uses the
     * default password. A success code opens the change screen with it; any other outcome,
     * including bad JSON, falls through to the password prompt.
     */
    private void checkPasswordIsDefault() {
        String oldPwd = EyuPreference.I().getPwd();
        if (TextUtils.isEmpty(oldPwd)) {
            VerifyPasswordManager verifyPasswordManager = new VerifyPasswordManager();
            verifyPasswordManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

                @Override
                public void OnStart() {
                    showDialog();
                }

                @Override
                public void OnError(String error) {
                    dismissdialog();
                }

                @Override
                public void OnEnd(String result) {
                    dismissdialog();
                    try {
                        JSONObject o = new JSONObject(result);
                        String resultCode = o.optString("result");
                        if (!TextUtils.isEmpty(resultCode) && resultCode.equals("000000")) {
                            //一级密码是默认密码
                            String defaultPW = "12345678";
                            toChangePwdActivity(defaultPW);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    changePassword();
                }
            });
            verifyPasswordManager.checkDefaultPassword(EyuPreference.I().getAccount(), mLoginPlatformCode);
        } else {
            changePassword();
        }
    }

    /**
     * Shows a prompt for the current password, 90% of the screen wide, with the OK button enabled
     * only while the field is non-empty.
     */
    private void changePassword() {
        final AlertDialog changePwdDialog = new AlertDialog.Builder(SettingsActivity.this)
                .create();
        changePwdDialog.show();
        Window window = changePwdDialog.getWindow();
        // An AlertDialog window normally blocks the soft keyboard; clearing this flag lets the
        // EditText receive input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The dialog is shown first so its window exists, and only then is its content replaced
        // with the custom layout.
        window.setContentView(R.layout.dialog_change_pwd);
        final EditText editText = (EditText) window.findViewById(R.id.et_pwd);
        View cancelBtn = window.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                changePwdDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        final Button okBtn = (Button) window.findViewById(R.id.btn_ok);
        if (editText.getText().toString().isEmpty()) {
            okBtn.setEnabled(false);
        } else {
            okBtn.setEnabled(true);
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    okBtn.setEnabled(true);
                } else {
                    okBtn.setEnabled(false);
                }
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                verifyPassword(changePwdDialog,  editText.getText().toString());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = changePwdDialog.getWindow().getAttributes();
        // For example, a 1080-pixel-wide display gives a dialog width of (int) (1080 * 0.9) = 972
        // pixels.
        p.width = (int) (d.getWidth() * 0.9);
        changePwdDialog.getWindow().setAttributes(p);

        // The keyboard is requested after a 200 ms delay, giving the dialog time to appear.
        InputMethodUtil.showInputMethod(this, editText, 200);
    }

    /**
     * An empty entry gets a toast. With a stored password the check is a plain string comparison;
     * otherwise the server verifies it.
     */
    private void verifyPassword(AlertDialog dialog, String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(getBaseContext(),
                    R.string.settings_pwd_not_empty, Toast.LENGTH_SHORT).show();
        } else {
            String oldPwd = EyuPreference.I().getPwd();
            if (TextUtils.isEmpty(oldPwd)) {//如果本地没有保存密码则联网验证密码是否正确
                verifyPasswordFromNet(TYPE_VERIFY_CHANGE_PWD, pwd, null, null,dialog);
            } else {//如果本地有保存密码则直接对比
                if (oldPwd.equals(pwd)) {
                    if (dialog!=null&&dialog.isShowing()){
                        dialog.dismiss();
                    }
                    //跳转到修改密码页面
                    toChangePwdActivity(pwd);
                } else {
                    Toast.makeText(getBaseContext(),
                            R.string.settings_old_pwd_not_validate, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void toChangePwdActivity(String pwd) {
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        intent.putExtra("pwd", pwd);
        startActivity(intent);
    }

    /**
     * Sends the account, entered password and platform code to the server. On the success code it
     * closes the prompt, stores the password locally so later checks stay local, and opens the
     * change screen for TYPE_VERIFY_CHANGE_PWD.
     */
    private void verifyPasswordFromNet(final int type, final String password, String loginType, String thirdUid, AlertDialog dialog) {
        VerifyPasswordManager verifyPasswordManager = new VerifyPasswordManager();
        verifyPasswordManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                if (!isFinishing()) {
                    dismissdialog();
                    Toast.makeText(SettingsActivity.this,
                            "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnEnd(String result) {
                // The result is still processed after the activity starts finishing; only
                // dismissing the dialog and showing toasts are skipped then.
                if (!isFinishing()) {
                    dismissdialog();
                }
                if(result != null){
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.optString("result").equals("000000")) {
                            if (dialog!=null&&dialog.isShowing()){
                                dialog.dismiss();
                            }
                            //更新本地密码，并跳转到修改密码页面
                            EyuPreference.I().setPwd(password);
                            if(type == TYPE_VERIFY_CHANGE_PWD){
                                toChangePwdActivity(password);
                            }
                        } else {
                            if (!isFinishing()) {
                                Toast.makeText(SettingsActivity.this,
                                        R.string.settings_old_pwd_not_validate,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        verifyPasswordManager.send(EyuPreference.I().getAccount(), password, mLoginPlatformCode);
    }
    /**
     * Resets the "isDownloading" and "is_clear" flags, removes the download notification and
     * cancels any running download. Both cache clearing and logout call it before deleting files
     * or signing out.
     */
    private void initDownloadThread() {
        EyuPreference.I().putBoolean("isDownloading", false);
        EyuPreference.I().putBoolean("is_clear", false);
        if (mNotificationManager != null) {
            mNotificationManager.cancel(541324229);
        }
        if (mDownloadHandler != null) {
            mDownloadHandler.cancel();
        }

    }

    private void showClearCacleDialog() {
        MessageDialogUtils.showTipsDialog(SettingsActivity.this, "确定清除缓存？", "清除后，图片、音频等多媒体文件需要重新下载查看", "取消", "清除", () -> {
            // The download is stopped first because the APK directory it writes into is deleted
            // next.
            initDownloadThread();
            String filePath = FileUtil.BASEPATH + File.separator + "workGuidance";
            showDialog();
            String apk_target = FileUtil.getApkFilePath();
            FileUtil.deleteDirectory(apk_target);
            // A throwaway X5WebView is created on the application context only so its
            // cache-clearing methods can be called.
            X5WebView mWebview = new X5WebView(this.getApplicationContext());
            clearWebcache(mWebview);
            // Whatever deleting the guidance folder returns, the user sees the same success toast;
            // only the order of dismissing the dialog and showing the toast changes.
            if (FileUtil.deleteDirectory(filePath)) {
                Toast.makeText(SettingsActivity.this, "缓存已成功清除", Toast.LENGTH_SHORT).show();
                dismissdialog();
            } else {
                dismissdialog();
                Toast.makeText(SettingsActivity.this, "缓存已成功清除", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * webview 缓存清理
     */
    private void clearWebcache(final X5WebView mWebView) {
        // Removes all cookies and syncs the removal, then clears history, cache and form data
        // through the given view. The cache directory and the two WebView databases are removed on
        // a separate thread.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie(); //移除
        CookieSyncManager.getInstance().sync(); //同步
        // 清除网页访问留下的缓存
        //由于内核缓存是全局的因此这个方法不仅仅针对webview而是针对整个应用程序.
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mWebView.clearFormData();
        // 在后台删除缓存目录和webview数据库
        new Thread(new Runnable() {
            @Override
            public void run() {
                net.cylalix.app.eyu.utils.FileUtil.deleteFile(mWebView.getContext().getCacheDir().getAbsolutePath());
                mWebView.getContext().deleteDatabase("webview.db");
                mWebView.getContext().deleteDatabase("webviewCache.db");
            }
        }).start();
    }

    /**
     * Picks the unit by thresholds of 1024, 1024² and 1024³ bytes and formats with two decimals.
     * For example, 1536 becomes "1.50KB" and 3145728 becomes "3.00MB". The "#.00" pattern prints
     * zero as ".00B".
     */
    public String formatFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * Signs out in the background and then, on the UI thread, logs out of IM and analytics, closes
     * all activities and opens the login screen.
     */
    private class LogOut extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            checkThirdLoginOut();
            // Resets the stored "proCheckTime" to 0 and drops the cached organisation data for the
            // next account.
            EyuPreference.I().putLong("proCheckTime", 0);
            EyuApplication.I.delCache("eyu.organize");
            // 取消已显示的消息通知
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
            initDownloadThread();
            try {
                // Waits 1.2 seconds. If interrupted it returns false, so onPostExecute dismisses
                // the dialog but neither navigates nor logs out of IM.
                TimeUnit.MILLISECONDS.sleep(1200);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            }
            //清除图片缓存
            GlideCacheUtil.getInstance().clearImageAllCache(SettingsActivity.this);
            return true;
        }

        @Override
        protected void onPreExecute() {
            showDialog("正在退出");
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dismissdialog();
            // Only a true result from doInBackground finishes every activity and returns to the
            // login screen.
            if (result != null && result) {
                IMLoginUtils.logout(false);
                EyuApplication.I.finishAllActivity();
                Intent i_logout = new Intent(SettingsActivity.this, LoginNewActivity.class);
                startActivity(i_logout);
                AnalyticsManager.logout();

            }
        }
    }
}
