/*
 * Runs a scan-code login authorization screen. It reads the credentials from the launching intent
 * and uploads them with RequestPostLogin. On success it starts RequestGetClassInfo, which polls
 * once a second and reports back through an OnAuthListener. The boardEntry of each reported reply
 * decides the next step: "1" hands the scan string to ScanHandler to join the class, "2" closes
 * the page, and any other value shows confirm and cancel buttons whose choice RequestPostAuthorize
 * posts. The int loginStatus is written by the callbacks and read when a poll reply arrives, to
 * decide whether the loading overlay stays. loginClass and entry return their intent with
 * setResult(RESULT_OK) and finish rather than starting an activity.
 */
package com.cylalix.eschoolbag.mobclass.ui.authorize;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.handler.ScanHandler;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.mobclass.ui.dialog.ConnectErrorDialog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class AuthMainActivity extends FragmentActivity {

    /**
     * 授权登录所需参数：guid、account、password、desPassword、userPlatformCode、loginPlatformCode
     */
    protected String guid;
    protected String account;
    protected String password;
    protected String desPassword;
    protected String userPlatformCode;
    protected String loginPlatformCode;
    /**
     * Labels the scan-result log line and is copied into the "from" extra of both result intents.
     */
    private String TAG = "AuthMainActivity";

    // 当前登录状态
    // 0正在登录，1登录失败，2登录成功并轮询，3正在确认授权，4已确认授权，5授权请求失败，6正在取消授权
    private int loginStatus = 0;

    private View layoutTop, viewBack;
    private TextView tvTitle;
    private View layoutMain;
    private ImageView ivLogo;
    private TextView tvContent;
    private TextView tvTips;
    private Button btnConfirm;
    private TextView tvCancel;
    private View layoutLoading;
    private ImageView ivLoading;
    private TextView tvMessage;
    /**
     * Created on the first connection error and reused for later ones.
     */
    private ConnectErrorDialog connectErrorDialog;

    /**
     * 启动授权登录页面
     */
    public static void launch(Activity context, String guid, String account, String password, String desPassword, String userPlatformCode, String loginPlatformCode) {
        Intent intent = new Intent(context, AuthMainActivity.class);
        intent.putExtra("guid", guid);
        intent.putExtra("account", account);
        intent.putExtra("password", password);
        intent.putExtra("desPassword", desPassword);
        intent.putExtra("userPlatformCode", userPlatformCode);
        intent.putExtra("loginPlatformCode", loginPlatformCode);
        // Request code 100 lets the launching activity pick out the RESULT_OK intent that
        // loginClass or entry sets before finishing.
        context.startActivityForResult(intent, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_login);

        // initParams must run first, because initView ends by calling executePostLogin, which
        // copies these fields into the request objects.
        initParams();
        initView();
    }

    private void initParams() {
        // 获取参数
        Intent intent = getIntent();
        guid = intent.getStringExtra("guid");
        account = intent.getStringExtra("account");
        password = intent.getStringExtra("password");
        desPassword = intent.getStringExtra("desPassword");
        userPlatformCode = intent.getStringExtra("userPlatformCode");
        loginPlatformCode = intent.getStringExtra("loginPlatformCode");

        // 参数缺失时只提示，不退出
        if (TextUtils.isEmpty(guid) || TextUtils.isEmpty(account) || TextUtils.isEmpty(password) ||
                TextUtils.isEmpty(userPlatformCode) || TextUtils.isEmpty(loginPlatformCode)) {
            // desPassword is not checked here. When any checked field is empty, the page only
            // shows this toast and still goes on to executePostLogin with the empty value.
            CCToast.toastOnce(getString(R.string.pc_login_error));
        }
    }

    private void initView() {
        layoutTop = findViewById(R.id.layout_top);
        viewBack = findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        layoutMain = findViewById(R.id.layout_main);
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvTips = (TextView) findViewById(R.id.tv_tips);

        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        tvCancel = (TextView) findViewById(R.id.btn_cancel);

        layoutLoading = findViewById(R.id.layout_loading);
        ivLoading = (ImageView) findViewById(R.id.iv_loading);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        // Loading text shown while the login upload and the first polls run.
        tvMessage.setText(R.string.waiting);

        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Going through onBackPressed cancels any pending request and the polling before
                // the page finishes.
                onBackPressed();
                // Reports the click to the Sensors Data analytics SDK after the handler has run.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 确认登录事件
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Posts entry "1" for this guid; the outcome is then seen through later poll
                // replies.
                executePostAuthorize();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 取消登录
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Posts entry "2"; on success the page closes.
                executePostCancel();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 调整顶部
        ViewUtil.titleHeight(this, layoutTop);
        ViewUtil.font(this, 34, tvTitle);

        //上传用户登录信息，开始轮询
        executePostLogin();
    }

    /**
     * 上传用户登录信息，成功后开始轮询
     */
    private void executePostLogin() {
        // Status 0 is none of 3, 4 or 5, so it does not affect poll handling; the upload callback
        // replaces it with 1 or 2.
        loginStatus = 0;//正在登录

        // The confirm and cancel area stays hidden until a poll reply with a boardEntry other than
        // "1" or "2" makes it visible.
        layoutMain.setVisibility(View.INVISIBLE);
        showLoading();
        // The request and its listener are built once and kept in the field so onBackPressed can
        // cancel it; later calls only re-execute it.
        if (requestPostLogin == null) {
            requestPostLogin = new RequestPostLogin();
            requestPostLogin.setUserInfo(guid, account, password, desPassword, userPlatformCode,
                    loginPlatformCode);
            requestPostLogin.setOnAuthListener(new OnAuthListener() {
                @Override
                public void onSuccess(String jsonData) {
                    // start() only queues the first poll one second later rather than sending a
                    // request here.
                    executeGetClassInfo();
                    loginStatus = 2;
                }

                @Override
                public void onFailure() {
                    // Failure and network error are handled alike: a toast, then the page closes
                    // with no retry and no result set.
                    loginStatus = 1;//登录失败
                    CCToast.toast(getString(R.string.pc_login_error));
                    finish();
                }

                @Override
                public void onNetError() {
                    loginStatus = 1;//登录失败
                    CCToast.toast(getString(R.string.pc_login_error));
                    finish();
                }
            });
        }
        requestPostLogin.execute();
    }

    /**
     * 查询班级信息
     */
    private void executeGetClassInfo() {
        // Built once; onBackPressed cancels it through this field.
        if (requestGetClassInfo == null) {
            requestGetClassInfo = new RequestGetClassInfo();
            requestGetClassInfo.setUserInfo(guid, account, password, desPassword, userPlatformCode,
                    loginPlatformCode);
            requestGetClassInfo.setOnAuthListener(new OnAuthListener() {
                @Override
                public void onSuccess(String jsonData) {
                    // RequestGetClassInfo has already parsed this reply; it is parsed again here
                    // to read boardEntry and the scan string.
                    AuthClassBean classBean = new Gson().fromJson(jsonData, AuthClassBean.class);
                    // RequestGetClassInfo stops polling for any boardEntry other than "0", so a
                    // "1" here is handled once.
                    if ("1".equals(classBean.getBoardEntry())) {//已同意登录班级
                        String scanResult = classBean.getScan();
                        Log.d(TAG, "onSuccess: scanResult=" + scanResult);
                        CCToast.toastOnce(getString(R.string.auth_login_success));
                        handleResult(scanResult);
                    } else if ("2".equals(classBean.getBoardEntry())) {//已经取消授权
                        // Closes via onBackPressed, which also shows the cancel toast.
                        onBackPressed();
                    } else{//其他值，显示授权/取消界面
                        // Reached for boardEntry "0", which is forwarded only when the reply's
                        // loginStatus is "1" and while polling continues. Also reached for any
                        // other unlisted value, after which polling has stopped.
                        layoutMain.setVisibility(View.VISIBLE);
                        // Statuses 3 and 4 mean the confirm post is pending or accepted, so the
                        // overlay stays until a later reply carries boardEntry "1".
                        if (loginStatus == 3 || loginStatus == 4) {
                            //授权处理中或已处理，继续显示加载
                        } else {
                            // Status 5 means a confirm or cancel post failed. The hidden texts
                            // come back, status returns to 2, and the overlay is hidden below so
                            // the user can choose again.
                            if (loginStatus == 5) {
                                tvContent.setVisibility(View.VISIBLE);
                                tvTips.setVisibility(View.VISIBLE);
                                loginStatus = 2;
                                CCToast.toastOnce(getString(R.string.data_error_login_failed));
                            }
                            hideLoading();
                        }
                    }
                }


                // RequestGetClassInfo never calls onFailure or onNetError on its listener; its own
                // failure paths only schedule the next poll.
                @Override
                public void onFailure() {

                }

                @Override
                public void onNetError() {

                }
            });
        }

        // start() first removes any queued poll, so calling it again does not double the polling
        // rate.
        requestGetClassInfo.start();
    }

    /**
     * 确认授权
     */
    private void executePostAuthorize() {
        // Hides the prompt texts and shows the overlay; the frame animation is started only by
        // showLoading.
        tvContent.setVisibility(View.INVISIBLE);
        tvTips.setVisibility(View.INVISIBLE);
        layoutLoading.setVisibility(View.VISIBLE);
        tvMessage.setText(R.string.waiting);

        // This field and its listener are shared with executePostCancel, and whichever of the two
        // methods runs first builds the listener that both then use.
        if (requestPostAuthorize == null) {
            requestPostAuthorize = new RequestPostAuthorize();
            requestPostAuthorize.setUserInfo(guid, account, password, desPassword, userPlatformCode,
                    loginPlatformCode);
            requestPostAuthorize.setOnAuthListener(new OnAuthListener() {
                @Override
                public void onSuccess(String jsonData) {
                    // Status 4 keeps the overlay up through the following polls until a reply with
                    // boardEntry "1" arrives.
                    tvMessage.setText(R.string.waiting_login);
                    loginStatus = 4;//确认授权
                }

                @Override
                public void onFailure() {
                    // The next poll reply that reaches the prompt branch sees status 5, restores
                    // the texts and shows the failure toast.
                    loginStatus = 5;//未确认授权
                }

                @Override
                public void onNetError() {
                    loginStatus = 5;//未确认授权
                }
            });
        }
        // Set before sending, so a poll reply that arrives while the post is pending keeps the
        // overlay.
        loginStatus = 3;//正在确认授权
        requestPostAuthorize.execute();
    }

    /**
     * 取消授权
     */
    private void executePostCancel() {
        tvContent.setVisibility(View.INVISIBLE);
        tvTips.setVisibility(View.INVISIBLE);
        layoutLoading.setVisibility(View.VISIBLE);
        tvMessage.setText(R.string.waiting);

        if (requestPostAuthorize == null) {
            requestPostAuthorize = new RequestPostAuthorize();
            requestPostAuthorize.setUserInfo(guid, account, password, desPassword, userPlatformCode,
                    loginPlatformCode);
            requestPostAuthorize.setOnAuthListener(new OnAuthListener() {
                @Override
                public void onSuccess(String jsonData) {
                    // onBackPressed cancels the polling and any other pending request before
                    // closing.
                    onBackPressed();
                }

                @Override
                public void onFailure() {
                    // Same recovery path as a failed confirm: the next poll reply that reaches the
                    // prompt branch restores the texts.
                    loginStatus = 5;
                }


                @Override
                public void onNetError() {
                    loginStatus = 5;
                }
            });
        }
        // Status 6 is none of 3, 4 or 5, so a poll reply arriving during the cancel post hides the
        // overlay without restoring the texts.
        loginStatus = 6;
        requestPostAuthorize.executeCancel();
    }

    @Override
    public void onBackPressed() {
        // Each request is created lazily, so any of them may still be null here. Cancelling the
        // class-info request also removes its queued poll.
        if (requestPostLogin != null)
            requestPostLogin.cancelRequest();
        if (requestGetClassInfo != null)
            requestGetClassInfo.cancelRequest();
        if (requestPostAuthorize != null)
            requestPostAuthorize.cancelRequest();

        // Shown on every exit through this method, including boardEntry "2" and a successful
        // cancel post.
        CCToast.toastLong(getString(R.string.pc_cancel_login));

        finish();
    }

    /**
     * These stay null until their execute method first runs, which is why onBackPressed checks
     * each for null.
     */
    private RequestPostLogin requestPostLogin;
    private RequestGetClassInfo requestGetClassInfo;
    private RequestPostAuthorize requestPostAuthorize;

    /**
     * 显示正在加载
     */
    private void showLoading() {
        // Starts the frame animation only when the image's drawable is an AnimationDrawable that
        // is not already running.
        layoutLoading.setVisibility(View.VISIBLE);
        Drawable drawable = ivLoading.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            if (!animationDrawable.isRunning())
                animationDrawable.start();
        }
    }

    /**
     * 隐藏正在加载
     */
    private void hideLoading() {
        // Only hides the overlay and leaves a running animation as it is.
        layoutLoading.setVisibility(View.GONE);
    }


    // --------------------------------socket----------------------------------------------

    String connect_class = "^(?=.*?ip)(?=.*?port)(?=.*?ssid).+$";

    protected void handleResult(String result) {
        // Portal results are split on "?": the second piece must be 1 and the third is the
        // connection payload; any other result is a failed login.
        if (result.startsWith("http://scan-portal.example")) {
            String[] codes = result.split("[?]");
            // The \d+ check keeps parseInt from throwing on a non-numeric second piece.
            if (codes.length > 2 && codes[1].matches("\\d+") && Integer.parseInt(codes[1]) == 1) {
                connect(codes[2]);
            } else {
                CCToast.toast(getString(R.string.data_error_login_failed));
                finish();
            }
        } else if (result.matches(connect_class)) {
            // connect_class uses three lookaheads, so any single-line string containing "ip",
            // "port" and "ssid" anywhere and in any order matches, such as "ssid=a&port=b&ip=c".
            connect(result);
        } else {
            CCToast.toast(getString(R.string.data_error_login_failed));
            finish();
        }
    }

    /**
     * Built on the first connect and reused together with its listener.
     */
    private ScanHandler scanHandler;

    /**
     * 连接
     *
     * @param result 扫码结果
     */
    private void connect(String result) {
        if (scanHandler == null) {
            scanHandler = new ScanHandler(this);
            scanHandler.setOnScanHandlerListener(new ScanHandler.OnScanHandlerListener() {
                @Override
                public void onFinish() {
                    // onFinish and onRestartPreview both just close this page.
                    finish();
                }

                @Override
                public void onRestartPreview() {
                    finish();//直接退出
                }

                @Override
                public void onLoginClass(ClassSuperBean superBean) {
                    loginClass(superBean);
                }

                @Override
                public void onConnectError(String ssid) {
                    // Shows the shared dialog for the network named by ssid.
                    showConnectErrorDialog(ssid);
                }

                @Override
                public void onEntry() {
                    CCToast.toast("onEntry");
                    entry();
                }
            });
        }
        // ScanHandler takes the payload and answers through the listener set above.
        scanHandler.handlerResult(result);
    }


    /**
     * 连接成功，进入班级
     */
    protected void loginClass(ClassSuperBean classSuperBean) {
        // The intent is never started here. It goes back to the caller as the RESULT_OK data, with
        // type 1 and the ClassSuperBean under "CLASSINFO".
        Intent intent = new Intent(this, TeacherControllerActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("CLASSINFO", classSuperBean);
        intent.putExtra("from", "--" + TAG + " loginClass");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 已登录进入
     */
    protected void entry() {
        Intent intent = new Intent(this, TeacherControllerActivity.class);
        // Same result path with type 2 and no class info; its "from" text also reads loginClass.
        intent.putExtra("type", 2);
        intent.putExtra("from", "--" + TAG + " loginClass");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 显示没有连接成功弹窗
     *
     * @param ssid
     */
    protected void showConnectErrorDialog(String ssid) {
        // Created lazily on first use and reused for each later error.
        if (connectErrorDialog == null)
            connectErrorDialog = new ConnectErrorDialog(this);
        connectErrorDialog.show(ssid);
    }

    /**
     * 授权接口回调
     */
    public interface OnAuthListener {
        /**
         * jsonData is the raw class-info reply when RequestGetClassInfo calls it, and an empty
         * string when RequestPostAuthorize does.
         */
        void onSuccess(String jsonData);

        void onFailure();

        void onNetError();
    }
}
