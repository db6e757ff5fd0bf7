/*
 * Runs the teacher's remote-control screen for a class PC. It shows a paged grid of operation
 * tiles, a board control view and a PPT control view. Tile taps arrive through dealOperate, and
 * each one either opens another screen or sends a CommandProtocol message over the shared
 * MainSocket. Replies from the PC arrive as EventBus events handled on the main thread. These
 * handlers show the mutual-exclusion prompts, drive the PPT open and retry cycle, and update board
 * pages, lock, screencast and record state. Shared fields link request and reply: isPPTMode,
 * boardIdlists, showMessageFlag (which silences prompts while paused) and the one-shot
 * isAnswerJump and isVoteJump flags.
 */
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
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.globle.OptConfig;
import com.cylalix.eschoolbag.mobclass.globle.OptType;
import com.cylalix.eschoolbag.mobclass.model.bean.CurrentModuleBean;
import com.cylalix.eschoolbag.mobclass.model.bean.EventLock;
import com.cylalix.eschoolbag.mobclass.model.bean.MutualBean;
import com.cylalix.eschoolbag.mobclass.model.bean.PCAuthorityCodeBean;
import com.cylalix.eschoolbag.mobclass.model.bean.PPTInfo;
import com.cylalix.eschoolbag.mobclass.model.bean.PPTInfooBean;
import com.cylalix.eschoolbag.mobclass.model.bean.PPTList;
import com.cylalix.eschoolbag.mobclass.model.bean.SendShare;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventBoard;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventConfig;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventLocalIP;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventPPTShow;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventQuit;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventReconnect;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventRecordLesson;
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
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClientHandler;
import com.cylalix.eschoolbag.mobclass.ui.adapter.OptAdapter;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.AnswerResultInfo;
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
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteDetailInfo;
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
import com.cylalix.eschoolbag.mobclass.view.ControlBoardView;
import com.cylalix.eschoolbag.mobclass.view.ControlPPTView;
import com.cylalix.eschoolbag.mobclass.view.ControlView;
import com.cylalix.eschoolbag.mobclass.view.IndicatorView;
import com.cylalix.eschoolbag.mobclass.view.gridviewpager.GridViewPager;
import com.cylalix.rtmpstreamer.StreamerTcpActivity;
import com.cylalix.xplayer.SDLActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the listener for three sources: the board and PPT control views, selections made in the
 * PPT list dialog, and taps on the operation grid.
 */
public class TeacherControllerActivity extends BaseActivity implements ControlView.OnControlListener, PPTListDialog.OnPPTListener, OptAdapter.OnDealOperateListener {
    private View layoutTitle;
    private TextView tvClassName;
    private BackView backView;
    private TextView tvTips;
    private View layoutMode;
    private TextView tvModePPT;
    private TextView tvModeBoard;
    private ImageView ivRight;

    private GridViewPager vpMain;
    private IndicatorView indicatorView;
    private OptAdapter mOptAdapter;
    /**
     * Tiles currently shown in the grid. The list is filled from OptConfig.initConfig and replaced
     * whole by an EventConfig or by a non-empty PC authority code, so the page count must be
     * recomputed after each change.
     */
    private List<OptType> mData = new ArrayList<>();

    private ControlBoardView controlBoardView;
    private ControlPPTView controlPPTView;

    private WaitingDialog waitingDialog;
    private CommonDialog mCommonHintDialog;
    private PPTListDialog pptListDialog;
    private SetPopupWindow mSetPopupWindow;
    private SendBoardHelpDialog sendBoardHelpDialog;
    private LongClickEditHelpDialog longClickEditHelpDialog;

    /**
     * The class being controlled. It is saved under CLASSSUPERBEAN across recreation, and its IP
     * is used as the preference key written by setLocalIP.
     */
    private ClassSuperBean superBean;
    /**
     * True from onResume until onPause. The mutual, current-module, PPT-info and reconnect
     * handlers read it, and the exit paths set it false so no prompt appears while the screen is
     * leaving.
     */
    private boolean showMessageFlag = true;
    /**
     * Time of the last back press that only showed the quit toast. A second press within 2000 ms
     * of it exits the screen.
     */
    private long exitTime = 0;
    public CoreCommand coreCommand;
    public BoardCommand boardCommand;
    public PPTCommand pptCommand;

    /**
     * Board page ids copied from AppData on every EventBoard. onIndex turns a page position into
     * the id it sends, so this list and the board view's page count come from the same event.
     */
    private List<String> boardIdlists = new ArrayList<>();
    private int currentPagerIndex = 0;
    /**
     * Written only by setPPTMode, so the visible control view and this flag always agree.
     */
    private boolean isPPTMode = false;

