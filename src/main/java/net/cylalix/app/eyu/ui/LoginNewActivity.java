/*
 * Signs a user in by account and password, by QQ or WeChat authorization, or by a ticket from an
 * intent or a web page, then picks the next screen from the server's result code. Password and
 * ticket logins feed resultOnNext and third-party logins feed thirdLoginNextOp. On success both
 * save a non-temporary user through saveUserInfo before getAppList or initGatewayData chooses the
 * payment page or the main screen. Account history from initParams prefills the fields, fills the
 * dropdown and picks avatars, and each save rewrites it. EventBus stays registered from onCreate
 * to onDestroy so registration and WeChat events arrive.
 */
package net.cylalix.app.eyu.ui;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.MobClass;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.connect.UserInfo;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.weigan.loopview.KeyValue;
import com.weigan.loopview.LoopView;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventStopUpload;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.commonapi.CommonApi;
import net.cylalix.app.eyu.entity.AccountHistory;
import net.cylalix.app.eyu.entity.BaseResponse;
import net.cylalix.app.eyu.entity.ContactAll;
import net.cylalix.app.eyu.entity.ContactClass;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.ChangePwdManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.converter.HeaderInterceptor;
import net.cylalix.app.eyu.speech.ToneManager;
import net.cylalix.app.eyu.tim.timApp.ui.PushRedirectActivity;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.classinfo.ClassTempPageActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.login.BindAccountActivity;
import net.cylalix.app.eyu.ui.login.BindIdentityActivity;
import net.cylalix.app.eyu.ui.login.QQBaseUIListener;
import net.cylalix.app.eyu.ui.login.UserActionBean;
import net.cylalix.app.eyu.ui.register.PhoneInputActivity;
import net.cylalix.app.eyu.ui.register_new.moudle.ApplistRespones;
import net.cylalix.app.eyu.ui.reset.SecurityCodeActivity;
import net.cylalix.app.eyu.ui.reset.model.PlatformInfo;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.utils.AppUtil;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.HeadCode;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.TipHelper;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.WheelView;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, touch and editor-action listener, so every view wired in initUI
 * and initThirdLoginView reports to the single onClick below, which switches on the view id.
 */
public class LoginNewActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, TextView.OnEditorActionListener {

    private ImageView mQQLoginLayout, mWXLoginLayout, mShangHaiLoginLayout;
    private EditText account, password;
    private Animation spinner_up, spinner_down;
    private TextView mForgetPasswordLayout, mStartClassroom, accountTip, accountNotice;
    private View accountDivider;
    private ImageButton clear, spinner;
    private Button loginBtn, registerBtn;
    private PopupWindow spinner_pop;

    private ListView poplist;
    private ListAdapter popAdapter;
    private JyUser mJyUser;
    /**
     * Stored list of past accounts with their passwords. It is null when nothing was ever saved,
     * in which case saveUserInfo creates one on the first successful login.
     */
    private AccountHistory hisAccount;
    /**
     * Accounts shown in the dropdown. ListAdapter wraps this same list object, so a removal here
     * followed by notifyDataSetChanged keeps the rows in step with it.
     */
    private List<String> popdata = new ArrayList<String>();
    private RoundedImageView user_photo;
    private final static int HANDLER_FOCUS_ACCOUNT = 0;
    private final static int HANDLER_FOCUS_PASSWORD = 1;
    public static final String PARENT_REGISTER_FINISH = "parent_register_finish";
    /**
     * Platform code and platform name chosen in a platform picker that runs before login, keyed by
     * the trimmed account text at the moment confirm was pressed.
     */
    private HashMap<String, String> mAccPlatformCodeMap = new HashMap<String, String>();
    private HashMap<String, String> mAccPlatformNameMap = new HashMap<String, String>();

    /**
     * Request code that ties startWebPageWithUrlForResult to the ticket branch of
     * onActivityResult; any other request code falls through to the Tencent SDK.
     */
    public static final int REQUEST_CODE_SHANGHAI_LOGIN = 0x9901;//上海登录
    public static final Object lock1 = new Object();
    /**
     * Kept as a field so closePop can close the platform picker after a wrong-password reply.
     */
    PopupWindow platformPopup;

    private String ticket; //免登录ticket
    private String sysCode;//平台代码
    /**
     * When true, onCreate presses the login button once the fields are prefilled. The same flag is
     * forwarded to MainActivity and to the payment page.
     */
    private boolean autologin = false;
    /**
     * Read from the launch intent; onResume turns it into one offline notification, guarded by
     * hasShow.
     */
    private boolean showOfflineNotify = false;

    /**
     * 创建Handler
     */
    Handler closeHandler;
    Handler handler;
    BaseSubscriber subscriber;

    /**
     * Both handlers are created in the constructor, so they bind to the looper of the thread that
     * builds the activity, which is the main thread. closeHandler's delayed message can therefore
     * touch views directly.
     */
    public LoginNewActivity() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

        closeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs 300 ms after closePop. The rejected password is cleared, the field is
                // refocused and the soft keyboard is toggled so the user can retype at once.
                password.getText().clear();
                password.requestFocus();
                password.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) password.getContext()
                                                                     .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

        };
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the web ticket request is handled here. Every other result,
        // including a cancelled web page, goes to the Tencent SDK, which routes QQ authorization
        // results to mQQLoginListener.
        if (requestCode == REQUEST_CODE_SHANGHAI_LOGIN && resultCode == RESULT_OK) {
            String loginTicket = data.getStringExtra("ticket");
            loginShangHaiTicket(loginTicket);
        } else {
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQLoginListener);
        }
    }

    /**
     * Plain launch with no extras, so autologin, ticket login and the offline notification all
     * stay off.
     */
    public static void show(Context context) {
        context.startActivity(new Intent(context, LoginNewActivity.class));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_login_new);

        // All launch options come from the intent. Missing extras give false or null, which turns
        // each feature off.
        autologin = getIntent().getBooleanExtra("autologin", false);
        showOfflineNotify = getIntent().getBooleanExtra("showOfflineNotify", false);
        //免登录参数
        ticket = getIntent().getStringExtra("ticket");
        sysCode = getIntent().getStringExtra("sysCode");
        // The order matters. initParams must run before initUI because initUI reads hisAccount to
        // prefill the fields. initUI must run before the autologin click because it binds loginBtn
        // and sets its listener.
        registerKeyboardListener();
        ImmersionBar.with(this).init();
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        ImmersionBar.with(this).statusBarColor(R.color.white);// 状态栏颜色
        initParams();
        initThirdLoginApi();
        initUI();
        initThirdLoginView();
        // Blanks the platform codes stored for the last account in preferences, so this screen
        // starts without a platform chosen earlier.
        clearPatformCode();
        getDisplayMetrics();
        EventBus.getDefault().register(this);
        // Autologin relies on the fields that the history prefill set. With empty fields, onClick
        // only shows the empty-field toast.
        if (autologin) {
            loginBtn.performClick();
        }
        // If autologin is also set, both requests start here and each reply passes through
        // resultOnNext on its own.
        if (!TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(sysCode)) {
            ticketlogin(ticket, sysCode);
            // 免登录只执行一次，执行后清除参数
            ticket = null;
            sysCode = null;
        }

        // Gateway tokens cached from an earlier session are dropped each time the login screen is
        // created.
        if (!EmptyUtils.isEmpty(HeaderInterceptor.openapigatewayTokenMap)) {
            HeaderInterceptor.openapigatewayTokenMap.clear();
        }
    }

    private void registerKeyboardListener() {
        // The listener is registered only while no height is stored, which the default of -1
        // marks. Only a positive height is persisted, so a report of 0 when the keyboard closes is
        // ignored.
        if (SPUtils.getInstance().getInt("keyboard_height", -1) == -1) {
            KeyboardUtils.registerSoftInputChangedListener(this,
                    height -> {
                        if (height > 0) {
                            SPUtils.getInstance().put("keyboard_height", height);
                        }
                    });
        }
    }

    /**
     * Finishes every activity first. In the foreground this screen reopens with the notify flag
     * and onResume raises the notice. In the background the notification is posted directly and no
     * screen opens.
     */
    public static void launchWithNotify(Context context, boolean notify) {
        EyuApplication.I.finishAllActivity();
        if (AppUtils.isAppForeground()) {
            Intent intent = new Intent(context, LoginNewActivity.class);
            intent.putExtra("showOfflineNotify", notify);
            context.startActivity(intent);
        } else {
            showOfflineNotify(context);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the login screen resumes, the classroom service is stopped, its user is
        // cleared and uploaders are told to stop through EventBus.
        MobClass.stopService(this);
        MobClass.clearUser();
        EventBus.getDefault().post(new EventStopUpload(true));
        // hasShow limits the notice to the first resume of this instance, so coming back from
        // another screen does not post it again.
        if (showOfflineNotify && !hasShow) {
            hasShow = true;
            showOfflineNotify(this);
        }
    }

    private boolean hasShow = false;

    /**
     * Posts the offline notice only while push is enabled. Sound and vibration settings default to
     * on when they were never stored. The sound is played at once through TipHelper and is not
     * attached to the notification.
     */
    public static void showOfflineNotify(Context context) {
        String ticket = "您的帐号已在其他设备登录，当前设备离线";
        boolean isPushAllow = EyuPreference.I()
                                           .getBoolean("PushSetUp", true);
        boolean isSoundAllow = EyuPreference.I()
                                            .getBoolean("isNotifySoundAllow", true);
        boolean isShakeAllow = EyuPreference.I()
                                            .getBoolean("isNotifyShakeAllow", true);

        if (isPushAllow) {
            NotificationCompat.Builder locationBuilder = new MiscUtils().getNotificationBuilder(
                    context);
            locationBuilder.setAutoCancel(true);
            if (isSoundAllow) {
                TipHelper.play(context);
            }
            if (isShakeAllow) {
                locationBuilder.setVibrate(TipHelper.pattern);
            }
            Intent notificationIntent = new Intent(EyuApplication.I,
                    PushRedirectActivity.class);
            // The PendingIntent opens PushRedirectActivity. It uses request code 0 with
            // FLAG_UPDATE_CURRENT, so repeated calls reuse one PendingIntent and do not create new
            // ones.
            PendingIntent intent = PendingIntent.getActivity(EyuApplication.I, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            locationBuilder.setSmallIcon(R.drawable.ic_launcher);
            locationBuilder.setLargeIcon(BitmapFactory.decodeResource(context
                    .getResources(), R.drawable.ic_launcher));
            locationBuilder.setTicker(ticket);
            locationBuilder.setContentTitle(context.getString(R.string.app_name));
            locationBuilder.setContentIntent(intent);
            locationBuilder.setContentText(ticket);
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = locationBuilder.build();
            // The notification id is fixed, so a second offline notice replaces the first instead
            // of stacking.
            notificationManager.notify(9999, notification);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            ticket = intent.getStringExtra("ticket");
            sysCode = intent.getStringExtra("sysCode");
            if (!TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(sysCode)) {
                ticketlogin(ticket, sysCode);
                // 免登录只执行一次，执行后清除参数
                ticket = null;
                sysCode = null;
            }
            boolean h5_login = intent.getBooleanExtra("h5_login", false);
            if (h5_login) {
                // tab_index falls back to -1 when the extra is absent, and toMain passes that
                // value on as tabIndex.
                tab_index = intent.getIntExtra("tab_index", -1);
                String user_account = intent.getStringExtra("account");
                String user_password = intent.getStringExtra("password");
                String loginPlatformCode = intent.getStringExtra("loginPlatformCode");
                String platformCode = intent.getStringExtra("platformCode");
                login(user_account, user_password, loginPlatformCode, platformCode);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The subscriber is completed and set to null, so a later pause finds nothing left to
        // complete.
        if (subscriber != null) {
            subscriber.onComplete();
            subscriber = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so EventBus stops holding this activity once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
        ImmersionBar.with(this).destroy();
        super.onDestroy();
    }

    //  清除登录平台代码
    private void clearPatformCode() {
        // The keys are built from the account stored in preferences. For example, stored account
        // "t01" blanks "t01_platformCode" and "t01_loginPlatformCode".
        EyuPreference.I()
                     .putString(EyuPreference.I()
                                             .getAccount() + "_platformCode", "");
        EyuPreference.I()
                     .putString(EyuPreference.I()
                                             .getAccount() + "_loginPlatformCode", "");
    }

    private void initParams() {
        // Both objects come from the application's serialized store, and either may be null.
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        hisAccount = (AccountHistory) EyuApplication.I.readObject("acc.history");
        if (hisAccount != null) {
            // popdata is cleared before the copy, so the dropdown mirrors the history exactly and
            // a second call adds no duplicates.
            popdata.clear();
            popdata.addAll(hisAccount.getAccount());
        }
    }

    private void initUI() {
        account = (EditText) findViewById(R.id.account);
        password = (EditText) findViewById(R.id.password);
        clear = (ImageButton) findViewById(R.id.clear);
        spinner = (ImageButton) findViewById(R.id.spinner);
        loginBtn = (Button) findViewById(R.id.loginBtn);
        mForgetPasswordLayout = (TextView) findViewById(R.id.layout_forget_password);
        mStartClassroom = (TextView) findViewById(R.id.layout_start_classroom);
        accountTip = (TextView) findViewById(R.id.account_tip);
        accountNotice = (TextView) findViewById(R.id.account_notice);
        accountDivider = findViewById(R.id.account_divider);

        TextView tv_login_tips = (TextView) findViewById(R.id.tv_login_tips);
        // The head-code constants choose the layout. When the ZHEJIANG constant equals the
        // compared literal, the tip link becomes a registration link, the classroom link becomes a
        // tips link without its icon, and the notice and divider are hidden. When KEQIAO or
        // YANGZHOU matches, ignoring case, the tip, notice and divider are hidden.
        if ("shanghai".equals(HeadCode.HEADCODE_ZHEJIANG)) {
            tv_login_tips.setVisibility(View.VISIBLE);
            accountTip.setText("用户注册");
            TextView tvclass = (TextView) findViewById(R.id.layout_start_classroom);
            tvclass.setText("账号小贴士");
            tvclass.setCompoundDrawables(null, null, null, null);
            accountNotice.setVisibility(View.GONE);
            accountDivider.setVisibility(View.GONE);
        } else if ("shanghai".equalsIgnoreCase(HeadCode.HEADCODE_KEQIAO) ||
                "shanghai".equalsIgnoreCase(HeadCode.HEADCODE_YANGZHOU)) {
            accountTip.setVisibility(View.GONE);
            accountNotice.setVisibility(View.GONE);
            accountDivider.setVisibility(View.GONE);
        }
        // Tag 0 marks the dropdown arrow as closed. onClick flips the tag between 0 and 1 and
        // plays the matching rotation.
        spinner.setTag(0);
        spinner_up = AnimationUtils.loadAnimation(this, R.anim.spinner_rotate_up);
        spinner_down = AnimationUtils.loadAnimation(this, R.anim.spinner_rotate_down);
        // The watcher is attached before the history prefill below. Setting the account text
        // therefore also runs afterTextChanged, which loads that account's password and avatar.
        account.addTextChangedListener(watcher);
        account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button shows only while the account field is focused and holds text;
                // the watcher toggles it as the text changes.
                if (hasFocus && account.getText()
                                       .length() > 0) {
                    clear.setVisibility(View.VISIBLE);
                } else {
                    clear.setVisibility(View.GONE);
                }
            }
        });
        user_photo = (RoundedImageView) findViewById(R.id.user_photo);
        ImageLoader.getInstance()
                   .displayImage("drawable://ic_launcher", user_photo, defaultOptions());
        if (hisAccount != null) {
            // read() supplies the account to prefill. The password is then set again from history
            // for that same account.
            String hisAcc = hisAccount.read();
            account.setText(hisAcc);
            account.setSelection(account.getText()
                                        .length());
            password.setText(hisAccount.getPassword(hisAcc));
        }

        account.setOnClickListener(this);
        password.setOnClickListener(this);
        password.setOnEditorActionListener(this);
        clear.setOnClickListener(this);
        spinner.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        mForgetPasswordLayout.setOnClickListener(this);
        mStartClassroom.setOnClickListener(this);

        accountTip.setOnClickListener(this);
        accountNotice.setOnClickListener(this);

        initSpinnerPop();
        // The third-party login row is set invisible, so it keeps its space in the layout but
        // cannot be seen.
        findViewById(R.id.ll_third_login).setVisibility(View.INVISIBLE);
    }

    private void initThirdLoginView() {// 初始化第三方登录布局
        mQQLoginLayout = (ImageView) findViewById(R.id.layout_login_qq);
        mWXLoginLayout = (ImageView) findViewById(R.id.layout_login_wx);
        mShangHaiLoginLayout = (ImageView) findViewById(R.id.layout_login_sh);

        mQQLoginLayout.setOnClickListener(this);
        mWXLoginLayout.setOnClickListener(this);
        mShangHaiLoginLayout.setOnClickListener(this);
    }

    /**
     * Shared with SelectPlatformDialog, whose init reads this list while the dialog is built. The
     * list must therefore be filled before the dialog is created.
     */
    List<PlatformInfo> datas = new ArrayList<>();

    /**
     * Parses the "data" array of a login reply into PlatformInfo items. With a missing or empty
     * list, no dialog appears. On confirm, the chosen code is sent as loginPlatformCode with an
     * empty platformCode, together with the current account and trimmed password. A parsing error
     * is only logged.
     */
    private void showSelectPlatformDialog(String t) {
        try {
            List<PlatformInfo> list = MGson.newGson()
                                           .fromJson(new JSONObject(t).optString("data"),
                    new TypeToken<List<PlatformInfo>>() {
                    }.getType());
            datas.clear();
            if (EmptyUtils.isNotEmpty(list)) {
                datas.addAll(list);
            }
            if (EmptyUtils.isNotEmpty(datas)) {
                SelectPlatformDialog dialog = new SelectPlatformDialog(this, R.style.dialogStyle);
                dialog.show();
                dialog.setCallBack(platformInfo -> {

                    String pwd = password.getText()
                                         .toString()
                                         .trim();
                    String acc = account.getText()
                                        .toString()
                                        .trim();
                    login(acc, pwd, platformInfo.getPlatformCode(), "");
                });
            }
        } catch (Exception e) {
            Log.e("数据异常：" + e.getMessage());
        }
    }

    /**
     * A bottom-sheet platform picker built as a Dialog as wide as the screen. With beforeLogin
     * true, the choice is only recorded in the two maps for the current account. Otherwise it logs
     * in at once with the chosen platform code.
     */
    private void showPlatformDialog(final String accountStr, String t, final boolean beforeLogin) {
        View view = LayoutInflater.from(this)
                                  .inflate(R.layout.popup_platform, null);
        final WheelView wheelview = (WheelView) view.findViewById(R.id.wheelview);
        final Dialog dialog = new Dialog(this, R.style.dialogStyle);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);
        dialog.setCancelable(true);

        final Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.popAnimation);

        final List<String> pList = new ArrayList<String>();
        final List<String> pCodeList = new ArrayList<String>();
        try {
            // Names and codes are appended in pairs, so one wheel index addresses both lists. A
            // malformed entry stops the loop, and the entries read before it stay.
            JSONArray ja = new JSONObject(t).getJSONArray("data");
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                pList.add(jo.optString("platformName"));
                pCodeList.add(jo.optString("platformCode"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TextView btnCancel = (TextView) view.findViewById(R.id.cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View cancelView) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(cancelView);
            }
        });
        TextView btnConfirm = (TextView) view.findViewById(R.id.confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Name and code come from the same wheel index. The account key is the field's
                // trimmed text at the moment confirm is pressed.
                String platformCode = pCodeList.get(wheelview.getSeletedIndex());
                String platformName = pList.get(wheelview.getSeletedIndex());
                String acc = account.getText()
                                    .toString()
                                    .trim();
                if (beforeLogin) {
                    mAccPlatformCodeMap.put(acc, platformCode);
                    mAccPlatformNameMap.put(acc, platformName);
                    dialog.dismiss();
                } else {
                    String pwd = password.getText()
                                         .toString()
                                         .trim();
                    login(acc, pwd, platformCode, "");
                    dialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        wheelview.setItems(pList);
        dialog.show();
    }

    /**
     * The account dropdown is built once and reused. onClick shows and hides it, and item picks
     * close it.
     */
    private void initSpinnerPop() {
        View view = LayoutInflater.from(this)
                                  .inflate(R.layout.account_pop, null);
        spinner_pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        spinner_pop.setAnimationStyle(R.style.popwindow_anim_style);
        spinner_pop.setFocusable(true);
        spinner_pop.setOutsideTouchable(false);
        spinner_pop.setBackgroundDrawable(new BitmapDrawable());

        // When the popup closes while the arrow tag is 1, as after an item pick, performClick runs
        // the closing branch of onClick. That rotates the arrow down and sets the tag back to 0.
        spinner_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                spinnerShow();
                spinner.performClick();
            }
        });

        poplist = (ListView) view.findViewById(R.id.poplist);
        popAdapter = new ListAdapter(this, popdata);
        poplist.setAdapter(popAdapter);
        spinnerShow();
        poplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting the account text runs the watcher. The password is then set explicitly
                // from history, and the pick is reported to the history with update(position).
                account.setText(popdata.get(position));
                account.setSelection(account.getText()
                                            .length());
                account.setFocusable(true);
                account.setFocusableInTouchMode(true);
                account.requestFocus();
                if (hisAccount != null) {
                    password.setText(hisAccount.getPassword(popdata.get(position)));
                    hisAccount.update(position);
                }
                spinner_pop.dismiss();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    /**
     * Hides the keyboard for whichever view holds focus. With no focused view, or no active input
     * method, nothing happens.
     */
    private void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && inputMethodManager.isActive() && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // 初始化第三方登录API
    private void initThirdLoginApi() {
        EyuApplication.I.initQQApi();    //初始化QQAPI
        EyuApplication.I.initWXApi();    //初始化微信API
    }

    /**
     * Type codes "3" and "4" select QQ and WeChat. The same codes are sent to the server by
     * loginThird and stored as third_login_type. Any other value does nothing.
     */
    private void clickLoginByThird(String loginType) {
        if (loginType.equals("3")) {
            // QQ登录
            loginQQ();
        } else if (loginType.equals("4")) {
            // 微信登录
            loginWX();
        }
    }

    /**
     * The QQ result path through the Tencent SDK, fed by onActivityResult. The session token is
     * stored first, and then only the openid is sent as the third-party id.
     */
    IUiListener mQQLoginListener = new QQBaseUIListener() {

        @Override
        protected void doComplete(JSONObject jsonObject) {
            initOpenidAndToken(jsonObject);
            if (jsonObject != null) {
                String uid = jsonObject.optString("openid");
                loginThird("3", uid, "", null, "", null);
            }
        }
    };

    private void loginQQ() {
        // Any existing QQ authorization is removed first, so each tap goes through a fresh
        // authorization.
        Platform qqLogoin = ShareSDK.getPlatform(QQ.NAME);
        if (qqLogoin.isAuthValid()) {
            qqLogoin.removeAccount(true);
        }

        qqLogoin.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                throwable.printStackTrace();
                ToastUtil.showToast(throwable.getMessage());
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Only action code 8 leads to a login, and only when a user id is present. Other
                // completions, errors and cancels start no request.
                if (i == 8) {
                    PlatformDb platDB = platform.getDb();        //获取数据库中的数据

                    String uid = platDB.getUserId();
                    if (!TextUtils.isEmpty(uid)) {
                        loginThird("3", uid, "", null, "", null);
                    }
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        qqLogoin.showUser(null);
    }

    /**
     * A ticket returned by the web page. An empty ticket stops here with a toast. Otherwise the
     * reply goes through resultOnNext with an empty account and password, so no password is saved.
     */
    private void loginShangHaiTicket(String ticket) {
        if (EmptyUtils.isEmpty(ticket)) {
            ToastUtil.showToast("授权失败!");
            return;
        }
        CommonApi.getInstance()
                 .loginShangHaiTicket(this, this,
                         ticket, "", "", "",
                         new CommonApi.CallBack<String>() {
                             @Override
                             public void onSuccess(String response) {
                                 resultOnNext("", "", response);
                             }

                             @Override
                             public void onFail(String errorMsg) {
                                 ToastUtil.showToast(getString(R.string.network_nogood));
                             }
                         });
    }

    /**
     * A missing key, or a null object, throws inside the try and is swallowed. The Tencent session
     * is set only when token, expiry and openid are all present and non-empty.
     */
    private void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                EyuApplication.I.getTencent()
                               .setAccessToken(token, expires);
                EyuApplication.I.getTencent()
                               .setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    IUiListener mQQUserInfoListener = new QQBaseUIListener() {

        @Override
        protected void doComplete(JSONObject jsonObject) {
        }
    };

    /**
     * Asks for QQ user info only while the shared Tencent instance exists and its session is
     * valid.
     */
    private void updateUserInfo() {
        if (EyuApplication.I.getTencent() != null && EyuApplication.I.getTencent()
                                                                      .isSessionValid()) {
            UserInfo mInfo = new UserInfo(this, EyuApplication.I.getTencent()
                                                                .getQQToken());
            mInfo.getUserInfo(mQQUserInfoListener);
        }
    }

    /**
     * Called after a third-party login the server rejected, so a valid QQ session is logged out.
     */
    private void checkThirdLoginOut() {
        if (EyuApplication.I.getTencent()
                            .isSessionValid()) {
            EyuApplication.I.getTencent()
                            .logout(this);
        }

    }

    private void loginWX() {
        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
        if (weixin.isAuthValid()) {
            weixin.removeAccount(true);
        }

        weixin.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                throwable.printStackTrace();
                ToastUtil.showToast(throwable.getMessage());
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Same flow as QQ. A login needs both the token and the openid, and the unionid is
                // passed as the second id.
                if (i == 8) {
                    PlatformDb platDB = platform.getDb();        //获取数据库中的数据

                    String accessToken = platDB.getToken();
                    String wxOpenId = platDB.getUserId();
                    String wxUId = platDB.get("unionid");

                    if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(wxOpenId)) {
                        loginThird("4", wxOpenId, wxUId, null, "", accessToken);
                    }
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        weixin.showUser(null);
    }

    /**
     * The keyboard's Done action submits through the login button only when both fields hold text.
     * Returning false otherwise lets the default handling run.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (!TextUtils.isEmpty(account.getText()
                                          .toString())
                    && !TextUtils.isEmpty(password.getText()
                                                  .toString())) {
                loginBtn.performClick();
                return true;
            }
        }
        return false;
    }

    /**
     * The arrow is visible only while at least one history account exists. When the last one is
     * removed, an open dropdown is closed as well.
     */
    private void spinnerShow() {
        if (popdata.size() > 0) {
            spinner.setVisibility(View.VISIBLE);
        } else {
            spinner.setVisibility(View.GONE);
            if (spinner_pop != null && spinner_pop.isShowing()) {
                spinner_pop.dismiss();
            }
        }
    }

    /**
     * saveUserInfo stores the person id under the account name as the key. An account seen before
     * therefore gets its avatar from QUERYHEADBYID plus that id, and any other account gets the
     * launcher icon.
     */
    private void setPhoto(String name, RoundedImageView imageview) {
        String personid = EyuPreference.I()
                                       .getString(name, "");
        if (!TextUtils.isEmpty(personid)) {
            ImageLoader.getInstance()
                       .displayImage(HttpActions.QUERYHEADBYID + personid, imageview, defaultOptions());
        } else {
            ImageLoader.getInstance()
                       .displayImage("drawable://ic_launcher", imageview, defaultOptions());
        }
    }

    /**
     * Dropdown row adapter. Each row shows the account's avatar and name and has a button that
     * removes the account.
     */
    private class ListAdapter extends ArrayAdapter<String> {

        public ListAdapter(Context context, List<String> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The remove listener is set again on every bind because a recycled row can show a
            // different account.
            final String acc = getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(LoginNewActivity.this)
                                            .inflate(R.layout.acc_history_item, null);
                holder = new ViewHolder();
                holder.photo = (RoundedImageView) convertView.findViewById(R.id.user_photo);
                holder.tv = (TextView) convertView.findViewById(R.id.text);
                holder.move = (ImageButton) convertView.findViewById(R.id.move);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            setPhoto(acc, holder.photo);
            holder.tv.setText(getItem(position));
            holder.move.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Removal deletes the account from history and from the shown list.
                    // spinnerShow then hides the arrow and closes the dropdown if no accounts
                    // remain.
                    if (hisAccount != null) {
                        hisAccount.remove(acc);
                    }
                    popdata.remove(acc);
                    notifyDataSetChanged();
                    spinnerShow();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }

        class ViewHolder {
            public RoundedImageView photo;
            public TextView tv;
            public ImageButton move;

        }

    }

    /**
     * Images are cached in memory only, with no disk cache. An empty URI or a failed load falls
     * back to the launcher icon.
     */
    public static DisplayImageOptions defaultOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(false);
        builder.considerExifParams(true);
        builder.resetViewBeforeLoading(false);

        builder.showImageForEmptyUri(R.drawable.ic_launcher);
        builder.showImageOnFail(R.drawable.ic_launcher);

        return builder.build();
    }

    /**
     * The request is started inside runOnUiThread, so it begins on the main thread whichever
     * thread the SDK listener ran on. The token is not sent with it; it is kept only for the
     * binding page.
     */
    private void loginThird(final String type, String thirdUid, String wxUid, final String platformCode, final String loginPlatformCode, final String token) {
        runOnUiThread(() -> {
            CommonApi.getInstance()
                     .thirdLogin(LoginNewActivity.this, getActivity(), type, thirdUid, wxUid, platformCode,
                             loginPlatformCode, new CommonApi.CallBack<String>() {
                                 @Override
                                 public void onSuccess(String response) {
                                     thirdLoginNextOp(response, type, thirdUid, wxUid, token);
                                 }

                                 @Override
                                 public void onFail(String errorMsg) {
                                     ToastUtil.showToast(errorMsg);
                                 }
                             });
        });
    }

    /**
     * For 000000, the password comes from history for the returned account, or stays empty.
     * delAccCache runs before saveUserInfo so it still compares against the previously stored
     * account. 301001 opens the binding page. Any other code shows desc and logs out of QQ.
     * Unparseable JSON shows the network toast.
     */
    private void thirdLoginNextOp(String result, String loginType, String thirdUid, String wxUid, String wxToken) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String resultCode = jsonObject.optString("result");
            if ("000000".equals(resultCode)) {//登录成功
                JyUser user = JyUser.parseJSON(result);
                String acc = user.getAccount();
                String pwd = "";
                if(hisAccount != null) {
                    pwd = hisAccount.getPassword(acc);
                }
                 delAccCache(acc);
                // These flags record how the session was obtained. resultOnNext sets
                // third_login_flag back to false on a password login.
                EyuPreference.I().putBoolean("third_login_flag", true);
                EyuPreference.I().putString("third_login_type", loginType);
                EyuPreference.I().putString("third_login_uid", thirdUid);
                EyuPreference.I().putString("third_login_wx_uid", wxUid);
                // Server-provided base URLs replace the static HttpActions values before
                // saveUserInfo runs, and the URLs built from them are rebuilt.
                if (user.getCmsFtUrl() != null && !"".equals(user.getCmsFtUrl())) {
                    HttpActions.NETDISK_CMS_FT = user.getCmsFtUrl();
                    HttpActions.init_NETDISK_CMS_FT();
                }
                if (user.getCmsGatewayUrl() != null && !"".equals(user.getCmsGatewayUrl())) {
                    HttpActions.NETDISK_CMS_GATEWAY = user.getCmsGatewayUrl();
                    HttpActions.SPATIAL = user.getSpaceUrl();
                    HttpActions.init_ICON_INTERFACE(user.getPlatformCode(), user.getLoginPlatformCode());
                    HttpActions.init_NETDISK_CMS_GATEWAY();
                }
                saveUserInfo(user, acc, pwd, false);
                // A user whose orgid contains the checked substring goes through the app-list
                // check, which may lead to the payment page. Every other user goes straight to
                // initGatewayData.
                if (user.getOrgid() != null && user.getOrgid().contains("shengwai")) getAppList(user); else initGatewayData();
            } else if ("301001".equals(resultCode)) { //未绑定账号
                bindAcountPage(loginType, thirdUid, wxToken);
            } else {
                String resultMsg = jsonObject.optString("desc");
                if (!isFinishing()) {
                    Toast.makeText(this, resultMsg, Toast.LENGTH_SHORT).show();
                }

                checkThirdLoginOut();
            }
        } catch (JSONException e) {
            ToastUtil.showToast(getString(R.string.network_nogood));
        }
    }

    /**
     * Passes the login type, the third-party id and the token to the binding page.
     */
    private void bindAcountPage(String mLoginType, String mThirdUid, String mWXToken) {
        Intent i = new Intent(LoginNewActivity.this, BindAccountActivity.class);
        i.putExtra("LoginType", mLoginType);
        i.putExtra("ThirdUid", mThirdUid);
        i.putExtra("WXToken", mWXToken);
        startActivity(i);
    }

    /**
     * 判断是否已经订购，未订购跳转到支付页面
     */
    private void getAppList(final JyUser jyUser){
        // Repeats the orgid check, so other users send no request. A null list, fewer than 7
        // entries, a parse error or a failed request all open the payment page. For example, 6
        // entries go to payment and 7 go on to initGatewayData. An empty reply does nothing.
        if(jyUser != null && jyUser.getOrgid().contains("shengwai")) {
            CommonApi.getInstance().getAppList(this, new CommonApi.CallBack<String>() {
                @Override
                public void onSuccess(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String data = jsonObject.toString();
                            ApplistRespones mApplistRespones = new Gson().fromJson(data, ApplistRespones.class);
                            if (mApplistRespones.getApplist() == null || mApplistRespones.getApplist().size() < 7) {
                                toPayPage(jyUser);
                            } else {
                                initGatewayData();
                            }
                        } catch (Exception e) {
                            toPayPage(jyUser);
                        }

                    }
                }
                @Override
                public void onFail(String error) {
                    toPayPage(jyUser);
                }
            });
        }
    }

    /**
     * Opens the payment page in X5BrowserActivity with the person id, name and stored account
     * appended as query values. Returning is disabled and the autologin flag is forwarded.
     */
    private void toPayPage(JyUser jyUser) {
        Intent intent = new Intent(LoginNewActivity.this, X5BrowserActivity.class);
        intent.putExtra("url", "https://css.edu-resources.example/Separated_pro/register/pay.html?userid=" + jyUser.getPersonid() + "&username="
                + jyUser.getName() + "（" + EyuPreference.I().getAccount() + "）");
        intent.putExtra("mCanReturn", false);
        intent.putExtra("autologin", autologin);
        startActivity(intent);

    }

    /**
     * 免登录
     */
    private void ticketlogin(String ticket, String sysCode) {
        // The ticket pair goes to the mock-login endpoint. Success passes through resultOnNext
        // with an empty account and password, and failure toasts the server message.
        CommonApi.getInstance()
                 .systemEduMockLogin(
                         this, this, ticket, sysCode,
                         new CommonApi.CallBack<String>() {
                             @Override
                             public void onSuccess(String response) {
                                 resultOnNext("", "", response);
                             }

                             @Override
                             public void onFail(String errorMsg) {
                                 ToastUtil.showToast(errorMsg);
                             }
                         });
    }

    /**
     * Shared by the login button, the h5 intent and the platform pickers; the button path sends no
     * platform codes. Account and password are handed on so resultOnNext can save them.
     */
    private void login(final String acc, final String pwd, String loginPlatformCode, String platformCode) {
        CommonApi.getInstance()
                 .login(this, this, acc, pwd, loginPlatformCode, platformCode,
                         new CommonApi.CallBack<String>() {
                             @Override
                             public void onSuccess(String response) {
                                 resultOnNext(acc, pwd, response);
                             }

                             @Override
                             public void onFail(String errorMsg) {
                                 ToastUtil.showToast(getString(R.string.network_nogood));
                             }
                         });
    }

    /**
     * Dispatches on the reply's result code. 100002 opens the modify-password dialog and 300027
     * the verification dialog. Otherwise the reply is parsed as JyUser: a successful temporary
     * user goes to ClassTempPageActivity, and any other successful user is saved and routed on.
     * 000011 toasts, 301000 opens the platform picker, 111111 opens the upgrade page, 333333 opens
     * TalkOverTipsActivity, and any other code shows desc.
     */
    private void resultOnNext(String acc, String pwd, String t) {
        // 取消登录成功的通知铃声.
        ToneManager.getInstance(this)
                   .cacelAllNotify();
        android.util.Log.i("LoginResult", "login---> received");
        if (!TextUtils.isEmpty(t)) {
            try {
                JSONObject jsonObject = new JSONObject(t);
                if ("100002".equals(jsonObject.optString("result"))) {
                    String usessionid = jsonObject.optString("usessionid");
                    String loginPlatformCode = jsonObject.optString("loginPlatformCode");
                    String platformCode = jsonObject.optString("platformCode");
                    JSONObject userinfo = jsonObject.optJSONObject("userinfo");
                    // personid stays empty when the reply has no userinfo object.
                    String personid = "";
                    if (userinfo != null){
                        personid = userinfo.optString("personid");
                    }
                    showModifyPwdDialog(this, pwd, usessionid, personid, loginPlatformCode, platformCode);
                }else if("300027".equals(jsonObject.optString("result"))){
                    String certUrl = jsonObject.optString("certUrl");
                    showVerifiedDialog(this,certUrl);
                } else {
                    JyUser user = JyUser.parseJSON(t);
                    if (user != null && "000000".equals(user.getResult())) {//登录成功
                        EyuPreference.I()
                                     .putBoolean("third_login_flag", false);
                        if (user.isTemporary()) {
                            Intent intent = new Intent(LoginNewActivity.this,
                                    ClassTempPageActivity.class);
                            // The typed account is passed as "number". For ticket logins it is
                            // empty.
                            intent.putExtra("number", acc);
                            startActivity(intent);
                        } else {
                            if (user.getCmsFtUrl() != null && !"".equals(user.getCmsFtUrl())) {
                                HttpActions.NETDISK_CMS_FT = user.getCmsFtUrl();
                                HttpActions.init_NETDISK_CMS_FT();
                            }
                            if (user.getCmsGatewayUrl() != null && !"".equals(user.getCmsGatewayUrl())) {
                                HttpActions.NETDISK_CMS_GATEWAY = user.getCmsGatewayUrl();
                                HttpActions.SPATIAL = user.getSpaceUrl();
                                HttpActions.init_NETDISK_CMS_GATEWAY();
                                HttpActions.init_ICON_INTERFACE(user.getPlatformCode(), user.getLoginPlatformCode());
                            }
                            // The saved account is the one the server returns, while the password
                            // is the typed one. Ticket logins pass an empty password, which
                            // saveUserInfo does not store as the preference password.
                            saveUserInfo(user, user.getAccount(), pwd, false);


                            onAnalytics(user.getPersonid(), true, "");
                            // Same routing as after a third-party login: the app-list check for a
                            // matching orgid, otherwise straight to the main screen.
                            if (user.getOrgid() != null && user.getOrgid().contains("shengwai")) getAppList(user); else initGatewayData();
                        }

                    } else if (user != null && "000011".equals(user.getResult())) {
                        Toast.makeText(this, "暂不提供学生账号登录", Toast.LENGTH_SHORT).show();
                    } else if (user != null && "301000".equals(user.getResult())) {
                        showSelectPlatformDialog(t);
                    } else if (user != null && "111111".equals(user.getResult())) {
                        // desc is URL-encoded as UTF-8 before it is appended as the detail value.
                        // If encoding throws, the page opens without it.
                        String desc = new JSONObject(t).optString("desc");
                        StringBuffer buffer = new StringBuffer("https://wwp.school-cloud.example/introductionTxt/upgrade.html?detail=");
                        try {
                            buffer.append(URLEncoder.encode(desc, "UTF-8"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        X5BrowserActivity.launchSelf(this, buffer.toString());
                    } else if (user != null && "333333".equals(user.getResult())) {
                        TalkOverTipsActivity.launcher(this, jsonObject.optString("url"));
                    } else if (user != null) {
                        String msg = new JSONObject(t).optString("desc");
                        if (TextUtils.isEmpty(msg)) {
                            msg = "登录失败";
                        }
                        onAnalytics("", false, msg);
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

                        closePop(msg);
                    }
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON closes the progress dialog and shows a
                // parse-error toast.
                dismissdialog();
                e.printStackTrace();
                Toast.makeText(this, "登录接口返回异常，无法解析JSON", Toast.LENGTH_SHORT).show();
            }
        } else {
            // An empty reply is treated as wrong credentials.
            dismissdialog();
            Toast.makeText(this, "账号或密码错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Acts only when msg exactly equals the wrong-password text. The platform popup closes if it
     * is showing, and 300 ms later closeHandler clears and refocuses the password field.
     */
    private void closePop(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (!TextUtils.isEmpty(msg) && "密码错误".equals(msg)) {
                if (platformPopup != null && platformPopup.isShowing()) {
                    platformPopup.setFocusable(false);
                    platformPopup.dismiss();
                }
                closeHandler.sendEmptyMessageDelayed(0, 300);
            }
        }
    }

    /**
     * Notification settings are reset only when the new account differs from the stored one. For
     * example, switching from "a" to "b" turns push and group messages on and sound and vibration
     * off, while logging in again as "a" keeps them. The contact caches and the proCheckTime stamp
     * are cleared every time.
     */
    private void delAccCache(String acc) {
        if (!EyuPreference.I()
                .getAccount()
                .equals(acc)) {
            EyuPreference.I()
                    .putBoolean("PushSetUp", true);
            EyuPreference.I()
                    .putBoolean("isReceiveGroupMsgALlow",
                            true);
            EyuPreference.I()
                    .putBoolean("isNotifySoundAllow", false);
            EyuPreference.I()
                    .putBoolean("isNotifyShakeAllow",
                            false);
        }
        EyuApplication.I.delCache("eyu.organize");
        EyuApplication.I.delCache(ContactClass.key());
        EyuApplication.I.delCache(ContactEducator.key());
        EyuApplication.I.delCache(ContactAll.key());
        EyuPreference.I().putLong("proCheckTime", 0L);
    }

    /**
     * Persists the signed-in user to the application and to preferences, then records the account
     * in history. multiplePlatform is true only after a password change.
     */
    private void saveUserInfo(JyUser user, String acc, String pwd, boolean multiplePlatform) {

        EyuApplication.I.setJyUser(user);
        ChatUtils.getInstance()
                .reset();
        EyuPreference.I()
                    .setAccount(user.getAccount());
        EyuPreference.I()
                    .putString(user.getAccount() + "_platformCode",
                            user.getPlatformCode());
        // With multiplePlatform, the platform code is stored as the login platform code too;
        // otherwise the user's own login platform code is stored.
        if (multiplePlatform) {
            EyuPreference.I()
                        .putString(user.getAccount() + "_loginPlatformCode",
                                user.getPlatformCode());
        } else {
            EyuPreference.I()
                        .putString(user.getAccount() + "_loginPlatformCode",
                                user.getLoginPlatformCode());
        }
        EyuPreference.I()
                    .putString(user.getAccount() + "_spaceUrl",
                            user.getSpaceUrl());

        HttpActions.resetPortalUrl(); // 须在缓存账号的platformCode信息之后调用
        // Maps the account name to the person id, which setPhoto reads to find the avatar.
        EyuPreference.I()
                    .putString(acc, user.getPersonid());
        EyuPreference.I()
                    .setPersonId(user.getPersonid());
        if (!EmptyUtils.isEmpty(pwd)) {
            EyuPreference.I()
                        .setPwd(pwd); //密码为空时不保存
        }
        EyuPreference.I()
                    .putString("usessionid", user.getUsessionid());
        String userType = user.getUsertype();
        String classid = user.getClassid();
        String orgid = user.getOrgid();
        // Derives the stored user type. An empty type becomes VISITOR. PARENT or STUDENT without a
        // classid becomes PVISITOR. Any other type becomes TEACHER, then VISITOR without an orgid
        // or EDUCATOR without a classid. For example, type "T" with orgid "o1" and an empty
        // classid gives EDUCATOR.
        if (TextUtils.isEmpty(userType)) {
            userType = UserType.VISITOR.toString();
        } else {
            if (userType.equals(UserType.PARENT.toString())) {
                if (TextUtils.isEmpty(classid)) {
                    userType = UserType.PVISITOR.toString();
                }
            } else if (userType.equals(UserType.STUDENT.toString())) {
                if (TextUtils.isEmpty(classid)) {
                    userType = UserType.PVISITOR.toString();
                }
            } else {
                userType = UserType.TEACHER.toString();
                if (TextUtils.isEmpty(orgid)) {
                    userType = UserType.VISITOR.toString();
                } else if (TextUtils.isEmpty(classid)) {
                    userType = UserType.EDUCATOR.toString();
                }
            }
        }

        Log.d("userType:::::::" + userType);
        EyuPreference.I()
                    .setUserType(userType);
        // hisAccount is created on the first save, so the dropdown source exists from then on.
        // save records the account, password and user.
        if (hisAccount == null) {
            hisAccount = new AccountHistory();
        }

        android.util.Log.i("AccountSave", "hisAccount = " + hisAccount);
        android.util.Log.i("AccountSave", "user = " + user);

        hisAccount.save(acc, pwd, user);
        // Reports the user type, area and organization name through UmengEvent under the literal
        // event name.
        HashMap<String, String> map = new HashMap<>();
        map.put("usertype", EyuPreference.I()
                                          .getUserType());
        map.put("areaCode", user.getAreaCode());
        map.put("areaName", user.getAreaName());
        map.put("orgaName", user.getOrganame());
        UmengEvent.addEvent(this, "action_ range", map);
    }

    /**
     * OnStart shows progress. OnError closes it only for a non-empty message. OnEnd with 000000
     * saves the user with the new password and multiplePlatform set to true, then routes like a
     * normal login; any other reply toasts failure.
     */
    private void sendModifyPwd(String personId, final String oldPwd, final String newPwd, final JyUser user, final String acc) {
        ChangePwdManager manager = new ChangePwdManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<BaseResponse>() {

            @Override
            public void OnStart() {
                showDialog();
            }

            @Override
            public void OnError(String error) {
                if (!TextUtils.isEmpty(error)) {
                    dismissdialog();
                    Toast.makeText(getBaseContext(), error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnEnd(BaseResponse result) {
                dismissdialog();
                if (result != null) {
                    if ("000000".equals(result.getResult())) {
                        Toast.makeText(getBaseContext(), R.string.setting_pwd_succeed, Toast.LENGTH_SHORT).show();
                        saveUserInfo(user, acc, newPwd, true);
                        if (user.getOrgid() != null && user.getOrgid().contains("shengwai")) getAppList(user); else initGatewayData();
                    } else {
                        Toast.makeText(getBaseContext(), R.string.setting_pwd_fail, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getBaseContext(), R.string.setting_pwd_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Both of the user's platform codes are sent with the change.
        manager.changePwdWithPlatformCode(personId, oldPwd, newPwd,user.getPlatformCode(),user.getLoginPlatformCode());
    }

    /**
     * Marks the login as done and opens MainActivity with the tab index, which is -1 unless an h5
     * intent set one. Finishing removes the login screen from the back stack.
     */
    private void toMain() {
        EyuPreference.I()
                     .setIfHasLogin(true);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("needLogin", false);
        intent.putExtra("autologin", autologin);
        intent.putExtra("tabIndex", tab_index);
        startActivity(intent);

        finish();
    }

    /**
     * Reads the stored user object; with none stored, nothing happens and the screen stays.
     * Otherwise the analytics beans get the user's codes, the gateway action and point are
     * recorded, and the main screen opens.
     */
    private void initGatewayData() {
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        if (jyUser != null) {
            uaBean.setLoginplatformcode(jyUser.getLoginPlatformCode());
            uaBean.setPersonid(jyUser.getPersonid());
            uaBean.setPlatformcode(jyUser.getPlatformCode());
            httpErrBean.setLoginplatformcode(jyUser.getLoginPlatformCode());
            httpErrBean.setPersonid(jyUser.getPersonid());
            httpErrBean.setPlatformcode(jyUser.getPlatformCode());
            addAction("DL-JXB006");
            addpoint(jyUser.getPersonid(), "JF000063", jyUser.getLoginPlatformCode(), "");
            isForeground = true;
            EyuApplication.collectFidList.clear();
            toMain();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account:
                // Taps on the account and password fields post delayed focus messages to handler.
                handler.sendEmptyMessageDelayed(HANDLER_FOCUS_ACCOUNT, 400);
                break;
            case R.id.clear:
                account.setText("");
                break;
            case R.id.spinner:
                // Tag 0 opens the dropdown: the arrow rotates up, the keyboard is hidden and the
                // popup is shown. Tag 1 rotates the arrow down and closes the popup if it is
                // showing.
                if ((Integer) spinner.getTag() == 0) {
                    spinner.startAnimation(spinner_up);
                    spinner.setTag(1);
                    if (spinner_pop != null) {
                        if (!spinner_pop.isShowing()) {
                            hideSoftInput();
                            // On API level 24 only, the popup is placed at an absolute y equal to
                            // the anchor's visible bottom, 200 ms after the keyboard is hidden.
                            // Other levels anchor it with showAsDropDown.
                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Rect viewRect = new Rect();
                                        v.getGlobalVisibleRect(viewRect);
                                        spinner_pop.showAtLocation(v, 0, 0, viewRect.bottom);
                                    }
                                }, 200);
                            } else {
                                spinner_pop.showAsDropDown(v, 0, 0);

                            }
                        }
                    }
                } else {
                    spinner.startAnimation(spinner_down);
                    spinner.setTag(0);
                    if (spinner_pop != null) {
                        if (spinner_pop.isShowing()) {
                            spinner_pop.dismiss();
                        }
                    }
                }
                break;
            case R.id.layout_forget_password:
                // 浙江地区走网页重置密码，其余地区走验证码修改流程
                addAction("DL-JXB005");
                if ("shanghai".equals(HeadCode.HEADCODE_ZHEJIANG)) {
                    startWebPageWithUrl("https://wwp.school-cloud.example/registerZjh/index.html#/?type=2", true);
                } else {
                    Intent intent = new Intent(LoginNewActivity.this,
                            SecurityCodeActivity.class);
                    intent.putExtra("codeType", 0);
                    startActivity(intent);
                }
                break;
            case R.id.password:
                handler.sendEmptyMessageDelayed(HANDLER_FOCUS_PASSWORD, 400);
                break;
            case R.id.loginBtn:
                String acc = account.getText()
                                    .toString();
                String pwd = password.getText()
                                     .toString();
                // The typed account is stored before validation, so even an empty attempt
                // overwrites the stored account.
                EyuPreference.I()
                             .setAccount(acc);

                //用户行为数据记录
                uaBean.setVersion(EduTools.getVersionCode(this));
                uaBean.setClient(1);
                uaBean.setModel(android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
                uaBean.setOs("Android " + android.os.Build.VERSION.RELEASE);
                uaBean.setResolution(dispWidth + "*" + dispHeight);
                //http上传异常错误上报时使用
                httpErrBean.setModel(android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
                httpErrBean.setOs("Android " + android.os.Build.VERSION.RELEASE);
                httpErrBean.setResolution(dispWidth + "*" + dispHeight);

                // Each press is queued as an event. When the queue reaches 50 entries it is
                // uploaded along with the device details and then cleared. For example, the 50th
                // press triggers one upload of 50 events.
                UserActionBean.EventsBean ebean = new UserActionBean.EventsBean();
                ebean.setEventid("DL-JXB001");
                ebean.setOperatingtime(System.currentTimeMillis());
                ebean.setExtra("");
                uaEventsList.add(ebean);
                if (uaEventsList.size() >= 50) {
                    uaBean.setEvents(uaEventsList);
                    uploadUserAction(uaBean);
                    uaEventsList.clear();
                }

                // This early return skips the trackViewOnClick at the end of onClick, so the click
                // is tracked here.
                if (EmptyUtils.isEmpty(acc) || EmptyUtils.isEmpty(pwd)) {
                    ToastUtil.showToast("账号或密码不能为空");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // No platform codes are sent on this path. A 301000 reply then offers the platform
                // picker.
                login(acc, pwd, null, null);
                break;
            case R.id.layout_start_classroom:
                // Under the ZHEJIANG head code this link opens a tips page. Otherwise it records
                // the action and starts the classroom login.
                if ("shanghai".equals(HeadCode.HEADCODE_ZHEJIANG)) {
                    startWebPageWithUrl("https://css.edu-resources.example/zj_edu/touch/reading/tips.html", true);
                } else {
                    addAction("DL-JXB004");
                    MobClass.login(this);
                }
                break;
            case R.id.account_tip:
                // Registration: a KEQIAO match opens phone input in mode 2, a ZHEJIANG match opens
                // a web page, and otherwise the generic registration page opens, with
                // loginPlatformCode appended as a query value when the head code yields one.
                if ("shanghai".equals(HeadCode.HEADCODE_KEQIAO)) {
                    PhoneInputActivity.launchSelf(this, 2);
                } else if ("shanghai".equals(HeadCode.HEADCODE_ZHEJIANG)) {
                    startWebPageWithUrl("https://wwp.school-cloud.example/registerZjh/index.html#/registerIndex", true);
                } else {
                    String zcurl = "https://wwp.school-cloud.example/userRegistration/index.html#/";
                    String loginPlatformCode = CommonApi.getLoginPlatformCodeWithHeadCode();
                    if (!TextUtils.isEmpty(loginPlatformCode)) {
                        String url = zcurl + "?loginPlatformCode=" + loginPlatformCode;
                        startWebPageWithUrl(url, false);
                    } else {
                        startWebPageWithUrl(zcurl, false);
                    }
                }
                break;
            case R.id.account_notice:
                startWebPageWithUrl("https://wwp.school-cloud.example/other/account-tips/index.html", true);
                break;
            case R.id.layout_login_qq://QQ登录
                clickLoginByThird("3");
                addAction("DL-JXB002");
                break;
            case R.id.layout_login_wx://微信登录
                clickLoginByThird("4");
                addAction("DL-JXB003");
                break;
            case R.id.layout_login_sh://上海登录
                // Acts only when AppUtil.isShanghai() is true, and this screen finishes after
                // launching that activity.
                if (AppUtil.isShanghai()) {
                    ShanghaiLoginActivity.launcher(this);
                    finish();
                }
                break;
            case R.id.parent_register:
                Intent i = new Intent(this, BindIdentityActivity.class);
                startActivity(i);
                break;
            case R.id.registerBtn:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * createInstance must come before CookieSyncManager.getInstance. Every cookie in the web
     * view's store is removed and the change is synced.
     */
    public static void removeCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance()
                         .sync();
    }

    /**
     * Same extras as startWebPageWithUrl, but started for a result under
     * REQUEST_CODE_SHANGHAI_LOGIN so a returned ticket reaches onActivityResult.
     */
    private void startWebPageWithUrlForResult(String url, boolean showTitleBar) {
        Intent intent = new Intent(LoginNewActivity.this,
                X5BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("showTitle", showTitleBar);
        intent.putExtra("needTicket", false);
        intent.putExtra("isVerifySession", false);
        startActivityForResult(intent, REQUEST_CODE_SHANGHAI_LOGIN);
    }

    private void startWebPageWithUrl(String url, boolean showTitleBar) {
        Intent intent = new Intent(LoginNewActivity.this,
                X5BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("showTitle", showTitleBar);
        intent.putExtra("needTicket", false);
        intent.putExtra("isVerifySession", false);
        startActivity(intent);
    }

    /**
     * Keeps the clear button, password and avatar in step with the account text. It runs for user
     * typing and for every programmatic setText on the account field.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() > 0) {
                clear.setVisibility(View.VISIBLE);
            } else {
                clear.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text clears the password. Otherwise the password is taken from history for the
            // typed text.
            if (s.length() > 0 && hisAccount != null) {
                password.setText(hisAccount.getPassword(s.toString()));
            } else {
                password.setText("");
            }

            // Only accounts in the dropdown list get a stored avatar; any other text shows the
            // launcher icon.
            if (popdata.contains(s.toString())) {
                setPhoto(s.toString(), user_photo);
            } else {
                ImageLoader.getInstance()
                           .displayImage("drawable://ic_launcher", user_photo,
                                   defaultOptions());
            }
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returns false so the view's normal touch handling still runs after the focus message is
        // posted or the keyboard is hidden.
        if (v.getId() == R.id.account) {
            handler.sendEmptyMessageDelayed(HANDLER_FOCUS_ACCOUNT, 400);
        } else if (v.getId() == R.id.password) {
            handler.sendEmptyMessageDelayed(HANDLER_FOCUS_PASSWORD, 400);
        } else if (v.getId() == R.id.scrollview) {
            hideSoftInput();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back finishes every activity instead of returning to an earlier screen.
        EyuApplication.I.finishAllActivity();
    }

    /**
     * Tab to open in MainActivity. It stays -1 unless an h5 login intent sets it.
     */
    int tab_index = -1;

    /**
     * PopupWindow version of the platform picker. Confirm without beforeLogin logs in and leaves
     * the popup open, so closePop can close it after a wrong password.
     */
    private void showPlatformPopup(final String accountStr, String t, final boolean beforeLogin) {
        final List<String> pList = new ArrayList<String>();
        final List<String> pCodeList = new ArrayList<String>();
        try {
            JSONArray ja = new JSONObject(t).getJSONArray("data");
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                pList.add(jo.optString("platformName"));
                pCodeList.add(jo.optString("platformCode"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        View view = LayoutInflater.from(this)
                                  .inflate(R.layout.popup_platform, null);
        WheelView wheelview = (WheelView) view.findViewById(R.id.wheelview);
        // Stored in the field so closePop can reach it.
        platformPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        platformPopup.setFocusable(true);

        TextView btnCancel = (TextView) view.findViewById(R.id.cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                platformPopup.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        TextView btnConfirm = (TextView) view.findViewById(R.id.confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                String platformCode = pCodeList.get(wheelview.getSeletedIndex());
                String platformName = pList.get(wheelview.getSeletedIndex());
                String acc = account.getText()
                                    .toString()
                                    .trim();
                if (beforeLogin) {
                    mAccPlatformCodeMap.put(acc, platformCode);
                    mAccPlatformNameMap.put(acc, platformName);
                    platformPopup.dismiss();
                } else {
                    String pwd = password.getText()
                                         .toString()
                                         .trim();
                    login(acc, pwd, platformCode, "");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        wheelview.setItems(pList);
        platformPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Popup for entering a new password twice. Validation runs in order: both fields non-empty,
     * both matching checkPassword, both equal, and different from the old password. Only then is
     * sendModifyPwd called.
     */
    private void modifyPassword(final JyUser user, final String acc, final String oldPwd) {
        View view = LayoutInflater.from(this)
                                  .inflate(R.layout.popup_modify_password, null);
        final PopupWindow passwordPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        passwordPopup.setFocusable(true);

        final EditText newPassword = (EditText) view.findViewById(R.id.new_password);
        final EditText aginPassword = (EditText) view.findViewById(R.id.agin_password);

        TextView btnCancel = (TextView) view.findViewById(R.id.cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                passwordPopup.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        TextView btnConfirm = (TextView) view.findViewById(R.id.confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                String firstPwd = newPassword.getText()
                                             .toString();
                String secondPwd = aginPassword.getText()
                                               .toString();
                // For example, "abc12" fails the length rule, "abc123" against "abc124" fails as a
                // mismatch, and a new password equal to oldPwd is refused.
                if ((!TextUtils.isEmpty(firstPwd)) && (!TextUtils.isEmpty(secondPwd))) {
                    if ((checkPassword(firstPwd)) && (checkPassword(secondPwd))) {
                        if (!firstPwd.equals(secondPwd)) {
                            Toast.makeText(LoginNewActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT)
                                 .show();
                        } else if (firstPwd.equals(oldPwd)) {
                            Toast.makeText(LoginNewActivity.this, "新旧密码不能相同", Toast.LENGTH_SHORT)
                                 .show();
                        } else {
                            sendModifyPwd(user.getPersonid(), oldPwd, firstPwd, user, acc);
                        }
                    } else {
                        Toast.makeText(LoginNewActivity.this, "请输入6-20位字符", Toast.LENGTH_SHORT)
                             .show();
                    }
                } else {
                    Toast.makeText(LoginNewActivity.this, "密码不能为空", Toast.LENGTH_SHORT)
                         .show();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        passwordPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * matches() must match the whole string. "abc123" passes, while "abc_123" and any 21-character
     * string fail.
     */
    private boolean checkPassword(String password) {
        String regExp = "^[a-zA-Z0-9]{6,20}";
        return password.matches(regExp);
    }

    /**
     * Bundle events arrive on the main thread. A WeChat authorization result logs in with a null
     * loginPlatformCode, and CloseLoginActivity finishes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (null != bundle) {
            boolean isWXAuth = bundle.getBoolean("isWXAuth", false);
            boolean closeLoginActivity = bundle.getBoolean("CloseLoginActivity", false);

            if (isWXAuth) {
                String wxOpenId = bundle.getString("OpenId");
                String accessToken = bundle.getString("AccessToken");
                String wxUid = bundle.getString("wxUid");
                loginThird("4", wxOpenId, wxUid, null, null, accessToken); //微信登录
            }

            if (closeLoginActivity) {
                finish();
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        // Same text as PARENT_REGISTER_FINISH; either message finishes the login screen.
        if ("parent_register_finish".equals(msg)) {
            finish();
        }

        if ("register_success".equals(msg)) {
            finish();
        }
    }


    /**
     * Static, so it takes the activity explicitly. The button closes the dialog and hands the old
     * password, session id, person id and both platform codes to ModifyPasswordActivity under
     * these extra keys.
     */
    private static void showModifyPwdDialog(final BaseActivity context, final String oldpwd, final String usessionid, final String persionid,final String loginPlatformCode,final String platformCode) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        View view = LayoutInflater.from(context)
                .inflate(R.layout.modify_pwd_dialog_view, null);
        Button modify_btn = (Button) view.findViewById(R.id.modify_btn);
        modify_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dialogBuilder.dismiss();
                Intent intent = new Intent(context, ModifyPasswordActivity.class);
                intent.putExtra("oldpwd", oldpwd);
                intent.putExtra("usessionid", usessionid);
                intent.putExtra("persionid", persionid);
                intent.putExtra("loginPlatformCode", loginPlatformCode);
                intent.putExtra("platformCode", platformCode);
                context.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialogBuilder.setCustomView(view);
        dialogBuilder.withTitle(null)
                .withMessage(null)
                .withDividerColor(null)
                .show();
    }


    /**
     * The button closes the dialog and opens certUrl in X5BrowserActivity with the title bar shown
     * and session checking off.
     */
    private static void showVerifiedDialog(final BaseActivity context,final String certUrl) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        View view = LayoutInflater.from(context)
                .inflate(R.layout.modify_verified_dialog_view, null);
        Button modify_btn = (Button) view.findViewById(R.id.modify_btn);
        modify_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dialogBuilder.dismiss();
                Intent intent = new Intent(context, X5BrowserActivity.class);
                intent.putExtra("url", certUrl);
                intent.putExtra("isVerifySession", false);
                intent.putExtra("showTitle", true);
                context.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialogBuilder.setCustomView(view);
        dialogBuilder.withTitle(null)
                .withMessage(null)
                .withDividerColor(null)
                .show();
    }

    /**
     * Attaches the person id to the analytics user only when it is non-empty, then tracks one
     * LoginUC event. A failure carries the reason as result_response.
     */
    private void onAnalytics(String pesonId, boolean isSuccess, String reason) {
        if (!TextUtils.isEmpty(pesonId)) {
            AnalyticsManager.login(pesonId);
        }
        AnalyticsInfo info = new AnalyticsInfo();
        info.putObject("system", "jxb");
        if (isSuccess) {
            info.put("result_success", "true");
            info.put("result_response", "");
        } else {
            info.put("result_success", "false");
            info.put("result_response", reason);
        }
        info.put("terminalType", "移动端");
        AnalyticsManager.track("LoginUC", info);
    }

    /**
     * 选择平台弹窗
     */
    private class SelectPlatformDialog extends Dialog implements View.OnClickListener {
        /**
         * Set after show() in showSelectPlatformDialog. Confirm with no callback only closes the
         * dialog.
         */
        private ChatUtils.CallBack<PlatformInfo> callBack;

        LoopView loopView;
        /**
         * Keyed by platform code. With duplicate codes the later item replaces the earlier in the
         * map, while the list keeps both rows, so either row yields the later item.
         */
        Map<String, PlatformInfo> map = new HashMap<>();
        List<KeyValue> list = new ArrayList<>();
        Context context;

        public void setCallBack(ChatUtils.CallBack<PlatformInfo> callBack) {
            this.callBack = callBack;
        }

        public SelectPlatformDialog(@NonNull Context context, int themeResId) {
            super(context, themeResId);
            this.context = context;
            init();
        }

        /**
         * Builds the rows from datas when the dialog is constructed, so later changes to datas do
         * not reach an open dialog.
         */
        private void init() {
            View view = LayoutInflater.from(context)
                                      .inflate(R.layout.dialog_select_platform, null);
            TextView cancel = (TextView) view.findViewById(R.id.cancel);
            TextView confirm = (TextView) view.findViewById(R.id.confirm);
            loopView = (LoopView) view.findViewById(R.id.loopview);

            list.clear();
            map.clear();
            for (PlatformInfo info : datas) {
                map.put(info.getPlatformCode(), info);
                list.add(new KeyValue(info.getPlatformCode(), info.getPlatformName()));
            }
            loopView.setItems(list);
            loopView.setInitPosition(0);

            cancel.setOnClickListener(this);
            confirm.setOnClickListener(this);

            // The dialog is not cancelable, so only the two buttons close it. It spans the screen
            // width and slides in at the bottom.
            setCancelable(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    context.getResources().getDisplayMetrics().widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
            setContentView(view, params);

            Window dialogWindow = getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.popAnimation);
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cancel:
                    dismiss();

                    break;
                case R.id.confirm:
                    dismiss();
                    if (callBack != null) {
                        // The selected wheel index picks a KeyValue, whose key looks up the
                        // PlatformInfo passed to the callback.
                        callBack.doNext(map.get(list.get(loopView.getSelectedItem())
                                                                 .getKey()));
                    }
                    break;
                default:
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }
}
