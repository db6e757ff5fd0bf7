package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.fileselector.FileSelectorActivity;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.globle.OptConfig;
import com.cylalix.eschoolbag.mobclass.globle.OptType;
import com.cylalix.eschoolbag.mobclass.model.bean.EventLock;
import com.cylalix.eschoolbag.mobclass.model.bean.MutualBean;
import com.cylalix.eschoolbag.mobclass.model.bean.PPTInfo;
import com.cylalix.eschoolbag.mobclass.model.bean.PPTInfooBean;
import com.cylalix.eschoolbag.mobclass.model.bean.PPTList;
import com.cylalix.eschoolbag.mobclass.model.bean.SendShare;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventBoard;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventConfig;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventConnectStatus;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventLocalIP;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventPPTShow;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventQuit;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventReconnect;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventRecordLesson;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventRemotecontroller;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventScreencast;
import com.cylalix.eschoolbag.mobclass.projection.ScreenBroadcastService;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.command.SendRequest;
import com.cylalix.eschoolbag.mobclass.service.command.SendResponse;
import com.cylalix.eschoolbag.mobclass.service.exitreceiver.ExitUtils;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.service.model.CommandData;
import com.cylalix.eschoolbag.mobclass.service.model.EventBoardResource;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendBoardId;
import com.cylalix.eschoolbag.mobclass.service.sendmsg.BoardCommand;
import com.cylalix.eschoolbag.mobclass.service.sendmsg.CoreCommand;
import com.cylalix.eschoolbag.mobclass.service.sendmsg.PPTCommand;
import com.cylalix.eschoolbag.mobclass.ui.adapter.OptAdapter;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.LongClickEditHelpDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.PPTListDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.SendBoardHelpDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.SetPopupWindow;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.ui.honor.HonorActivity;
import com.cylalix.eschoolbag.mobclass.ui.mark.MarkBoardActivity;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkBoardService;
import com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.record.CanvasRecord;
import com.cylalix.eschoolbag.mobclass.util.ButtonClickutil;
import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.DialogUtil;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.MutualUtil;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;
import com.cylalix.eschoolbag.mobclass.view.BackView;
import com.cylalix.eschoolbag.mobclass.view.ControlView;
import com.cylalix.eschoolbag.mobclass.view.IndicatorView;
import com.cylalix.eschoolbag.mobclass.view.gridviewpager.GridViewPager;
import com.cylalix.rtmpstreamer.StreamerTcpActivity;
import com.cylalix.xplayer.SDLActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WkActivity extends BaseActivity implements ControlView.OnControlListener, PPTListDialog.OnPPTListener,
        OptAdapter.OnDealOperateListener {
    private BackView backView;
    private TextView tvClassName;
    private TextView tvTips;
    private TextView tvModePPT;
    private TextView tvModeBoard;
    private View layoutMode;
    private View layoutTitle;
    private ImageView ivRight;
    private SetPopupWindow mSetPopupWindow;
    private WaitingDialog waitingDialog;
    private CommonDialog mCommonHintDialog;
    private GridViewPager vpMain;
    private IndicatorView indicatorView;

    private boolean showMessageFlag = true;
    private long exitTime = 0;
    private ClassSuperBean superBean;
    private PPTListDialog pptListDialog;
    private String open;
    private SendBoardHelpDialog sendBoardHelpDialog;
    private LongClickEditHelpDialog longClickEditHelpDialog;
    private List<String> boardIdlists = new ArrayList<>();
    private int currentPagerIndex = 0;
    private boolean isPPTMode = false;
    public BoardCommand boardCommand;
    public CoreCommand coreCommand;
    public PPTCommand pptCommand;
    private boolean hasLogin = false;
    public boolean lastPPTStatus = false;
    public int openCounts = 1;
    private OptAdapter mOptAdapter;
    private List<OptType> mData = new ArrayList<>();
    int type = 2;


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        CCLog.d(TAG, "onSaveInstanceState");
        outState.putBoolean("LOGIN_FLAG", hasLogin);
        outState.putSerializable("CLASSSUPERBEAN", superBean);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPcControledNeedFinish(false);
        setOffLineNeedFinish(false);
        MainSocket.getSocket().setReconnectNum(3);
        type = getIntent().getIntExtra("type", 2);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
            Log.d(TAG, "onCreate: lunch from " + getIntent().getStringExtra("from"));
        } else {
            Log.d(TAG, "onCreate: lunch from default");
        }
        if (savedInstanceState != null) {
            Log.d(TAG, "onCreate: savedInstanceState is not null ");
            hasLogin = savedInstanceState.getBoolean("LOGIN_FLAG");
            superBean = (ClassSuperBean) savedInstanceState.getSerializable("CLASSSUPERBEAN");
        }
        open = getIntent().getStringExtra("open");
        Log.d(TAG, "onCreate: hasLogin = " + hasLogin + " open=" + open);
        if (!hasLogin) {
            EventAgent.onStart();
            hasLogin = true;
        } else {
            open = null;
        }
        setContentView(R.layout.activity_wk_controller);
        if (MainSocket.getSocket().isConnected()) {
            AppData.getData().setSyncFlag(true);
        } else {
            MainSocket.getSocket().startConnect();
            waitingDialog.setWaitingText(getString(R.string.waiting2));
            waitingDialog.show();
        }
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            superBean = (ClassSuperBean) intent.getSerializableExtra("CLASSINFO");
            boolean FORCE = intent.getBooleanExtra("FORCE", false);
            if (FORCE) {
                MainSocket.getSocket().release();
            }
        }
        excurteOpen(intent);
    }

    @Override
    protected void initView() {
        coreCommand = new CoreCommand();
        pptCommand = new PPTCommand();
        waitingDialog = new WaitingDialog(mInstance);
        mCommonHintDialog = new CommonDialog(mInstance);

        layoutTitle = findViewById(R.id.ll_title);
        tvClassName = (TextView) findViewById(R.id.tv_class_name);
        backView = (BackView) findViewById(R.id.backview);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        layoutMode = findViewById(R.id.layout_mode);
        tvModePPT = (TextView) findViewById(R.id.tv_mode_ppt);
        tvModeBoard = (TextView) findViewById(R.id.tv_mode_board);

        tvClassName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLongClickEditHelpDialog();
            }
        });

        tvModePPT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ScreenBroadcastService.isRecordOn) {
                    toast(getString(R.string.please_stop_projection_first));
                    return;
                }
                if (!isPPTMode) {
                    if (pptListDialog != null) {
                        pptListDialog.setForceShow(false);
                    }
                    startPPT();
                }
            }
        });
        tvModeBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPPTMode) {
                    endPPT();
                }
                pptListDialog = null;
            }
        });

        ivRight = (ImageView) findViewById(R.id.iv_right);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetPopupWindow();
            }
        });
        tvTips.setVisibility(View.GONE);

        vpMain = (GridViewPager) findViewById(R.id.vp_main);
        indicatorView = (IndicatorView) findViewById(R.id.indicator_view);
        vpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicatorView.setIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mData.clear();
        mData.addAll(OptConfig.initConfig("1\u0002\u0003\u0004"));
        mOptAdapter = new OptAdapter(mInstance);
        mOptAdapter.setOnDealOperateListener(this);
        mOptAdapter.setDatas(mData);
        vpMain.setAdapter(mOptAdapter);

        int pageCount = (int) Math.ceil(mData.size() * 1.0 / OptConfig.pageSize);
        if (indicatorView != null) {
            indicatorView.setCount(pageCount);
            indicatorView.setIndex(0);
        }
        vpMain.setCurrentItem(0);

        Log.e(TAG, "type:" + type);
        if (type != 2 && superBean.getTeacherLoginType() != 1 && !superBean.isAuthorized()) {
        }
        // 默认设置为板书模式
        setPPTMode(false);
    }

    @Override
    protected void resetViewSize() {
        ViewUtil.font(mInstance, 22, tvTips);
        ViewUtil.font(mInstance, 26, tvClassName);
        ViewUtil.margins_x(mInstance, 32, 0, 0, 0, tvClassName);


        ViewUtil.size_y(mInstance, 180, 74, layoutMode);

        ViewUtil.size_y(mInstance, 180, 74, tvModePPT);
        ViewUtil.font(mInstance, 24, tvModePPT);
        ViewUtil.margins_y(mInstance, 0, 0, 1, 0, tvModePPT);

        ViewUtil.size_y(mInstance, 180, 74, tvModeBoard);
        ViewUtil.font(mInstance, 24, tvModeBoard);
        ViewUtil.margins_y(mInstance, 1, 0, 0, 0, tvModeBoard);

        ViewUtil.size_y(mInstance, 122, 0, ivRight);
        ViewUtil.padding_y(mInstance, 32, 0, 32, 0, ivRight);
    }


    @Override
    protected void onResume() {
        super.onResume();
        showMessageFlag = true;
        AppData.getData().Synchronize();
        if (AppContext.isDiandi()) {
            ExitUtils.stopPolling(mInstance);
        }
    }

    @Override
    protected void onPause() {
        showMessageFlag = false;
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        if (mCommonHintDialog != null && mCommonHintDialog.isShowing()) {
            mCommonHintDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (isPPTMode) {
            endPPT();
        }
        if (!AppContext.isDiandi()) {
            if (exitTime != 0 && System.currentTimeMillis() - exitTime < 2000) {
                showMessageFlag = false;
                MainSocket.getSocket().release();
                ScreenBroadcastService.exit(mInstance);
                finish();
            } else {
                exitTime = System.currentTimeMillis();
                CCToast.toast(getString(R.string.click_again_quit));
            }
        } else {
            super.onBackPressed();
            MainSocket.getSocket().setReconnectNum(1);
            ExitUtils.startPolling(mInstance);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent: " + intent.toString());
        excurteOpen(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventAgent.onStop();
        CanvasRecord.getRecord().clear();
    }

    private String getClipString() {
        String clipText = "";
        try {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipText = cm.getPrimaryClip().getItemAt(0).getText().toString();
            if (!TextUtils.isEmpty(clipText)) {
                Log.i(TAG, "onResume: " + clipText);
            } else {
                Log.i(TAG, "onResume: 剪切板没有类容");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clipText;
    }

    private void releaseClipString() {
        try {
            ClipboardManager cm2 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", "");
            cm2.setPrimaryClip(mClipData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void excurteOpen(Intent intent) {
        Log.d(TAG, "excurteOpen: " + open);
        open = intent.getStringExtra("open");
        if (!TextUtils.isEmpty(open)) {
            if (open.contains("ppt")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ScreenBroadcastService.isRecordOn) {
                            toast(getString(R.string.please_stop_projection_first));
                        } else {
                            startPPT();
                        }
                    }
                }, 1000);
            } else if (open.equals("mp4")) {
                if (NewVersion.isLow240()) {
                    Intent mIntent = new Intent(mInstance, ViewVideoActivity.class);
                    startActivity(mIntent);
                } else {
                    Intent mIntent = new Intent(mInstance, ResourceActivity.class);
                    startActivity(mIntent);
                }
            } else if (open.equals("jpg")) {
                if (NewVersion.isLow240()) {
                    Intent mIntent = new Intent(mInstance, ViewImageActivity.class);
                    startActivity(mIntent);
                } else {
                    Intent mIntent = new Intent(mInstance, ResourceActivity.class);
                    startActivity(mIntent);
                }
            } else if (open.equals("share_text")) {
                final String shareText = intent.getStringExtra("SHARE_TEXT");
                Log.i(TAG, "excurteOpen: " + shareText);
                final int shareType = intent.getIntExtra("SHARE_TYPE", 0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "excurteOpen: showShareTextDialog");
                        DialogUtil.showShareTextDialog(mInstance, shareText).setOnCommonCallback(new CommonCallback() {
                            @Override
                            public void onConfirm() {
                                sendData(GsonUtils.getByte(CommandProtocol.ShareInfo, new SendShare(shareText, shareType)));
                                toast(R.string.share_success);
                            }
                        });

                    }
                }, 1000);
            }

            open = null;
        }
    }

    private void setPPTMode(boolean flag) {
        isPPTMode = flag;
        if (flag) {
            tvModePPT.setBackgroundResource(R.drawable.drawable_mode_select);
            tvModePPT.setTextColor(getResources().getColor(R.color.color_fecf9d));
            tvModeBoard.setBackgroundResource(0);
            tvModeBoard.setTextColor(getResources().getColor(R.color.color_9aa4b2));
            layoutTitle.setBackgroundColor(Color.parseColor("#203937"));
            vpMain.setBackgroundColor(Color.parseColor("#203937"));
            indicatorView.setBackgroundColor(Color.parseColor("#203937"));
        } else {
            tvModeBoard.setBackgroundResource(R.drawable.drawable_mode_select);
            tvModeBoard.setTextColor(getResources().getColor(R.color.color_89d07d));
            tvModePPT.setBackgroundResource(0);
            tvModePPT.setTextColor(getResources().getColor(R.color.color_9aa4b2));
            layoutTitle.setBackgroundColor(Color.parseColor("#333940"));
            vpMain.setBackgroundColor(Color.parseColor("#323941"));
            indicatorView.setBackgroundColor(Color.parseColor("#323941"));
        }
    }

    private void startSpotLight() {
        if (ScreenBroadcastService.isRecordOn) {
            toast(getString(R.string.please_stop_projection_first));
        } else {
            Intent intent = new Intent(mInstance, SpotLightActivity.class);
            intent.putExtra("model", isPPTMode ? 1 : 0);
            try {
                Blur.initBlur(mInstance);
                startActivity(intent);
                overridePendingTransition(0, 0);
            } catch (Exception e) {
                startActivity(intent);
            }
        }
    }

    private void startProjection() {
        try {
            Blur.initBlur(mInstance);
            startActivity(new Intent(mInstance, ProjectionActivity260.class));
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            startActivity(new Intent(mInstance, ProjectionActivity260.class));
        }
    }

    private void startHonor() {
        startActivity(new Intent(mInstance, HonorActivity.class));
    }

    private void startMark() {
        if (ScreenBroadcastService.isRecordOn) {
            toast(getString(R.string.please_stop_projection_first));
        } else {
            MarkBoardService.clearDishCache();
            Intent markIntent = new Intent(mInstance, MarkBoardActivity.class);
            markIntent.putExtra("model", isPPTMode ? 1 : 0);
            startActivity(markIntent);
        }
    }

    private void lock(boolean isSelect) {
        if (!ButtonClickutil.isFastDoubleClick()) {
            if (!isSelect) {
                coreCommand.lock();
                MobclickAgent.onEvent(mInstance, "xueshengsuoping");
                EventAgent.onEvent(EventID.LOCKTIMES);
            } else {
                coreCommand.lockEnd();
            }
        } else {
            showToast(getString(R.string.click_too_fast));
        }
    }

    private void viewRequest() {
        waitingDialog.setWaitingText(getString(R.string.waiting));
        waitingDialog.show();
        sendData(GsonUtils.getByte(CommandProtocol.OpenWorkWindow,new SendRequest("1")));
    }

    private void answerRequest() {
        waitingDialog.setWaitingText(getString(R.string.waiting));
        waitingDialog.show();
        sendData(GsonUtils.getByte(CommandProtocol.OpenStudentAnswer, new SendRequest("1")));
    }

    private void startTimer() {
        try {
            Blur.initBlur(mInstance);
            startActivity(new Intent(mInstance, TimerActivity.class));
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            startActivity(new Intent(mInstance, TimerActivity.class));
        }
    }

    private void startPPT() {
        if (pptCommand == null) {
            pptCommand = new PPTCommand();
        }
        waitingDialog.setWaitingText(getString(R.string.waiting));
        waitingDialog.show();
        pptCommand.sendOpenPPT();
        if (NewVersion.isLow240()) {
            setPPTMode(true);
            MobclickAgent.onEvent(mInstance, "pptyaokong");
            EventAgent.onEvent(EventID.PPTTIMES);
        }
    }

    private void endPPT() {
        if (pptCommand == null) {
            pptCommand = new PPTCommand();
        }
        pptCommand.sendClosePPT();
        setPPTMode(false);
    }

    private void startRandomGroup() {
        if (AppData.getData().getCurrentClassStudents().isEmpty()) {
            showToast(getString(R.string.no_students));
        } else {
            MobclickAgent.onEvent(mInstance, "suijitiaoren");
            EventAgent.onEvent(EventID.PICKTIMES);
            try {
                Blur.initBlur(mInstance);
                startActivity(new Intent(mInstance, RandomGroupActivity.class));
                overridePendingTransition(0, 0);
            } catch (Exception e) {
                startActivity(new Intent(mInstance, RandomGroupActivity.class));
            }
        }
    }

    private void startRandom() {
        if (AppData.getData().getCurrentClassStudents().isEmpty()) {
            showToast(getString(R.string.class_no_student));
        } else {
            try {
                Blur.initBlur(mInstance);
                if (NewVersion.isLow255()) {
                    startActivity(new Intent(mInstance, RandomActivity.class));
                } else {
                    startActivity(new Intent(mInstance, RandomActivity255.class));
                }
                overridePendingTransition(0, 0);
            } catch (Exception e) {
                startActivity(new Intent(mInstance, RandomActivity.class));
            }
        }
    }

    private void startVie() {
        if (AppData.getData().getCurrentClassStudents().isEmpty()) {
            showToast(getString(R.string.class_no_student));
        } else {
            try {
                Blur.initBlur(mInstance);
                startActivity(new Intent(mInstance, VieActivity.class));
                overridePendingTransition(0, 0);
            } catch (Exception e) {
                startActivity(new Intent(mInstance, VieActivity.class));
            }
        }
    }

    private void startScroing() {
        startActivity(new Intent(this, ScoringActivity.class));
    }

    private void startUploadFile() {
        startActivity(new Intent(mInstance, FileSelectorActivity.class));
    }

    private void startLive() {
        if (ScreenBroadcastService.isRecordOn) {
            toast(getString(R.string.please_stop_projection_first));
        } else {
            startActivity(new Intent(mInstance, StreamerTcpActivity.class));
        }
    }

    private void startUploadVideo() {
        if (ScreenBroadcastService.isRecordOn) {
            toast(getString(R.string.please_stop_projection_first));
        } else {
            UploadVideoActivity.lunchTakeVideo(mInstance);
        }
    }

    private void startTakePhoto() {
        startActivity(new Intent(mInstance, UploadImageActivity.class));
    }

    private void showSetPopupWindow() {
        try {
            if (mSetPopupWindow == null) {
                mSetPopupWindow = new SetPopupWindow(mInstance);
            }
            mSetPopupWindow.showPopupWindow(ivRight);
        } catch (Exception e) {
            mSetPopupWindow = null;
            e.printStackTrace();
        }
    }

    private void showSendBoardHelpDialog() {
        if (sendBoardHelpDialog == null) {
            sendBoardHelpDialog = new SendBoardHelpDialog(mInstance);
        }
        sendBoardHelpDialog.show();
    }

    private void showLongClickEditHelpDialog() {
        if (!PreferencesUtil.getBooleanData(mInstance, "longclick_edit")) {
            if (longClickEditHelpDialog == null) {
                longClickEditHelpDialog = new LongClickEditHelpDialog(mInstance);
            }
            longClickEditHelpDialog.show();
            PreferencesUtil.setBooleanData(mInstance, "longclick_edit", true);
        }
    }




    private void startSendGroup() {
        try {
            Blur.initBlur(mInstance);
            startActivity(new Intent(mInstance, SendGroupActivity.class));
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            startActivity(new Intent(mInstance, SendGroupActivity.class));
        }
    }

    private void startRecordLesson() {
        EventAgent.onEvent(EventID.SCREENRECODE);
        RecordLessonActivity.launch(mInstance, AppData.getData().getRecordLessonType());
    }

    private void startScreencast(boolean isOpen) {
        if (!isOpen) {
            sendData(GsonUtils.getRequestByte(CommandProtocol.StartTeacherScreenShare));
        } else {
            sendData(GsonUtils.getByte(CommandProtocol.StopTeacherScreenShare));
        }
    }

    private void shutdown() {
        DialogUtil.showShutdownDialog(mInstance).setOnCommonCallback(new CommonCallback() {
            @Override
            public void onConfirm() {
                sendData(GsonUtils.getByte(CommandProtocol.ShutdownStudents));
                EventAgent.onEvent(EventID.SHUTDOWN);
            }
        });
    }

    private void showPPTListDialog(PPTList pptList) {
        if (pptList.getPPTInfoo().isEmpty()) {
            CCToast.toastOnce(getString(R.string.please_open_ppt));
            setPPTMode(false);
        } else {
            if (pptListDialog == null) {
                pptListDialog = new PPTListDialog(mInstance);
                pptListDialog.setOnPPTListener(this);
                pptListDialog.setForceShow(false);
            }
            pptListDialog.setData(pptList);
            try {
                Blur.initBlur(mInstance);
            } catch (Exception e) {
            }
            pptListDialog.show();
        }
    }

    @Override
    public void onPPTClose() {
        setPPTMode(false);
    }

    @Override
    public void onPPTOpen(PPTInfooBean item) {
        pptCommand.sendOpenPPTById(item);
        setPPTMode(true);
        waitingDialog.setWaitingText(getString(R.string.waiting));
        waitingDialog.show();
        MobclickAgent.onEvent(mInstance, "pptyaokong");
        EventAgent.onEvent(EventID.PPTTIMES);
    }

    @Override
    public void onSend() {
        if (!isAuthorized()) {
            DialogUtil.showAuthorizedDialog(mInstance);
        } else if (NewVersion.isHigh250() && !PreferencesUtil.getBooleanData(mInstance, "sendboardhelp")) {
            PreferencesUtil.setBooleanData(mInstance, "sendboardhelp", true);
            showSendBoardHelpDialog();
        } else {
            DialogUtil.showSendDialog(mInstance);
            if (boardCommand == null) {
                boardCommand = new BoardCommand(mInstance);
            }
            boardCommand.onSend(new CommandData<Object>(CommandProtocol.SendBoardToAllStudents, null));
        }
    }


    @Override
    public void onSendGroup() {
        startSendGroup();
    }

    @Override
    public void onPic() {
        startActivity(new Intent(mInstance, ViewImageActivity.class));
    }

    @Override
    public void onVideo() {
        startActivity(new Intent(mInstance, ViewVideoActivity.class));
    }

    @Override
    public void onNext() {
        if (boardCommand == null) {
            boardCommand = new BoardCommand(mInstance);
        }
        boardCommand.onNext(new CommandData<Object>(CommandProtocol.NextEdu, null));
    }

    @Override
    public void onLast() {
        if (boardCommand == null) {
            boardCommand = new BoardCommand(mInstance);
        }
        boardCommand.onLast(new CommandData<Object>(CommandProtocol.PreviousEdu, null));
    }

    @Override
    public void onIndex(int index) {
        if (boardCommand == null) {
            boardCommand = new BoardCommand(mInstance);
        }
        if (boardIdlists.isEmpty()) {
            return;
        }
        currentPagerIndex = index;
        if (currentPagerIndex > boardIdlists.size() - 1) {
            currentPagerIndex = boardIdlists.size() - 1;
        }
        boardCommand.onIndex(new CommandData<Object>(CommandProtocol.SwitchBoardIndex, new SendBoardId(boardIdlists.get(currentPagerIndex), "1")));
    }

    @Override
    public void onPPTNext() {
        pptCommand.nextPage();
    }

    @Override
    public void onPPTLast() {
        pptCommand.prePage();
    }

    @Override
    public void onPPTIndex(int index) {
        pptCommand.indexPage(index);
    }

    @Override
    public void onPPTList() {
        if (pptListDialog != null) {
            pptListDialog.setForceShow(true);
        }
        pptCommand.sendOpenPPT();
    }


    private void doToStartModule(MutualBean mutualBean) {
        if (!mutualBean.IsMutual) {
            mutualBean.RunningModule = 0;
        }
        switch (mutualBean.ToStartModule) {
            case 1:
                startActivity(new Intent(this, WrittingGetActivity.class).putExtra("MutualBean", mutualBean));
                break;
            case 2:
                coreCommand.vieResponse(mutualBean.RunningModule, mutualBean.ToStartModule);
                startVie();
                break;
            case 3:
                startActivity(new Intent(this, InteractAnswerActivity.class).putExtra("MutualBean", mutualBean));
                break;
            case 6:// 屏幕广播
                sendData(GsonUtils.getResponseByte(CommandProtocol.StartTeacherScreenShare, mutualBean.RunningModule, mutualBean.ToStartModule));
                EventAgent.onEvent(EventID.SCREENCAST);
                break;
            case 7://  学生演示
                coreCommand.demoResponse(mInstance, mutualBean.RunningModule, mutualBean.ToStartModule);
                break;
            case 11:
                if (boardCommand != null) {
                    boardCommand.executeMutual(mutualBean);
                }
                break;
            case 12:
                sendData(GsonUtils.getByte(CommandProtocol.SendBoardToAllStudents, new SendResponse("1", mutualBean.RunningModule, mutualBean.ToStartModule)));
                EventAgent.onEvent(EventID.SENDBOARD);
                break;
            case 14:
                if (boardCommand != null) {
                    boardCommand.executeMutual(mutualBean);
                }
                MobclickAgent.onEvent(mInstance, "banshufasong");
                EventAgent.onEvent(EventID.SENDBOARD);
                break;
            default:
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventConnectStatus status) {
        Log.d(TAG, "onEventMainThread: EventOffline");
        if (status != null && status.isConnected()) {
            if (waitingDialog != null) {
                Log.e(TAG, "waitingDialog.dismiss.........");
                waitingDialog.dismiss();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setLock(EventLock eventLock) {
        Log.d(TAG, "setLock: " + eventLock.isLock());
        if (eventLock != null) {
            mOptAdapter.setLock(eventLock.isLock());
            vpMain.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setMutual(final MutualBean mutualBean) {
        if (mutualBean != null && showMessageFlag) {
            CCLog.d("接收到PC发送的互斥命令");
            waitingDialog.dismiss();
            if (!mutualBean.IsMutual || mutualBean.ToStartModule == 9 || mutualBean.ToStartModule == 10) {
                doToStartModule(mutualBean);
            } else {
                mCommonHintDialog.setMessage(String.format(getString(R.string.mutual_tips), MutualUtil.getCommandName(mutualBean.RunningModule), MutualUtil.getCommandName(mutualBean.ToStartModule)));
                mCommonHintDialog.setOnCommonCallback(new CommonCallback() {
                    @Override
                    public void onConfirm() {
                        doToStartModule(mutualBean);
                    }
                });
                mCommonHintDialog.show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPPTModel(EventPPTShow pptShow) {
        if (pptShow != null && pptShow.isShow()) {
            if (pptCommand != null) {
                pptCommand.setHasSendClossStatus(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealPPTInfo(PPTInfo pptInfo) {
        if (showMessageFlag) { // 当前页面显示才处理
            if (pptCommand != null) {
                Log.d(TAG, "dealPPTInfo: pptCommand.isHasSendClossStatus()=" + pptCommand.isHasSendClossStatus());
                if (pptCommand.isHasSendClossStatus()) {
                    return;
                }
            }
        }
        if (pptInfo != null) {
            Log.i(TAG, "pptInfo " + pptInfo.toString());
            switch (pptInfo.getIsHaveActivePPT()) {
                case 0: // 0 没PPT在演示
                    waitingDialog.dismiss();
                    if (pptCommand.getSendOpenStatus()) {
                        showToast(getString(R.string.ppt_not_open));
                    } else if (!lastPPTStatus) {
                        lastPPTStatus = true;
                        pptCommand.sendOpenPPT();
                    }
                    break;
                case 1: // 1 有PPT在演示
                case 4:
                    setPPTMode(true);
                    waitingDialog.dismiss();
                    lastPPTStatus = false;
                    pptCommand.setSendOpenStatus(false);
                    break;
                case 2: // 2 结束放映
                    waitingDialog.dismiss();
                    lastPPTStatus = false;
                    toast(getString(R.string.play_ppt_end));
                    break;
                case 3: // 3 重新检测
                    if (openCounts < 4) {
                        openCounts++;
                        pptCommand.sendOpenPPT();
                    } else {
                        openCounts = 1;
                        waitingDialog.dismiss();
                        setPPTMode(false);
                        toast(getString(R.string.please_open_ppt));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealPPTList(PPTList pptList) {
        Log.d(TAG, "dealPPTList: " + pptList.getPPTInfoo().size());
        if (pptList != null) {
            waitingDialog.dismiss();
            showPPTListDialog(pptList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void quit(EventQuit eventQuit) {
        if (eventQuit != null && eventQuit.isQuit()) {
            if (!TextUtils.isEmpty(eventQuit.getMessage())) {
                toast(eventQuit.getMessage());
            }
            finish();
            showMessageFlag = false;
            MainSocket.getSocket().release();
            ScreenBroadcastService.exit(mInstance);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setLocalIP(EventLocalIP eventLocalIP) {
        int remoteControlObjetType = AppData.getData().getRemoteControlObjetType();
        Log.i(TAG, "remoteControlObjetType:" + remoteControlObjetType);
        if (remoteControlObjetType != 2 && superBean != null) {
            PreferencesUtil.setLongData(mInstance, superBean.getClassIp(), System.currentTimeMillis());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setBoardDetail(EventBoard eventBoard) {
        tvTips.setVisibility(View.GONE);
        if (eventBoard != null) {
            if (eventBoard.getPageCount() != 0) {

            }
            if (eventBoard.isFinish()) {
                if (waitingDialog != null) {
                    waitingDialog.dismiss();
                }
            } else {
                if (waitingDialog != null) {
                    waitingDialog.setWaitingText(getString(R.string.sync_borad));
                    waitingDialog.show();
                }
            }

            boardIdlists.clear();
            boardIdlists.addAll(AppData.getData().getBoardIdlists());
            currentPagerIndex = AppData.getData().getCurrentIndex();
        }
        showLongClickEditHelpDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setBoardResource(EventBoardResource eventBoardResource) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setReconnect(EventReconnect eventReconnect) {
        if (eventReconnect != null) {
            if (eventReconnect.getStatus() == 1) {
                tvTips.setText(R.string.connect_error3);
                tvTips.setTextColor(Color.parseColor("#89d07d"));
                tvTips.setVisibility(View.VISIBLE);
            } else {
                if (showMessageFlag) {
                    DialogUtil.showconnectFailedDialog(mInstance, eventReconnect.getMessage()).setOnCommonCallback(new CommonCallback() {
                        @Override
                        public void onConfirm() {
                            MainSocket.getSocket().release();
                            finish();
                        }
                    });
                } else {
                    toast(getString(R.string.connection_disconnected));
                    MainSocket.getSocket().release();
                    finish();
                }
                SDLActivity.exit(mInstance);
            }
        }
    }


    @Override
    public void dealOperate(OptType data) {
        log("onEventMainThread data.getTxt()=" + getString(data.getTxtId()));
        switch (data) {
            case PIC:
                startTakePhoto();
                break;
            case VIDEO:
                startUploadVideo();
                break;
            case LIVE:
                startLive();
                break;
            case UPLOADFILE:
                startUploadFile();
                break;
            case SCORE:
                startScroing();
                break;
            case RANDOM:
                startRandom();
                break;
            case RANDOM_GROUP:
                startRandomGroup();
                break;
            case VIE:
                coreCommand.vieRequest();
                break;
            case TIMER:
                startTimer();
                break;
            case VIEW:
                viewRequest();
                break;
            case ANSWER:
                answerRequest();
                break;
            case DEMO:
                coreCommand.demoRequest();
                break;
            case LOCK:
                lock(data.isSelect());
                break;
            case MARK:
                startMark();
                break;
            case PROJECTION:
                startProjection();
                break;
            case HONOR:
                startHonor();
                break;
            case SHUTDOWN:
                shutdown();
                break;
            case SCREENCAST:
                startScreencast(data.isSelect());
                break;
            case RECORDLESSON:
                startRecordLesson();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyScreencast(EventScreencast eventScreencast) {
        if (eventScreencast != null) {
            mOptAdapter.setScreencast(eventScreencast.isScreencast());
            vpMain.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyRecordLesson(EventRecordLesson eventRecordLesson) {
        if (eventRecordLesson != null) {
            mOptAdapter.setRecordLesson(eventRecordLesson.isRecordLesson());
            vpMain.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyViewPager(EventConfig eventConfig) {
        mData.clear();
        mData.addAll(eventConfig.getConfigs());
        mOptAdapter.setDatas(mData);
        mOptAdapter.setLock(AppData.getData().isLocked());
        mOptAdapter.setScreencast(AppData.getData().isScreencast());
        mOptAdapter.setRecordLesson(AppData.getData().isRecordLesson());
        vpMain.notifyDataSetChanged();
        vpMain.setCurrentItem(0);
        if (indicatorView != null) {
            int pageCount = (int) Math.ceil(mData.size() * 1.0 / OptConfig.pageSize);
            indicatorView.setCount(pageCount);
            indicatorView.setIndex(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealRemotecontroller(EventRemotecontroller eventRemotecontroller) {
        Log.d(TAG, "dealRemotecontroller: ");
        waitingDialog.dismiss();
        if (eventRemotecontroller != null && eventRemotecontroller.isUsed()) {
            Intent i = new Intent(mInstance, SDLActivity.class);
            i.putExtra("remote1", eventRemotecontroller.getIp());
            i.putExtra("remote2", eventRemotecontroller.getVideoPort());
            i.putExtra("remote3", eventRemotecontroller.getEventPort());
            i.putExtra("remote4", eventRemotecontroller.getReservePort());
            startActivity(i);
        } else {
            toast("参数错误");
        }
    }

}