    /**
     * Kept across recreation so EventAgent.onStart runs once per session and the launch "open"
     * action is not replayed after a restore.
     */
    private boolean hasLogin = false;
    private String open;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        CCLog.d(TAG, "onSaveInstanceState");
        // These keys must match the ones read back in onCreate; a mismatch would lose the login
        // flag and the class on recreation.
        outState.putBoolean("LOGIN_FLAG", hasLogin);
        outState.putSerializable("CLASSSUPERBEAN", superBean);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPcControledNeedFinish(false);
        setOffLineNeedFinish(false);
        // The first reconnect attempt count is set to 3 here; the Diandi back path lowers it to 1
        // when leaving.
        MainSocket.getSocket().setReconnectNum(3);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
            Log.d(TAG, "onCreate: lunch from " + getIntent().getStringExtra("from"));
        } else {
            Log.d(TAG, "onCreate: lunch from default");
        }
        // A restored instance brings back the login flag and the class that were saved in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            Log.d(TAG, "onCreate: savedInstanceState is not null ");
            //登录标志
            hasLogin = savedInstanceState.getBoolean("LOGIN_FLAG");
            //班级信息
            superBean = (ClassSuperBean) savedInstanceState.getSerializable("CLASSSUPERBEAN");
        }
        open = getIntent().getStringExtra("open");
        Log.d(TAG, "onCreate: hasLogin = " + hasLogin + " open=" + open);
        // First creation starts the analytics session, and a failure there is only logged so the
        // screen still opens. On a recreate the pending open action is dropped so it does not run
        // twice.
        if (!hasLogin) {
            try {
                EventAgent.onStart();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "EventAgent.onStart():" + e.toString());
            }
            hasLogin = true;
        } else {
            open = null;
        }
        setContentView(R.layout.activity_teacher_controller);
        // Without a class only a toast is shown. With one, a live socket just marks AppData for
        // sync; otherwise a connection is started and the waiting dialog covers the wait.
        if (superBean == null) {
            toast(getString(R.string.class_info_error));
        } else {
            if (MainSocket.getSocket().isConnected()) {
                AppData.getData().setSyncFlag(true);
            } else {
                MainSocket.getSocket().startConnect();
                waitingDialog.setWaitingText(getString(R.string.waiting2));
                waitingDialog.show();
            }
        }
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // The class comes from the CLASSINFO extra. FORCE=true releases the current socket so
            // the next connect starts fresh.
            superBean = (ClassSuperBean) intent.getSerializableExtra("CLASSINFO");
            boolean FORCE = intent.getBooleanExtra("FORCE", false);
            if (FORCE)
                MainSocket.getSocket().release();
        }
        Log.d(TAG, "initParams: get superBean");
        // Falls back to AppData's current class, but only while the socket is still connected,
        // because that class then still matches the live connection.
        if (null == superBean) {
            Log.d(TAG, "initParams: superBean is null");
            if (MainSocket.getSocket().isConnected()) {
                Log.d(TAG, "initParams: socket is connected");
                superBean = AppData.getData().getCurrentClass();
                Log.d(TAG, "initParams: assigned value to superBean");
            }
        }
        // With no class from the intent or from the socket, the teacher is sent back to
        // LoginActivity and this screen closes.
        if (null == superBean) {
            Log.d(TAG, "initParams: superBean is still null after assigned value, start loginActivity");
            toast(getString(R.string.pc_offline_reconnect));
            startActivity(new Intent(mInstance, LoginActivity.class));
            finish();
        } else {
            Log.d(TAG, "initParams: start judge is the superBean same when the socket is connected");
            Log.d(TAG, "initParams: superBean is not null, and the ip is " + superBean.getClassIp());
            // If AppData already holds a class with a different IP, the open socket belongs to
            // that other class and is released before the new class becomes current.
            ClassSuperBean tempSuperBean = AppData.getData().getCurrentClass();
            if (tempSuperBean != null) {
                if (!superBean.getClassIp().equals(tempSuperBean.getClassIp())) {
                    Log.d(TAG, "initParams: tempSuperBean is not null, and the ip is " + tempSuperBean.getClassIp());
                    Log.d(TAG, "initParams: superBean is not equals tempSuperBean, we will release the socekt");
                    MainSocket.getSocket().release();
                }
            }
            // From here on AppData's current class is this one, which is what initView reads for
            // the title.
            AppData.getData().setCurrentClass(superBean);
            // While screen projection recording is on, the projection screen is reopened instead
            // of running any launch action from the intent.
            if (ScreenBroadcastService.isRecordOn) {
                startProjection();
            } else {
                excurteOpen(intent);
            }
        }
    }

    @Override
    protected void initView() {
        // Only the core and PPT command objects are made here. boardCommand is created lazily by
        // the board callbacks, so it can still be null when a mutual reply arrives.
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
            public void onClick(View view) {
                onBackPressed();
            }
        });
        layoutMode = findViewById(R.id.layout_mode);
        tvModePPT = (TextView) findViewById(R.id.tv_mode_ppt);
        tvModeBoard = (TextView) findViewById(R.id.tv_mode_board);
        tvClassName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLongClickEditHelpDialog();
            }
        });
        // The Diandi build shows a back arrow in place of the class name. Otherwise the name is
        // read from AppData's current class rather than from superBean.
        if (AppContext.isDiandi()) {
            tvClassName.setVisibility(View.GONE);
            backView.setVisibility(View.VISIBLE);
        } else {
            tvClassName.setVisibility(View.VISIBLE);
            backView.setVisibility(View.GONE);
            tvClassName.setText(AppData.getData().getCurrentClass().getClassName());
        }
        // The PPT tab is refused while projection recording runs and does nothing when already in
        // PPT mode. It clears the dialog's force-show flag, which only onPPTList sets true.
        tvModePPT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ScreenBroadcastService.isRecordOn) {
                    toast(getString(R.string.please_stop_projection_first));
                } else {
                    if (!isPPTMode) {
                        if (null != pptListDialog)
                            pptListDialog.setForceShow(false);
                        startPPT();
                    }
                }
            }
        });
        // Leaving PPT sends a close command and then drops the list dialog. The next PPT open
        // therefore builds a fresh dialog, which starts with force-show off.
        tvModeBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPPTMode)
                    endPPT();
                pptListDialog = null;
            }
        });
        ivRight = (ImageView) findViewById(R.id.iv_right);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSetPopupWindow();
            }
        });
        tvTips.setVisibility(View.GONE);

        this.vpMain = ((GridViewPager) findViewById(R.id.vp_main));
        indicatorView = (IndicatorView) findViewById(R.id.indicator_view);
        // Only page selection matters here: it moves the indicator dot to match the swiped grid
        // page.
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
        mData.addAll(OptConfig.initConfig(superBean));
        mOptAdapter = new OptAdapter(mInstance);
        mOptAdapter.setOnDealOperateListener(this);
        mOptAdapter.setDatas(mData);
        vpMain.setAdapter(mOptAdapter);
        // Multiplying by 1.0 makes the division fractional so ceil can round up. For example, 13
        // tiles with a page size of 8 give 13/8 = 1.625, which rounds up to 2 pages, where integer
        // division would give 1.
        int pageCount = (int) Math.ceil(mData.size() * 1.0 / OptConfig.pageSize);
        if (indicatorView != null) {
            indicatorView.setCount(pageCount);
            indicatorView.setIndex(0);
        }
        vpMain.setCurrentItem(0);
        // Both control views start with a single page until the PC reports real counts through
        // EventBoard and PPTInfo.
        controlBoardView = (ControlBoardView) findViewById(R.id.control_board_view);
        controlBoardView.setOnControlListener(this);
        controlBoardView.setPages(1);
        controlBoardView.setIndex(0);
        controlPPTView = (ControlPPTView) findViewById(R.id.control_ppt_view);
        controlPPTView.setOnControlListener(this);
        controlPPTView.setPages(1);
        controlPPTView.setIndex(1);
        // Login type 1 or an unauthorized class hides the send buttons. INVISIBLE rather than GONE
        // keeps their space so the controls do not shift.
        if (superBean.getTeacherLoginType() == 1 || !superBean.isAuthorized()) {//观察者
            controlBoardView.setSendVisibility(View.INVISIBLE);
            controlPPTView.setSendVisibility(View.INVISIBLE);
        }
        // The screen always starts in board mode; PPT mode is entered only after a PPT open
        // succeeds.
        setPPTMode(false);

    }

    @Override
    protected void resetViewSize() {
        // Fonts, sizes, margins and padding come from ViewUtil using fixed design values for each
        // view.
        ViewUtil.font(mInstance, 22, tvTips);
        ViewUtil.font(mInstance, 26, tvClassName);
        ViewUtil.margins_x(mInstance, 32, 0, 0, 0, tvClassName);
        ViewUtil.size_y(mInstance, 367, 80, layoutMode);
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
        // Resuming re-enables PC prompts, redraws both control views from their current data and
        // asks AppData to resynchronize. For Diandi it stops the exit polling that onBackPressed
        // started.
        showMessageFlag = true;
        if (null != controlBoardView)
            controlBoardView.notifyDataSetChanged();
        if (controlPPTView != null) {
            controlPPTView.notifyDataSetChanged();
        }
        AppData.getData().Synchronize();
        if (AppContext.isDiandi()) {
            ExitUtils.stopPolling(mInstance);
        }
    }

    @Override
    protected void onPause() {
        // Pausing silences PC prompts and closes any waiting or hint dialog, so none is left over
        // the next screen.
        showMessageFlag = false;
        if (waitingDialog != null && waitingDialog.isShowing()) {
            Log.e(TAG, "eeeeeeeeeeeeeeeeee3");
            waitingDialog.dismiss();
        }
        if (null != mCommonHintDialog && mCommonHintDialog.isShowing()) {
            mCommonHintDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back always ends PPT first. Outside Diandi it needs two presses: a press at 10000 ms
        // only toasts, a second at 11500 ms (1500 ms later) exits, but one at 12500 ms (2500 ms
        // later) just restarts the timer.
        if (isPPTMode)
            endPPT();
        if (!AppContext.isDiandi()) {
            if (exitTime == 0 || System.currentTimeMillis() - exitTime >= 2000) {
                exitTime = System.currentTimeMillis();
                CCToast.toast(getString(R.string.click_again_quit));
            } else {
                // Exiting stops prompts, drops the PC connection and stops the screen broadcast
                // service before closing.
                showMessageFlag = false;
                MainSocket.getSocket().release();
                ScreenBroadcastService.exit(mInstance);
                finish();
            }
        } else {
            // Diandi leaves normally, allows only one reconnect attempt, and starts exit polling,
            // which onResume stops again if the screen comes back.
            super.onBackPressed();
            MainSocket.getSocket().setReconnectNum(1);
            ExitUtils.startPolling(mInstance);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent: " + intent.toString());
        // A reused instance runs the open action carried by the new intent, the same way
        // initParams does on first launch.
        excurteOpen(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the analytics session begun in onCreate and clears the shared canvas record so
        // later mark sessions start empty.
        EventAgent.onStop();
        CanvasRecord.getRecord().clear();
    }

    //读取剪切板内容
    private String getClipString() {
        // Returns "" when the clipboard has no clip or no text, because every step sits inside the
        // catch; callers only ever get a string.
        String clipString = "";
        try {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipString = cm.getPrimaryClip().getItemAt(0).getText().toString();
            if (!TextUtils.isEmpty(clipString)) {
                Log.i(TAG, "onResume: " + clipString);
            } else {
                Log.i(TAG, "onResume: 剪切板没有类容");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clipString;
    }

    //清空剪切板
    private void releaseClipString() {
        try {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Replaces the primary clip with empty plain text.
            ClipData mClipData = ClipData.newPlainText("Label", "");
            cm.setPrimaryClip(mClipData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void excurteOpen(Intent intent) {
        Log.d(TAG, "excurteOpen: " + open);
        // The open extra is reread here, so the log line above shows the value left from before.
        open = intent.getStringExtra("open");
        if (!TextUtils.isEmpty(open)) {
            // "ppt" is matched as a substring and the other actions by exact equality. The PPT
            // start waits 1000 ms and is refused if projection recording is on by then.
            if (open.contains("ppt")) {  //打开ppt
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() { //执行要唤起的方法
                        if (ScreenBroadcastService.isRecordOn) {
                            toast(getString(R.string.please_stop_projection_first));
                        } else {
                            startPPT();
                        }
                    }
                }, 1000);
            } else if (open.equals("mp4")) {
                // The video and image actions both use NewVersion.isLow240(): when it is true the
                // single-type viewer opens, otherwise the shared ResourceActivity.
                if (NewVersion.isLow240()) {
                    Intent mIntent1 = new Intent(mInstance, ViewVideoActivity.class);
                    startActivity(mIntent1);
                } else {
                    Intent mIntent2 = new Intent(mInstance, ResourceActivity.class);
                    startActivity(mIntent2);
                }
            } else if (open.equals("jpg")) {
                if (NewVersion.isLow240()) {
                    Intent mIntent1 = new Intent(mInstance, ViewImageActivity.class);
                    startActivity(mIntent1);
                } else {
                    Intent mIntent2 = new Intent(mInstance, ResourceActivity.class);
                    startActivity(mIntent2);
                }
            } else if (open.equals("share_text")) {//分享文本
                final String shareText = intent.getStringExtra("SHARE_TEXT");
                Log.i(TAG, "excurteOpen: " + shareText);
                final int shareType = intent.getIntExtra("SHARE_TYPE", 0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {//执行要唤起的方法
                        Log.d(TAG, "excurteOpen: showShareTextDialog");
                        DialogUtil.showShareTextDialog(mInstance, shareText).setOnCommonCallback(new CommonCallback() {
                            @Override
                            public void onConfirm() {
                                // ShareInfo is the protocol code used for sending shared text,
                                // sent together with the type from the intent (0 if absent).
                                sendData(GsonUtils.getByte(CommandProtocol.ShareInfo, new SendShare(shareText, shareType)));
                                toast(R.string.share_success);
                            }
                        });
                    }
                }, 1000);
            }
            // Clearing the action keeps it from running again for the same intent.
            open = null;
        }
    }

    /**
     * The single place where the mode changes. It swaps which control view is visible, highlights
     * the selected tab, and recolors the title, grid and indicator for that mode.
     */
    private void setPPTMode(boolean flag) {
        isPPTMode = flag;
        if (flag) {
            controlBoardView.setVisibility(View.GONE);
            controlPPTView.setVisibility(View.VISIBLE);
            tvModePPT.setBackgroundResource(R.drawable.drawable_mode_select);
            tvModePPT.setTextColor(getResources().getColor(R.color.color_fecf9d));
            tvModeBoard.setBackgroundResource(0);
            tvModeBoard.setTextColor(getResources().getColor(R.color.color_9aa4b2));
            layoutTitle.setBackgroundColor(Color.parseColor("#203937"));
            vpMain.setBackgroundColor(Color.parseColor("#203937"));
            indicatorView.setBackgroundColor(Color.parseColor("#203937"));
        } else {
            controlBoardView.setVisibility(View.VISIBLE);
            controlPPTView.setVisibility(View.GONE);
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
        // The "model" extra tells the spotlight screen the mode: 1 for PPT, 0 for board. The same
        // value is passed to the mark board.
        if (ScreenBroadcastService.isRecordOn) {
            toast(getString(R.string.please_stop_projection_first));
        } else {
            Intent intent = new Intent(mInstance, SpotLightActivity.class);
            intent.putExtra("model", isPPTMode ? 1 : 0);
            // Blur is prepared before the overlay opens without animation. If that throws, the
            // screen is still opened, but with the default transition. The timer, random, vie and
            // send-group launches follow the same pattern.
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
        startActivity(new Intent(mInstance, SyncScreenActivity.class));
    }

    private void startHonor() {
        startActivity(new Intent(mInstance, HonorActivity.class));
    }

    private void startMark() {
        if (ScreenBroadcastService.isRecordOn) {
            toast(getString(R.string.please_stop_projection_first));
        } else {
            // The mark board cache is cleared before each launch so the new session starts with no
            // earlier marks.
            MarkBoardService.clearDishCache();
            Intent markIntent = new Intent(mInstance, MarkBoardActivity.class);
            markIntent.putExtra("model", isPPTMode ? 1 : 0);
            startActivity(markIntent);
        }
    }

    private void lock(boolean isSelect) {
        // isSelect is the tile's current lock state: an unlocked tile sends a lock and records
        // analytics, a locked one sends lockEnd. Taps too close together are refused with a toast.
        if (!ButtonClickutil.isFastDoubleClick()) {
            if (!isSelect) {
                coreCommand.lock();
                MobclickAgent.onEvent(mInstance, "xueshengsuoping");
                EventAgent.onEvent(EventID.LOCKTIMES);
            } else
                coreCommand.lockEnd();
        } else {
            showToast(getString(R.string.click_too_fast));
        }
    }

    private void viewRequest() {
        // The waiting dialog stays up until the PC answers with a MutualBean; setMutual dismisses
        // it before acting.
        waitingDialog.setWaitingText(getString(R.string.waiting));
        waitingDialog.show();
        sendData(GsonUtils.getByte(CommandProtocol.OpenWorkWindow, new SendRequest("1")));
    }

    private void answerRequest() {
        waitingDialog.setWaitingText(getString(R.string.waiting));
        waitingDialog.show();
        // NewVersion.isLow270() decides which answer command is sent: OpenStudentAnswer when true,
        // OpenAnswer otherwise.
        if (NewVersion.isLow270()) {
            sendData(GsonUtils.getByte(CommandProtocol.OpenStudentAnswer, new SendRequest("1")));
        } else {
            sendData(GsonUtils.getByte(CommandProtocol.OpenAnswer, new SendRequest("1")));
        }
    }

    /**
     * 投票请求
     */
    private void voteRequest() {
        waitingDialog.setWaitingText(getString(R.string.waiting));
        waitingDialog.show();
        // The reply comes back through setMutual as module 21, and the vote list arrives later as
        // an event that startVote routes.
        sendData(GsonUtils.getByte(CommandProtocol.OpenStudentVote, new SendRequest("1")));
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

    /**
     * The waiting dialog stays up until a PPTInfo or PPTList reply arrives. When
     * NewVersion.isLow240() is true, PPT mode and analytics are set at once; otherwise the mode
     * waits for PPTInfo state 1 or 4 or a list selection.
     */
    private void startPPT() {
        if (null == pptCommand)
            pptCommand = new PPTCommand();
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
        // pptCommand is created again if missing, so closing works even before any PPT was opened.
        if (null == pptCommand)
            pptCommand = new PPTCommand();
        pptCommand.sendClosePPT();
        setPPTMode(false);
    }


    private void startRandomGroup() {
        // Random group, random pick and vie all refuse to start for a class with no students in
        // AppData.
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
                // NewVersion.isLow255() picks between the two random screens. If blur setup
                // throws, the fallback always opens RandomActivity whichever was chosen.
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
        // Live streaming and video upload are both refused while projection recording runs.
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

    /**
     * 显示更多popupWindow
     */
    private void showSetPopupWindow() {
        try {
            // If building or showing the popup throws, the field is reset so the next tap builds a
            // new popup.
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
        if (null == sendBoardHelpDialog)
            sendBoardHelpDialog = new SendBoardHelpDialog(mInstance);
        sendBoardHelpDialog.show();
    }

    private void showLongClickEditHelpDialog() {
        // Shown at most once: the longclick_edit preference is set after the first display. It is
        // called from a class-name tap and from every board update.
        if (PreferencesUtil.getBooleanData(mInstance, "longclick_edit")) return;
        if (null == longClickEditHelpDialog)
            longClickEditHelpDialog = new LongClickEditHelpDialog(mInstance);
        longClickEditHelpDialog.show();
        PreferencesUtil.setBooleanData(mInstance, "longclick_edit", true);
    }

    /**
     * 发起小组发送
     */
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
        // The record mode comes from AppData rather than from the tile.
        RecordLessonActivity.launch(mInstance, AppData.getData().getRecordLessonType());
    }

    private void startScreencast(boolean isOpen) {
        // isOpen is the tile's current screencast state: off sends a start request, on sends a
        // stop. The start is confirmed through setMutual as module 6.
        if (!isOpen) {
            sendData(GsonUtils.getRequestByte(CommandProtocol.StartTeacherScreenShare));
        } else {
            sendData(GsonUtils.getByte(CommandProtocol.StopTeacherScreenShare));
        }
    }

    /**
     * 一键关机
     */
    private void shutdown() {
        // Students are shut down only after the teacher confirms the dialog; cancelling sends
        // nothing.
        DialogUtil.showShutdownDialog(mInstance).setOnCommonCallback(new CommonCallback() {
            @Override
            public void onConfirm() {
                sendData(GsonUtils.getByte(CommandProtocol.ShutdownStudents));
                EventAgent.onEvent(EventID.SHUTDOWN);
            }
        });
    }

    private void startVote() {
        try {
            // Routes by the state of the first vote in the cache that SocketClientHandler fills: 0
            // or an unknown state opens the vote list, 1 opens detail type 2 (waiting) and 2 opens
            // detail type 3 (result). The whole list is passed under VoteDetailInfo's simple name.
            ArrayList<VoteDetailInfo> tempVoteDetailInfos = SocketClientHandler.tempVoteDetailInfos;
            Log.e("eeeeeeeeeeeee", "tempVoteDetailInfos:" + tempVoteDetailInfos);
            if (tempVoteDetailInfos != null && tempVoteDetailInfos.size() > 0) {
                Log.e("eeeeeeeeeeeee", "tempVoteDetailInfos:" + tempVoteDetailInfos.toString());
                VoteDetailInfo currentVoteDetailInfo = tempVoteDetailInfos.get(0);
                int VoteState = currentVoteDetailInfo.getVoteState();
                Log.e("eeeeeeeeeeeee", "VoteState:" + VoteState);
                switch (VoteState) {
                    case 0: //进入投票列表
                        startActivity(new Intent(mInstance, VoteHomeActivity.class));
                        break;
                    case 1: //进入投票详情（等待）
                        Intent intent = new Intent();
                        intent.setClass(mInstance, VoteDetailActivity.class);
                        intent.putExtra("detailType", 2);
                        intent.putExtra(VoteDetailInfo.class.getSimpleName(), tempVoteDetailInfos);
                        startActivity(intent);
                        break;
                    case 2: //进入投票详情（结果)
                        Intent intent2 = new Intent();
                        intent2.setClass(mInstance, VoteDetailActivity.class);
                        intent2.putExtra("detailType", 3);
                        intent2.putExtra(VoteDetailInfo.class.getSimpleName(), tempVoteDetailInfos);
                        startActivity(intent2);
                        break;
                    default:
                        startActivity(new Intent(mInstance, VoteHomeActivity.class));
                        break;
                }
            } else {
                // An empty cache, for example just after dealOperate cleared it, opens the vote
                // list.
                startActivity(new Intent(mInstance, VoteHomeActivity.class));
            }
        } catch (Exception e) {
            // Any failure is only logged, so no vote screen opens.
            e.printStackTrace();
            Log.e("eeeeeeeeeeeee", e.toString());
        }
    }

    private void showPPTListDialog(PPTList pptList) {
        // An empty list means no presentation is open on the PC: one toast is shown and the screen
        // returns to board mode.
        if (pptList.getPPTInfoo().isEmpty()) {
            CCToast.toastOnce(getString(R.string.please_open_ppt));
            setPPTMode(false);
        } else {
            // The dialog is built once with this activity as its listener, and its data is
            // replaced on every reply. A blur failure is ignored and the dialog still shows.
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
        // The dialog's close choice only switches the view back to board; no close command is sent
        // here.
        setPPTMode(false);
    }

    @Override
    public void onPPTOpen(PPTInfooBean item) {
        // The chosen presentation is opened by its item. The waiting dialog then stays until a
        // PPTInfo reply sets the page count and index.
        pptCommand.sendOpenPPTById(item);
        setPPTMode(true);
        waitingDialog.setWaitingText(getString(R.string.waiting));
        waitingDialog.show();
        MobclickAgent.onEvent(mInstance, "pptyaokong");
        EventAgent.onEvent(EventID.PPTTIMES);
    }

    @Override
    public void onSend() {
        // An unauthorized class gets the authorization dialog and nothing is sent.
        if (!isAuthorized()) {
            DialogUtil.showAuthorizedDialog(mInstance);
            return;
        }
        // When NewVersion.isHigh250() is true, the first send only shows the help dialog and marks
        // it seen; the board is actually sent on the next tap.
        if (NewVersion.isHigh250()) {
            if (!PreferencesUtil.getBooleanData(mInstance, "sendboardhelp")) {
                PreferencesUtil.setBooleanData(mInstance, "sendboardhelp", true);
                showSendBoardHelpDialog();
                return;
            }
        }
        DialogUtil.showSendDialog(mInstance);
        // A board command is created on first use. The PC's reply comes back as module 12 or 14
        // through setMutual.
        if (null == boardCommand) {
            boardCommand = new BoardCommand(mInstance);
        }
        boardCommand.onSend(new CommandData<>(CommandProtocol.SendBoardToAllStudents, null));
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
        if (null == boardCommand) {
            boardCommand = new BoardCommand(mInstance);
        }
        // NextEdu and PreviousEdu are the board next and previous command codes. The resource
        // preview is hidden because it belongs to the page being left.
        boardCommand.onNext(new CommandData<>(CommandProtocol.NextEdu, null));
        controlBoardView.hideBoardResource();
        controlPPTView.hideBoardResource();
    }

    @Override
    public void onLast() {
        if (null == boardCommand) {
            boardCommand = new BoardCommand(mInstance);
        }
        boardCommand.onLast(new CommandData<>(CommandProtocol.PreviousEdu, null));
        controlBoardView.hideBoardResource();
        controlPPTView.hideBoardResource();
    }

    /**
     * Paging by index needs the id list from EventBoard; with none the call returns after creating
     * boardCommand but before sending.
     */
    @Override
    public void onIndex(int index) {
        if (null == boardCommand) {
            boardCommand = new BoardCommand(mInstance);
        }
        if (boardIdlists.isEmpty()) {
            return;
        }
        // Too large an index is clamped to the last page. For example, with 3 ids an index of 5
        // becomes 2 and sends the third id with flag "1".
        currentPagerIndex = index;
        if(currentPagerIndex > boardIdlists.size()-1){
            currentPagerIndex = boardIdlists.size() -1;
        }
        boardCommand.onIndex(new CommandData<>(CommandProtocol.SwitchBoardIndex, new SendBoardId(boardIdlists.get(currentPagerIndex), "1")));
        // The resource preview is hidden because it belongs to the page being left.
        controlBoardView.hideBoardResource();
        controlPPTView.hideBoardResource();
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
        // Sets force-show and asks the PC again; the answer arrives as PPTList or PPTInfo.
        if (null != pptListDialog)
            pptListDialog.setForceShow(true);
        pptCommand.sendOpenPPT();
    }

    private void doToStartModule(MutualBean mutualBean) {
        // A non-mutual start has no module to stop, so RunningModule is zeroed before it is echoed
        // back in a response.
        if (!mutualBean.IsMutual) {
            mutualBean.RunningModule = 0;
        }
        Log.e(TAG, "eeeeeeeeeeeeeeee4:" + mutualBean.toString());
        // Acts on the module the PC wants started. Codes 9, 10 and any code not listed do nothing,
        // and several cases reply with the running and target module codes in a SendResponse.
        switch (mutualBean.ToStartModule) {
            case 1:
                startActivity(new Intent(this, WrittingGetActivity.class).putExtra("MutualBean", mutualBean));
                break;
            case 2:
                // The vie response is sent first; the vie screen then opens and checks for
                // students itself.
                coreCommand.vieResponse(mutualBean.RunningModule, mutualBean.ToStartModule);
                startVie();
                break;
            case 3:
                Log.e(TAG, "eeeeeeeeeeeeeeee4 StudentAnswer0:" + mutualBean.toString());
                // NewVersion.isLow270() selects the flow: when true, the answer screen opens
                // locally; otherwise the confirmation is sent back as OpenAnswer and the result
                // comes later as AnswerResultInfo.
                if (NewVersion.isLow270()) {
                    Log.e(TAG, "eeeeeeeeeeeeeeee4 StudentAnswer1:" + mutualBean.toString());
                    startActivity(new Intent(this, InteractAnswerActivity.class).putExtra("MutualBean", mutualBean));
                } else {
                    if (mutualBean != null) {
                        Log.e(TAG, "eeeeeeeeeeeeeeee4 StudentAnswer2:" + mutualBean.toString());
                        sendData(GsonUtils.getByte(CommandProtocol.OpenAnswer, new SendResponse("1", mutualBean.RunningModule, mutualBean.ToStartModule)));
                    } else {
                        Log.e(TAG, "eeeeeeeeeeeeeeee4 StudentAnswer3:" + mutualBean.toString());
                        sendData(GsonUtils.getByte(CommandProtocol.OpenAnswer));
                    }
                }
                break;
            case 6:
                sendData(GsonUtils.getResponseByte(CommandProtocol.StartTeacherScreenShare, mutualBean.RunningModule, mutualBean.ToStartModule));
                EventAgent.onEvent(EventID.SCREENCAST);
                break;
            case 7:
                coreCommand.demoResponse(mInstance, mutualBean.RunningModule, mutualBean.ToStartModule);
                break;
            case 11:
                // Cases 11 and 14 use boardCommand, which is created only by the board send and
                // navigation callbacks; without one there is no board command to answer.
                if (boardCommand != null) {
                    boardCommand.executeMutual(mutualBean);
                }
                // The resource previews are hidden even when no board command exists.
                controlBoardView.hideBoardResource();
                controlPPTView.hideBoardResource();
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
            case 21:
                // Confirms the vote start; the vote list then arrives as an ArrayList event that
                // opens the vote screen if isVoteJump is set.
                sendData(GsonUtils.getByte(CommandProtocol.OpenStudentVote, new SendResponse("1", mutualBean.RunningModule, mutualBean.ToStartModule)));
                break;
            case 9:
            case 10:
                break;
        }
    }
    /**
     * One-shot flags. A tile tap or a confirmed current-module prompt sets them, and the matching
     * result event consumes them, so results the teacher did not ask for open nothing.
     */
    boolean isAnswerJump = false;
    boolean isVoteJump = false;

    //作答跳转
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AnswerResultInfo answerResultInfo) {
        Intent intent = new Intent();
        // An answer state of 0 opens the answering screen, any other state opens the detail
        // screen. The flag is reset first so a later result is ignored.
        if (answerResultInfo != null && isAnswerJump) {
            isAnswerJump = false;
            if (0 == answerResultInfo.getAnswerState()) {
                intent.setClass(this, AnswerActivity.class);
                startActivity(intent);
            } else {
                intent.setClass(this, AnswerDetailActivity.class);
                startActivity(intent);
            }
        }
    }

    //投票跳转
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ArrayList<VoteDetailInfo> tempVoteDetailInfos) {
        // The event's list is only a trigger: startVote reads SocketClientHandler's static cache,
        // not this argument.
        if(tempVoteDetailInfos!= null && isVoteJump){
            isVoteJump = false;
            startVote();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setLock(EventLock eventLock) {
        Log.d(TAG, "setLock: " + eventLock.isLock());
        if (eventLock != null) {
            // The adapter keeps the lock state, and the pager is redrawn so the lock tile shows
            // it.
            mOptAdapter.setLock(eventLock.isLock());
            vpMain.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setMutual(final MutualBean mutualBean) {
        // Ignored while paused. For a mutual start other than 9 or 10 the teacher confirms first:
        // for example, RunningModule 2 and ToStartModule 3 name both modules in the dialog, and
        // confirming runs case 3.
        if (mutualBean != null && showMessageFlag) {
            CCLog.d("接收到PC发送的互斥命令");
            Log.e(TAG, "eeeeeeeeeeeeeeeeee1" + mutualBean);
            // The waiting dialog from the earlier request is dismissed before the prompt or
            // action.
            waitingDialog.dismiss();
            if (mutualBean.IsMutual && mutualBean.ToStartModule != 9 && mutualBean.ToStartModule != 10) {
                mCommonHintDialog.setMessage(String.format(getString(R.string.mutual_tips),
                        MutualUtil.getCommandName(mutualBean.RunningModule),
                        MutualUtil.getCommandName(mutualBean.ToStartModule)));
                mCommonHintDialog.setOnCommonCallback(new CommonCallback() {
                    @Override
                    public void onConfirm() {
                        doToStartModule(mutualBean);
                    }
                });
                mCommonHintDialog.show();
            } else {
                doToStartModule(mutualBean);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCurrentModule(final CurrentModuleBean currentModuleBean) {
        if (currentModuleBean != null && showMessageFlag) {
            CCLog.d("接收到PC发送的互斥命令");
            Log.e(TAG, "eeeeeeeeeeeeeeeeee.2  " + currentModuleBean.toString());
            waitingDialog.dismiss();
            final String currentmodule = MutualUtil.getCommandName(currentModuleBean.getRunningModule());
            // A prompt appears only when the running module has a name and MutualUtil.iSprompt
            // allows it. The dialog names the same module twice.
            if (!TextUtils.isEmpty(currentmodule) && MutualUtil.iSprompt(currentModuleBean.getRunningModule())) {
                Log.e(TAG, "eeeeeeeeeeeeeeeeee.2.1 currentmodule:" + currentmodule);
                mCommonHintDialog.setMessage(String.format(getString(R.string.mutual_tips), currentmodule, currentmodule));
                mCommonHintDialog.setOnCommonCallback(new CommonCallback() {
                    @Override
                    public void onConfirm() {
                        // Confirming rejoins the running module as a mutual start with only
                        // ToStartModule set. Both jump flags are armed so the answer or vote
                        // result opens its screen.
                        MutualBean mutualBean = new MutualBean();
                        mutualBean.IsMutual = true;
                        isAnswerJump = true;
                        isVoteJump = true;
                        mutualBean.ToStartModule = currentModuleBean.getRunningModule();
                        doToStartModule(mutualBean);
                    }
                });
                mCommonHintDialog.show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPPTModel(EventPPTShow pptShow) {
        // A new show clears the close-sent state so dealPPTInfo stops dropping replies.
        if (null != pptShow && pptShow.isShow()) {
            if (null != pptCommand) {
                pptCommand.setHasSendClossStatus(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealPPTInfo(PPTInfo pptInfo) {
        // While resumed, replies that arrive after a close was sent are dropped, so a late open
        // reply cannot switch back to PPT mode.
        if (showMessageFlag && null != pptCommand) {
            Log.d(TAG, "dealPPTInfo: pptCommand.isHasSendClossStatus()=" + pptCommand.isHasSendClossStatus());
            if (pptCommand.isHasSendClossStatus())
                return;
        }
        if (pptInfo != null) {
            Log.i(TAG, "pptInfo " + pptInfo.toString());
            // The reply's active-PPT state selects the action: 0 none open, 1 or 4 playing, 2
            // finished playing, 3 ended.
            switch (pptInfo.getIsHaveActivePPT()) {
                case 0:  //没有开启PPT
                    waitingDialog.dismiss();
                    // If an open was already requested, the teacher is told none is open.
                    // Otherwise the open is requested once, and lastPPTStatus blocks repeats until
                    // a later state resets it.
                    if (pptCommand.getSendOpenStatus()) {
                        showToast(getString(R.string.ppt_not_open));
                    } else {
                        if (!lastPPTStatus) {
                            lastPPTStatus = true;
                            pptCommand.sendOpenPPT();
                        }
                    }
                    break;
                case 1: //PPT开启
                case 4:
                    // Playing: enter PPT mode, clear both retry guards and load the page count and
                    // current index into the PPT view.
                    setPPTMode(true);
                    waitingDialog.dismiss();
                    lastPPTStatus = false;
                    pptCommand.setSendOpenStatus(false);
                    controlPPTView.setPages(pptInfo.getPageSum());
                    controlPPTView.setIndex(pptInfo.getCurrentPageIndex());
                    break;
                case 2://PPT已经播放完毕
                    waitingDialog.dismiss();
                    lastPPTStatus = false;
                    toast(getString(R.string.play_ppt_end));
                    controlPPTView.setPPTPlayEnd(true);
                    break;
                case 3://PPT已经结束
                    // An ended presentation is re-requested while openCounts is below 4: from 1
                    // the counts go 2, 3, 4, giving three retries. A fourth state-3 reply resets
                    // the count to 1, returns to board mode and asks the teacher to open a PPT.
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
            }
        }
    }

    /**
     * Retry counter for PPTInfo state 3. It starts at 1 and is reset to 1 when the retries give
     * up.
     */
    public int openCounts = 1;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealPPTList(PPTList pptList) {
        // Each list reply closes the waiting dialog and opens or refreshes the list dialog.
        Log.d(TAG, "dealPPTList: " + pptList.getPPTInfoo().size());
        if (pptList != null) {
            waitingDialog.dismiss();
            showPPTListDialog(pptList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void quit(EventQuit eventQuit) {
        // Only a quit event with the flag set closes the screen. It shows the optional message,
        // silences prompts, drops the socket and stops screen broadcasting.
        if (eventQuit != null && eventQuit.isQuit()) {
            if (!TextUtils.isEmpty(eventQuit.getMessage()))
                toast(eventQuit.getMessage());
            finish();
            showMessageFlag = false;
            MainSocket.getSocket().release();
            ScreenBroadcastService.exit(mInstance);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setLocalIP(EventLocalIP eventLocalIP) {
        // Stores the current time under the class IP as a preference key.
        PreferencesUtil.setLongData(mInstance, superBean.getClassIp(), System.currentTimeMillis());
    }

    /**
     * Set when PPTInfo state 0 triggers the single automatic re-open. States 1, 4 and 2 clear it.
     */
    public boolean lastPPTStatus = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setBoardDetail(EventBoard eventBoard) {
        // Any board update hides the reconnect tip shown by setReconnect.
        tvTips.setVisibility(View.GONE);
        if (eventBoard != null) {
            // A page count of 0 keeps the current pages and index; only a real count updates the
            // board view.
            if (eventBoard.getPageCount() != 0) {
                controlBoardView.setPages(eventBoard.getPageCount());
                controlBoardView.setIndex(eventBoard.getPageIndex());
            }
            // An unfinished update shows the board-sync waiting text until a finished update
            // dismisses it.
            if (eventBoard.isFinish()) {
                if (waitingDialog != null) {
                    Log.e(TAG, "eeeeeeeeeeeeeeeeee2");
                    waitingDialog.dismiss();
                }
            } else {
                if (waitingDialog != null) {
                    waitingDialog.setWaitingText(getString(R.string.sync_borad));
                    waitingDialog.show();
                }
            }
            // The id list and index are copied from AppData, which onIndex relies on for mapping
            // positions.
            boardIdlists.clear();
            boardIdlists.addAll(AppData.getData().getBoardIdlists());
            currentPagerIndex = AppData.getData().getCurrentIndex();
        }
        showLongClickEditHelpDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setBoardResource(EventBoardResource eventBoardResource) {
        // Both control views get the same resource so switching modes keeps the preview.
        controlBoardView.setBoardResource(eventBoardResource);
        controlPPTView.setBoardResource(eventBoardResource);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setReconnect(EventReconnect eventReconnect) {
        if (eventReconnect != null) {
            // Status 1 shows the green reconnect tip. Any other status ends the session: a dialog
            // if resumed, where confirming releases and finishes, or an immediate toast, release
            // and finish if paused. The player activity is exited in both cases.
            if (1 == eventReconnect.getStatus()) {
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
        // Maps each tile to its action. Vie, view, answer, demo and vote only send requests; their
        // screens open when the PC replies through setMutual or a result event.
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
                // The flag is armed before the request so the AnswerResultInfo that follows opens
                // a screen.
                isAnswerJump = true;
                answerRequest();
                break;
            case DEMO:
                coreCommand.demoRequest();
                break;
            case LOCK:
                lock(data.isSelect());
                break;
            case SPOTLIGHT:
                startSpotLight();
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
            case VOTE:
                isVoteJump = true;
                // The vote cache is cleared before requesting, so startVote cannot route by an
                // earlier vote's state.
                SocketClientHandler.tempVoteDetailInfos.clear();
                voteRequest();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyScreencast(EventScreencast eventScreencast) {
        if (eventScreencast != null) {
            // The adapter keeps the screencast state, which startScreencast gets back as the
            // tile's isSelect.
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
    public void notifyView(PCAuthorityCodeBean pcAuthorityCodeBean) {
        // Only a non-empty authority code rebuilds the grid. It gets a fresh adapter wired back to
        // this listener, and an empty code leaves the tiles unchanged.
        if (!TextUtil.isEmpty(pcAuthorityCodeBean.getAuthorityCode())) {
            mData.clear();
            Log.e(TAG, pcAuthorityCodeBean.toString());
            mData.addAll(OptConfig.getAuthorityOptTypes(pcAuthorityCodeBean.getAuthorityCode()));
            mOptAdapter = new OptAdapter(mInstance);
            mOptAdapter.setOnDealOperateListener(this);
            mOptAdapter.setDatas(mData);
            vpMain.setAdapter(mOptAdapter);
            vpMain.notifyDataSetChanged();
            vpMain.setCurrentItem(0);
            int pageCount = (int) Math.ceil(mData.size() * 1.0 / OptConfig.pageSize);
            if (indicatorView != null) {
                indicatorView.setCount(pageCount);
                indicatorView.setIndex(0);
            }

        }
    }

}
