/*
 * Runs the screen-projection screen: the user picks high or normal quality, then taps start to get
 * screen-capture permission, or reuse the one cached in AppContext, start ScreenBroadcastService
 * and send StartLiveStream through sendData. A later EventLive supplies the port and PC screen
 * size, from which a publish URL is built and broadcast with action_startrecord, while
 * EventProjection updates the labels and re-enables the buttons. Stopping broadcasts
 * action_exitrecord and sends EndLiveStream. The static flags ScreenBroadcastService.isRecordOn
 * and isHighBitrate, plus saved preferences, carry state between this screen and the service.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventLive;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventProjection;
import com.cylalix.eschoolbag.mobclass.projection.ScreenBroadcastService;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;
import com.cylalix.eschoolbag.mobclass.view.RoundDrawable;
import com.cylalix.rtmpstreamer.utils.PreviewSize;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProjectionActivity260 extends BaseActivity {

    /**
     * Request code passed to startActivityForResult for the capture-permission dialog and matched
     * again in onActivityResult.
     */
    private static final int REQUEST_MEDIA_PROJECTION = 1;
    private MediaProjectionManager mMpMngr;
    /**
     * Capture-permission result data and code; both must be set (intent non-null, code non-zero)
     * for startIntent to skip the system dialog.
     */
    private Intent mResultIntent = null;
    private int mResultCode = 0;
    /**
     * Static reference to the current instance, assigned in onCreate.
     */
    public static Context mContext;
    private View viewRoot;
    private View ivLogo;
    private TextView tvTips;
    private View viewLine;
    private TextView tvQualityTips;
    private TextView tvQualityHigh;
    private TextView tvQualityLow;
    private TextView tvStart;
    private Button btnClose;
    private View viewTest;
    /**
     * Count of quick taps on the hidden test view; stepTime holds the time of the last counted
     * tap, with 0 meaning no sequence has started.
     */
    private int step = 0;
    private long stepTime = 0;
    /**
     * Selected quality, saved under PROJECTION_QUALITY by setQuality and copied into
     * ScreenBroadcastService.isHighBitrate.
     */
    private boolean isHigh;

    private View viewbg;
    private View viewbgDown;

    private static final String PROJECTION_QUALITY = "PROJECTION_QUALITY";
    /**
     * Set by the hidden tap sequence; when true, leaving the screen during recording finishes the
     * activity instead of going to the home screen.
     */
    private boolean isProjectionDEBUG = false;

    private static final String PROJECTION_URL = "PROJECTION_URL";
    private static final String PROJECTION_WIDTH = "PROJECTION_WIDTH";
    private static final String PROJECTION_HEIGHT = "PROJECTION_HEIGHT";
    /**
     * Last tcp URL and the size parsed from it, kept in preferences so initParams can restore them
     * on the next launch.
     */
    private String intentUrl;
    private int intentWidth;
    private int intentHeight;
    private boolean toastOnly = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projection);
        // Passed as false so this screen is not finished when the PC takes control.
        setPcControledNeedFinish(false);

        mContext = this;
    }

    @Override
    protected void initParams() {
        // Restores the saved quality and the last projection URL and size; initView may still
        // override isHigh from the running service.
        isHigh = PreferencesUtil.getBooleanData(mInstance, PROJECTION_QUALITY);
        intentUrl = PreferencesUtil.getStringData(mInstance, PROJECTION_URL);
        intentWidth = PreferencesUtil.getIntData(mInstance, PROJECTION_WIDTH);
        intentHeight = PreferencesUtil.getIntData(mInstance, PROJECTION_HEIGHT);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView() {
        viewRoot = findViewById(R.id.layout_root);
        Blur.display(mInstance, viewRoot);

        viewbg = findViewById(R.id.layout_bg);
        viewbgDown = findViewById(R.id.view_bg_down);
        tvStart = (TextView) findViewById(R.id.tv_start);
        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The quality buttons are disabled before the debounce check, so a rejected tap
                // still leaves them disabled until an EventProjection, changeView or a failed send
                // re-enables them.
                tvQualityHigh.setClickable(false);
                tvQualityLow.setClickable(false);

                //防止快速重复点击
                if(System.currentTimeMillis() - startClickTime < 500){
                    CCToast.toastOnce(mInstance.getString(R.string.click_too_fast2));
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                startClickTime = System.currentTimeMillis();

                //正在投屏时，点击按钮则结束投屏
                if (ScreenBroadcastService.isRecordOn) {
                    Intent intent = new Intent();
                    intent.setAction("action_exitrecord");
                    sendBroadcast(intent);

                    // EndLiveStream is sent through the handler, which closes the screen only if
                    // the send succeeds.
                    handler.sendEmptyMessage(0);

                    //未投屏时，获取录屏权限后开始投屏
                } else {
                    tvTips.setVisibility(View.VISIBLE);
                    mMpMngr = (MediaProjectionManager) getApplicationContext()
                            .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                    // Reuses a capture permission granted earlier in this process, so startIntent
                    // can start the service without asking again.
                    mResultIntent = AppContext.getResultIntent();
                    mResultCode = AppContext.getResultCode();
                    startIntent();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);

            }


        });
        ivLogo = findViewById(R.id.iv_logo);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        viewLine = findViewById(R.id.view_line);
        tvQualityTips = (TextView) findViewById(R.id.tv_quality_tips);
        tvQualityHigh = (TextView) findViewById(R.id.tv_quality_high);
        tvQualityLow = (TextView) findViewById(R.id.tv_quality_low);

        tvTips.setText(R.string.in_projection_connect);
        tvQualityHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                CCLog.v("ooo", "高清");

                //投屏中不允许切换清晰度
                if (ScreenBroadcastService.isRecordOn) {
                    toast(getString(R.string.please_stopprojection_before_switch));
                } else {
                    setQuality(true);
                    changeQuality();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvQualityLow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                CCLog.v("ooo", "普通");

                //投屏中不允许切换清晰度
                if (ScreenBroadcastService.isRecordOn) {
                    toast(getString(R.string.please_stopprojection_before_switch));
                } else {
                    setQuality(false);
                    changeQuality();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnClose = (Button) findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        viewTest = findViewById(R.id.view_test);
        viewTest.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A tap counts only if it comes within 2000 ms of the previous one; otherwise the
                // count restarts. The first tap sets stepTime, and taps two to six raise step to 1
                // through 5, so six quick taps in a row pass step > 4, turn on debug mode and
                // leave through onBackPressed.
                if (stepTime != 0 && System.currentTimeMillis() - stepTime < 2000) {
                    step++;
                    stepTime = System.currentTimeMillis();

                    if (step > 4) {
                        isProjectionDEBUG = true;
                        onBackPressed();
                        step = 0;
                    }
                } else {
                    step = 0;
                    stepTime = System.currentTimeMillis();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // When the screen opens during a recording, labels show the running state and the quality
        // comes from the service rather than preferences.
        if (ScreenBroadcastService.isRecordOn) {
            tvStart.setText(R.string.end_projection);
            btnClose.setText(R.string.back_home);
            tvTips.setText(R.string.in_projection);
            tvTips.setVisibility(View.VISIBLE);

            isHigh = ScreenBroadcastService.isHighBitrate;
            setQuality(isHigh);
        } else {
            tvStart.setText(R.string.start_projection);
            btnClose.setText(R.string.back);
            tvTips.setText(R.string.in_projection_connect);
            tvTips.setVisibility(View.INVISIBLE);

        }
        // Applied on both paths so the buttons' highlight matches isHigh and the value is saved.
        setQuality(isHigh);

        // MediaProjection needs API 21, so older devices get a toast and the activity closes
        // before any capture setup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            toast(getString(R.string.support_above_android_l));
            finish();
            return;
        } else {

            // The service reads the chosen bitrate from this static flag, so it is copied before
            // any recording starts.
            ScreenBroadcastService.isHighBitrate = isHigh;
            if (!ScreenBroadcastService.isRecordOn) {
            }
        }

    }

    //上次点击开始投屏按钮的时间，用于防止重复点击
    private long startClickTime = 0;
    /**
     * Runs on the thread that built the activity; sends EndLiveStream and finishes only when
     * sendData reports success, so a failed send leaves the screen open.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            boolean isSucc = sendData(GsonUtils.getByte(CommandProtocol.EndLiveStream));
            if (isSucc) {
                finish();
            }
        }
    };

    @Override
    protected void myFinish() {
        // On finish, a running recording is told to stop and EndLiveStream is sent, whatever the
        // result of the send.
        finishHandler.sendEmptyMessage(0);
        super.myFinish();
    }

    /**
     * The message runs after myFinish has returned. It stops a running recording through the
     * exitrecord broadcast and then sends EndLiveStream, ignoring the send result.
     */
    private Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (ScreenBroadcastService.isRecordOn) {
                Intent intent = new Intent();
                intent.setAction("action_exitrecord");
                sendBroadcast(intent);
            }

            sendData(GsonUtils.getByte(CommandProtocol.EndLiveStream));
        }
    };

    @Override
    public void onBackPressed() {
        Log.i("eee", ScreenBroadcastService.isRecordOn + "   isProjectionDEBUG:" + isProjectionDEBUG);

        //离开投屏界面时,如果投屏开关处于打开状态,则回到后台运行
        if (ScreenBroadcastService.isRecordOn && isProjectionDEBUG) {
            simulationHomeKeyBack();
        } else if(ScreenBroadcastService.isRecordOn){
            simulationHomeKeyBack();
        }else{
            //通知服务端停止投屏，成功后关闭界面
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // This check repeats the one above and is false on this branch, so only
                    // EndLiveStream is sent.
                    if (ScreenBroadcastService.isRecordOn) {
                        Intent intent = new Intent();
                        intent.setAction("action_exitrecord");
                        sendBroadcast(intent);
                    }

                    boolean iSsucc=sendData(GsonUtils.getByte(CommandProtocol.EndLiveStream));
                    Log.i("eee","iSsucc:"+iSsucc);
                    if (iSsucc) {
                        finish();
                    }
                }
            }).start();
        }

    }

    /**
     * From a background thread, either finishes the activity (when AppContext.isDiandi() is true
     * or debug mode is on) or starts the launcher home intent so projection keeps running. The
     * toast is posted through mHandler with a 100 ms delay so it runs on the main thread.
     */
    private void simulationHomeKeyBack() {
        Log.i("eee", "AppContext.isDiandi():" + AppContext.isDiandi());
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (AppContext.isDiandi() || isProjectionDEBUG) {
                    finish();
                } else {
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    // NEW_TASK is set on the home intent so the launcher comes forward as its own
                    // task.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addCategory(Intent.CATEGORY_HOME);
                    startActivity(i);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CCToast.toastOnce(getString(R.string.projection_run_in_background));
                        }
                    }, 100);
                }
            }
        }).start();
    }
    /**
     * Created when the activity is constructed, so its Runnables run on the main thread even when
     * posted from worker threads.
     */
    private Handler mHandler = new Handler();

    /**
     * Switches the labels to the projecting state and re-enables the start and quality buttons
     * that the start tap disabled.
     */
    public void changeView() {
        tvTips.setText(R.string.in_projection);
        tvStart.setText(R.string.end_projection);
        btnClose.setText(R.string.back_home);
        tvStart.setClickable(true);
        tvQualityHigh.setClickable(true);
        tvQualityLow.setClickable(true);
    }

    /**
     * Delivered on the main thread by EventBus. Connected switches labels to the projecting state,
     * otherwise only the tip changes back to connecting; either way the start and quality buttons
     * become clickable again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventProjection eventProjection) {
        if (eventProjection != null) {
            if (eventProjection.isConnected()) {
                tvTips.setText(R.string.in_projection);
                tvStart.setText(R.string.end_projection);
                btnClose.setText(R.string.back_home);
            } else {
                tvTips.setText(R.string.in_projection_connect);
            }
            tvStart.setClickable(true);
            tvQualityHigh.setClickable(true);
            tvQualityLow.setClickable(true);
        }
    }


    /**
     * PC开启推流
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventLive eventLive) {
        if (eventLive != null) {
            // Builds the publish URL from the event's port, then appends the PC screen size as a
            // query, with the float size cast to int. For example, 1920.0 by 1080.0 gives
            // "?screensize=1920x1080".
            String pubUrl = AppData.getData().getLiveURL3(eventLive.getPort());
            Log.i(TAG, "onEventMainThread: pubUrl  eventLive.getPort()=" + eventLive.getPort());


            Log.i(TAG, "onEventMainThread: pubUrl=" + pubUrl);
            pubUrl += "?screensize=" + (int) eventLive.getPixelWidth() + "x" + (int) eventLive.getPixelHeight();
            startProjection(pubUrl);

        }
    }

    private void startProjection(String pubUrl) {
        String ScanResult = pubUrl;
        Log.i(TAG, "onActivityResult: " + ScanResult);
        Intent intent = new Intent();
        String url = "";
        // For rtmp the whole string, including the screensize query, is passed on unchanged.
        if (ScanResult.startsWith("rtmp://")) {
            url = ScanResult;
            intent.putExtra("url", url);
        } else if (ScanResult.startsWith("tcp://")) {
            int width = 0;
            int height = 0;
            url = ScanResult;
            String[] urls = ScanResult.split("\\?");
            if (urls != null && urls.length > 1) {

                url = urls[0];
                String screenSize = urls[1];

                if (!TextUtils.isEmpty(screenSize) && screenSize.startsWith("screensize=")) {
                    String[] sizes = screenSize.replace("screensize=", "").split("x");

                    if (sizes != null && sizes.length > 1) {

                        try {
                            // A non-numeric part throws and is caught, so width and height stay 0
                            // and pcwidth and pcheight keep their previous values.
                            width = Integer.parseInt(sizes[0]);
                            height = Integer.parseInt(sizes[1]);
                            pcwidth = width;
                            pcheight = height;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            // If no size has ever been parsed, pcwidth and pcheight fall back to 1920 by 1080.
            if (pcwidth == 0 || pcheight == 0) {
                pcwidth = 1920;
                pcheight = 1080;
            }

            intent.putExtra("url", url);

            intentUrl = url;
            // The width and height stored here are the parsed ones, which are 0 when parsing
            // failed, not the 1920 by 1080 fallback.
            intentWidth = width;
            intentHeight = height;
            PreferencesUtil.setStringData(mInstance, PROJECTION_URL, intentUrl);
            PreferencesUtil.setIntData(mInstance, PROJECTION_WIDTH, intentWidth);
            PreferencesUtil.setIntData(mInstance, PROJECTION_HEIGHT, intentHeight);

        }
        if (!TextUtils.isEmpty(url)) {
            // The broadcast carries the URL in the "url" extra under the action_startrecord
            // action.
            intent.setAction("action_startrecord");
            Log.i(TAG, "startProjection: sendBroadcast" + intent.toString());
            sendBroadcast(intent);
        } else {
            Toast.makeText(this, R.string.projection_url_error, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void resetViewSize() {
        // Each view's size, margins, padding and font are set by passing fixed numbers with
        // mInstance to the ViewUtil helpers.
        ViewUtil.size_y(mInstance, 640, 900, viewbg);
        ViewUtil.margins_y(mInstance, 0, 60, 0, 0, viewbg);
        ViewUtil.padding_y(mInstance, 25, 42, 25, 120, viewbg);

        ViewUtil.size_y(mInstance, 420, 90, viewbgDown);

        ViewUtil.size_y(mInstance, 380, 144, tvStart);
        ViewUtil.margins_y(mInstance, 0, 0, 0, 20, tvStart);
        ViewUtil.font(mInstance, 44, tvStart);

        ViewUtil.size_y(mInstance, 364, 273, ivLogo);
        ViewUtil.margins_y(mInstance, 0, 60, 0, 0, ivLogo);

        ViewUtil.font(mInstance, 36, tvTips);
        ViewUtil.margins_y(mInstance, 0, 28, 0, 28, tvTips);

        ViewUtil.size_y(mInstance, 500, 4, viewLine);

        ViewUtil.font(mInstance, 36, tvQualityTips);
        ViewUtil.margins_y(mInstance, 0, 28, 0, 48, tvQualityTips);

        ViewUtil.size_y(mInstance, 220, 104, tvQualityHigh);
        ViewUtil.size_y(mInstance, 220, 104, tvQualityLow);
        ViewUtil.font(mInstance, 42, tvQualityHigh);
        ViewUtil.font(mInstance, 42, tvQualityLow);

        ViewUtil.size_y(mInstance, 266, 138, btnClose);
        ViewUtil.margins_y(mInstance, 0, 0, 0, 52, btnClose);
        ViewUtil.font(mInstance, 36, btnClose);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what Blur.display set up for the root view in initView.
        Blur.release();
    }

    /**
     * Saves the choice, updates the field and highlights the chosen button with a rounded colored
     * background while the other button gets a transparent one. It does not touch the service
     * flag; changeQuality does that.
     */
    private void setQuality(boolean isHigh) {
        PreferencesUtil.setBooleanData(this, PROJECTION_QUALITY, isHigh);
        this.isHigh = isHigh;
        if (isHigh) {
            tvQualityHigh.setSelected(true);
            tvQualityHigh.setBackgroundDrawable(new RoundDrawable(getResources().getColor(R.color.color_469167)));

            tvQualityLow.setSelected(false);
            tvQualityLow.setBackgroundResource(R.drawable.transparent);

        } else {
            tvQualityLow.setSelected(true);
            tvQualityLow.setBackgroundDrawable(new RoundDrawable(getResources().getColor(R.color.color_469167)));

            tvQualityHigh.setSelected(false);
            tvQualityHigh.setBackgroundResource(R.drawable.transparent);
        }
    }

    /**
     * Called only from the quality buttons and only while no recording is on, so a running stream
     * keeps its bitrate.
     */
    private void changeQuality() {
        ScreenBroadcastService.isHighBitrate = isHigh;
    }

    private int pcwidth, pcheight;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void startIntent() {
        // With a cached grant the start button is disabled and the service started at once; a
        // failed StartLiveStream send re-enables all three buttons. Without a grant the system
        // capture dialog is shown and the flow continues in onActivityResult.
        if (mResultIntent != null && mResultCode != 0) {
            tvStart.setClickable(false);
            startService(new Intent(getApplicationContext(), ScreenBroadcastService.class));
            // PreviewSize is always built from the fixed values 1440, 900, 1 and 2, whatever PC
            // size was parsed earlier.
            boolean isSucc=sendData(GsonUtils.getByte(CommandProtocol.StartLiveStream, new PreviewSize(1440,900,1,2)));
            if (!isSucc) {
                tvStart.setClickable(true);
                tvQualityHigh.setClickable(true);
                tvQualityLow.setClickable(true);
            }
        } else {
            startActivityForResult(mMpMngr.createScreenCaptureIntent(),
                    REQUEST_MEDIA_PROJECTION);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MEDIA_PROJECTION) {
            // RESULT_OK is -1, which is non-zero, so the stored code later passes the mResultCode
            // != 0 check in startIntent.
            if (resultCode == Activity.RESULT_OK) {
                Log.i(TAG, "get capture permission success!");
                mResultCode = resultCode;
                mResultIntent = data;
                // The grant and manager are stored in AppContext so a later visit to this screen
                // can start projection without asking again.
                AppContext.setResultCode(mResultCode);
                AppContext.setResultIntent(mResultIntent);
                AppContext.setMpmngr(mMpMngr);
                // The service start and StartLiveStream run one second after the permission
                // result rather than immediately, on the main-thread handler.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvStart.setClickable(false);
                        startService(new Intent(getApplicationContext(), ScreenBroadcastService.class));
                        boolean isSucc=sendData(GsonUtils.getByte(CommandProtocol.StartLiveStream, new PreviewSize(1440,900,1,2)));
                        if (!isSucc) {
                            tvStart.setClickable(true);
                            tvQualityHigh.setClickable(true);
                            tvQualityLow.setClickable(true);
                        }
                    }
                }, 1000);
            } else {
                // A denied or cancelled dialog ends the screen with a toast about permissions.
                toast(getString(R.string.projection_error_check_permissions));
                finish();
            }
        }
    }

}
