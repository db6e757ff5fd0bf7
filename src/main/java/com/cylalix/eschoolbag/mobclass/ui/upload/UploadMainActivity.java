/*
 * Runs and displays one file push to a class host. onCreate reads the UploadFile and class info
 * from the launching intent, builds the screen, picks an icon and an "open" type from the file
 * extension, then starts either a network-source or a local-source UploadManager aimed at the
 * class IP and reserved port. The manager's listener updates a circular percentage and status
 * text; success hands off to TeacherControllerActivity, an error shows retry and back buttons, and
 * an offline result closes the page after one second. The flags isPushFinish and isSuccess are
 * shared by the callbacks, the back key and a delayed success message to decide what each may
 * still do.
 */
package com.cylalix.eschoolbag.mobclass.ui.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventStopUpload;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonDialog;
import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.CircleProgress;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @title 文件推送主页面
 * @describe 文件推送主页面
 */
public class UploadMainActivity extends BaseActivity {

    private TextView tvProgress, tvFileName;
    private ImageView ivFileIcon;
    private RelativeLayout layoutIcon;
    private View layoutButton;
    private Button btnBack, btnLogin, btnCancel;
    private CircleProgress circleProgress;
    public UploadFile uploadFile;
    /**
     * open holds the type key that setSuccess passes to TeacherControllerActivity; initData sets
     * it, and it stays "" for unrecognised extensions.
     */
    private String fileUrl, fileName, fileExt, open;
    /**
     * Both come from classInfo in onCreate; if classInfo is missing they keep their defaults, null
     * and 0, and are still handed to the upload manager.
     */
    private String uploadIp;
    private int uploadPort;
    private UploadManager uploadManager;
    public ClassSuperBean classInfo;
    /**
     * True once the push has reached an end state (success, error or offline); onBackPressed then
     * quits directly instead of asking, and setSuccess uses it to launch the next screen only
     * once.
     */
    private boolean isPushFinish = false;
    /**
     * Set on success so that a later onError cannot overwrite the finished state with an error
     * message.
     */
    private boolean isSuccess = false;
    private TextView tvTitle;
    private CommonDialog commonHintDialog;


    public UploadMainActivity() {
        open = "";
    }

    /**
     * Lowercase extensions matched case-sensitively by initData, so "MP4" would not match this
     * list.
     */
    private List<String> videoExt = new ArrayList<String>() {{
        add("avi");
        add("rmvb");
        add("rm");
        add("asf");
        add("divx");
        add("mpg");
        add("mpeg");
        add("mpe");
        add("wmv");
        add("mp4");
        add("mkv");
        add("vob");
        add("flv");
        add("3gp");
    }};

    private List<String> photoExt = new ArrayList<String>() {{
        add("bmp");
        add("png");
        add("jpg");
        add("jpeg");
        add("gif");
        add("tiff");
    }};

    /**
     * The extra keys "file" and "classinfo" must match the keys onCreate reads back.
     */
    public static void launch(Context activity, UploadFile uploadFile, ClassSuperBean classInfo) {
        Intent intent = new Intent(activity, UploadMainActivity.class);
        intent.putExtra("file", uploadFile);
        intent.putExtra("classinfo", classInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_file);
        // The two BaseActivity flags are both set to false, so this page is not closed on those
        // conditions while a push is running.
        setPcControledNeedFinish(false);
        setOffLineNeedFinish(false);
        Intent intent = getIntent();
        if (intent != null) {
            uploadFile = (UploadFile) intent.getSerializableExtra("file");
            classInfo = (ClassSuperBean) intent.getSerializableExtra("classinfo");
            if (classInfo != null) {
                uploadIp = classInfo.getClassIp();
                uploadPort = classInfo.getReservedListenPort1();
            }
            fileUrl = uploadFile.getFileUrl();
            fileName = uploadFile.getFileName();
            fileExt = uploadFile.getFileExt();
        }
        if (TextUtils.isEmpty(fileUrl)) {
            showToast(getString(R.string.file_path_error));
            this.finish();
        }
        // The order matters: initView must find the views before resetViewSize, initData and
        // initUpload use them.
        initView();
        resetViewSize();
        initData();
        initUpload();
        initMainSocket();
    }

    /**
     * Connects the main socket only when it is not already connected, storing classInfo as the
     * current class first so the connection has a class to use.
     */
    private void initMainSocket() {
        if (!MainSocket.getSocket().isConnected()) {
            AppData.getData().setCurrentClass(classInfo);
            MainSocket.getSocket().startConnect();
        }
    }

    /**
     * Message id for the delayed fallback that onSendSuccess schedules and that setSuccess,
     * setError, setOffline and quit cancel.
     */
    private final int MSG_SENDSUCCESS = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case MSG_SENDSUCCESS:
                    setSuccess();
                    break;
            }
        }

        ;
    };

    /**
     * EventBus delivers this on the main thread; a stop event halts and drops the manager before
     * closing so that no further callbacks touch this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventStopUpload eventStopUpload) {
        if (eventStopUpload != null) {
            if (eventStopUpload.isStop()) {
                if (uploadManager != null) {
                    uploadManager.stopUpload();
                    uploadManager = null;
                }
                finish();
            }
        }
    }

    /**
     * A new manager is attached to the shared uploadListener each time; reUpload relies on this
     * after dropping the old one. The button row is hidden and Cancel shown while the push runs.
     */
    private void initUpload() {
        CCLog.d(TAG, "initUpload , " + uploadFile.toString());
        // isFromNet picks which UploadManager reads the source; both receive the same target
        // address and file details.
        if (uploadFile.isFromNet()) {
            uploadManager = new UploadFromNet(uploadIp, uploadPort, fileUrl, fileName, fileExt);
        } else {
            uploadManager = new UploadFromLocal(uploadIp, uploadPort, fileUrl, fileName, fileExt);
        }
        uploadManager.setOnUploadListener(uploadListener);
        uploadManager.startUpload();
        layoutButton.setVisibility(View.INVISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
    }

    private UploadManager.OnUploadListener uploadListener = new UploadManager.OnUploadListener() {
        @Override
        public void onStart() {
            Log.d(TAG, "onStart: 开始上传");
            tvProgress.setText(R.string.ready_push);
        }

        @Override
        public void onProgress(int currentSize, int totalSize) {
            setProgress(currentSize, totalSize);
        }

        @Override
        public void onError(String e) {
            // An error is shown only if success has not already been reported.
            if (!isSuccess) {
                setError(getString(R.string.push_error2));
            }
        }

        @Override
        public void onSendSuccess() {
            tvProgress.setText(R.string.push_will_be_done);

            // Fallback: if onSuccess does not arrive within 10000 ms, the delayed MSG_SENDSUCCESS
            // calls setSuccess anyway; setSuccess removes the pending message when onSuccess comes
            // first.
            mHandler.sendEmptyMessageDelayed(MSG_SENDSUCCESS, 10000);
        }

        @Override
        public void onSuccess() {
            isSuccess = true;
            setSuccess();
        }

        @Override
        public void onResult(String result) {
            Log.d(TAG, "onResult: " + result);
            setOffline(result);
        }
    };

    private void initData() {
        // The extension checks are exact and case-sensitive except for "3gp"; for example "PNG"
        // falls through to the default icon and an empty open type.
        if ("ppt".equals(fileExt) || "pptx".equals(fileExt)) {
            ivFileIcon.setImageResource(R.drawable.file_icon_ppt);
            open = "ppt";
        } else if ("doc".equals(fileExt) || "docx".equals(fileExt)) {
            ivFileIcon.setImageResource(R.drawable.file_icon_doc);
            open = "doc";
        } else if ("xls".equals(fileExt) || "xlsx".equals(fileExt)) {
            ivFileIcon.setImageResource(R.drawable.file_icon_xls);
            open = "xls";
        } else if (photoExt.contains(fileExt)) {
            // Images show the file itself as a centre-cropped thumbnail through Glide, with the
            // generic image icon as the placeholder.
            Glide.with(this).load(fileUrl).centerCrop().placeholder(R.drawable.file_icon_image).into(ivFileIcon);
            open = "jpg";
        } else if ("mp3".equals(fileExt)) {
            ivFileIcon.setImageResource(R.drawable.file_icon_music);
            open = "mp3";
        } else if ("3gp".equalsIgnoreCase(fileExt) || videoExt.contains(fileExt)) {
            ivFileIcon.setImageResource(R.drawable.file_icon_video);
            open = "mp4";
        } else if ("txt".equals(fileExt)) {
            ivFileIcon.setImageResource(R.drawable.file_icon_txt);
            open = "txt";
        } else if (".url".equals(fileExt)) {
            ivFileIcon.setImageResource(R.drawable.file_icon_url);
            open = "url";
        } else {
            ivFileIcon.setImageResource(R.drawable.file_icon_def);
            open = "";
        }
        tvFileName.setText(fileName);

        isPushFinish = false;
        tvProgress.setTextColor(getResources().getColor(R.color.color_78c76b));
        tvProgress.setText(R.string.ready_push);
    }

    /**
     * Resets the progress and status, then stops the old manager before initUpload creates a new
     * one, so only one manager reports to the listener.
     */
    private void reUpload() {
        isPushFinish = false;
        circleProgress.setProgress(0);
        tvProgress.setTextColor(getResources().getColor(R.color.color_78c76b));
        tvProgress.setText(R.string.ready_push);
        if (uploadManager != null) {
            uploadManager.stopUpload();
            uploadManager = null;
        }
        initUpload();
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        circleProgress = (CircleProgress) findViewById(R.id.wave_progress);
        layoutIcon = (RelativeLayout) findViewById(R.id.layout_icon);
        ivFileIcon = (ImageView) findViewById(R.id.iv_file_icon);
        ivFileIcon.setMaxHeight(ViewUtil.y(UploadMainActivity.this, 240));
        tvFileName = (TextView) findViewById(R.id.tv_file_name);
        tvProgress = (TextView) findViewById(R.id.tv_progress);
        layoutButton = findViewById(R.id.layout_button);
        btnBack = (Button) findViewById(R.id.btn_back);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        int bgColor = Color.parseColor("#253039");
        circleProgress.setBgColor(bgColor);
        circleProgress.setMaskColor(getResources().getColor(R.color.color_78c76b));
        circleProgress.setProgress(0);
        // Initial state while pushing: Retry and Back stay hidden, and only Cancel is visible
        // until an error or offline result changes this.
        layoutButton.setVisibility(View.INVISIBLE);
        btnCancel.setVisibility(View.VISIBLE);

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (uploadManager != null) {
                    uploadManager.stopUpload();
                    uploadManager = null;
                }
                finish();
            }
        });
        // btnLogin is reused as the retry button, so its label is replaced here.
        btnLogin.setText(R.string.retry_push);
        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reUpload();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                quit();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the push is still running, back asks for confirmation. The dialog is built once
        // and reused, and its cancel choice (end push) calls quit.
        if (!isPushFinish) {
            if (commonHintDialog == null) {
                commonHintDialog = new CommonDialog(mInstance);
                commonHintDialog.setMessage(getString(R.string.quit_with_stop_push));
                commonHintDialog.setConfirmButton(getString(R.string.continue_push));
                commonHintDialog.setCancleButton(getString(R.string.end_push));
                commonHintDialog.setOnCommonCallback(new CommonCallback() {
                    @Override
                    public void onCancle() {
                        quit();
                    }
                });
            }
            commonHintDialog.show();
        } else {
            quit();
        }
    }

    @Override
    protected void resetViewSize() {
        // Sizes are scaled from design units through ViewUtil. The casts assume circleProgress,
        // layoutIcon and btnCancel sit in a RelativeLayout and btnBack and btnLogin in a
        // LinearLayout; any other parent type throws ClassCastException.
        ViewUtil.titleHeight(mInstance, tvTitle);
        ViewUtil.font(mInstance, 34, tvTitle);
        RelativeLayout.LayoutParams circleProgressLayoutParams = (RelativeLayout.LayoutParams) circleProgress.getLayoutParams();
        circleProgressLayoutParams.width = ViewUtil.x(mInstance, 300);
        circleProgressLayoutParams.height = ViewUtil.x(mInstance, 300);
        circleProgress.setLayoutParams(circleProgressLayoutParams);
        RelativeLayout.LayoutParams ivFileIconLayoutParams = (RelativeLayout.LayoutParams) layoutIcon.getLayoutParams();
        ivFileIconLayoutParams.height = ViewUtil.y(UploadMainActivity.this, 160);
        ivFileIconLayoutParams.width = ViewUtil.y(UploadMainActivity.this, 160);
        layoutIcon.setLayoutParams(ivFileIconLayoutParams);
        tvProgress.setTextSize(ViewUtil.font(mInstance, 32));
        tvFileName.setTextSize(ViewUtil.font(mInstance, 32));
        RelativeLayout.LayoutParams btnCancelLayoutParams = (RelativeLayout.LayoutParams) btnCancel.getLayoutParams();
        btnCancelLayoutParams.width = ViewUtil.x(UploadMainActivity.this, 300);
        btnCancelLayoutParams.height = ViewUtil.x(UploadMainActivity.this, 100);
        btnCancel.setLayoutParams(btnCancelLayoutParams);
        android.widget.LinearLayout.LayoutParams btnBackLayoutParams = (android.widget.LinearLayout.LayoutParams) btnBack
                .getLayoutParams();
        btnBackLayoutParams.width = ViewUtil.x(UploadMainActivity.this, 300);
        btnBackLayoutParams.height = ViewUtil.x(UploadMainActivity.this, 100);
        btnBack.setLayoutParams(btnBackLayoutParams);
        android.widget.LinearLayout.LayoutParams btnLoginLayoutParams = (android.widget.LinearLayout.LayoutParams) btnLogin
                .getLayoutParams();
        btnLoginLayoutParams.width = ViewUtil.x(UploadMainActivity.this, 300);
        btnLoginLayoutParams.height = ViewUtil.x(UploadMainActivity.this, 100);
        btnLogin.setLayoutParams(btnLoginLayoutParams);
        btnBack.setTextSize(ViewUtil.font(mInstance, 32));
        btnLogin.setTextSize(ViewUtil.font(mInstance, 32));
        btnCancel.setTextSize(ViewUtil.font(mInstance, 32));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stops any running upload, then sends CloseUploadSocket over the socket before closing.
     */
    private void quit() {
        // The pending success fallback is cancelled first so that setSuccess cannot launch the
        // next screen after the user has left.
        mHandler.removeMessages(MSG_SENDSUCCESS);
        if (uploadManager != null) {
            uploadManager.stopUpload();
            uploadManager = null;
        }
        sendData(GsonUtils.getByte(CommandProtocol.CloseUploadSocket));
        finish();
    }

    private void setProgress(int currentSize, int totalSize) {
        // currentSize is multiplied by a long 100 so large byte counts do not overflow int, for
        // example 30,000,000 * 100. A totalSize of 0 makes the division throw ArithmeticException.
        // The bar only moves forward: 512 of 2048 gives 25, and a later report at or below 25 is
        // ignored.
        if (circleProgress.getProgress() < (int) ((currentSize * 100l) / (totalSize))) {
            Log.d(TAG, "onProgress: currentSize=" + currentSize + " totalSize=" + totalSize);
            tvProgress.setText(String.format(getString(R.string.pushing), (currentSize * 100l) / (totalSize)));
            circleProgress.setProgress((int) ((currentSize * 100l) / (totalSize)));
        }
    }

    /**
     * This can be reached from onSuccess, from the delayed message, or from both. The isPushFinish
     * guard ensures TeacherControllerActivity is started and this page finished only once.
     */
    private void setSuccess() {
        isSuccess = true;
        tvProgress.setText(R.string.resource_push_done);
        circleProgress.setProgress(100);
        mHandler.removeMessages(MSG_SENDSUCCESS);
        layoutButton.setVisibility(View.INVISIBLE);
        btnCancel.setVisibility(View.INVISIBLE);
        // Any open quit-confirmation dialog is dismissed so it does not remain after the hand-off.
        if (commonHintDialog != null && commonHintDialog.isShowing()) {
            commonHintDialog.dismiss();
        }
        if (!isPushFinish) {
            isPushFinish = true;
            Intent intent = new Intent(mInstance, TeacherControllerActivity.class);
            intent.putExtra("open", open);
            intent.putExtra("CLASSINFO", classInfo);
            intent.putExtra("from", "--" + TAG + " setSuccess");
            startActivity(intent);
            finish();
        }
    }

    ;

    /**
     * An empty message falls back to push_error1. The red status and the visible Retry and Back
     * buttons replace Cancel, and isPushFinish makes the back key quit without asking.
     */
    private void setError(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.push_error1);
        }
        tvProgress.setText(msg);
        tvProgress.setTextColor(getResources().getColor(R.color.color_e60012));
        isPushFinish = true;
        mHandler.removeMessages(MSG_SENDSUCCESS);
        layoutButton.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.INVISIBLE);
    }

    /**
     * This handles a result string from the manager; an empty one falls back to pc_offline. The
     * page closes itself after 1000 ms and, unlike quit, does not stop the manager or send
     * CloseUploadSocket.
     */
    private void setOffline(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.pc_offline);
        }
        tvProgress.setText(msg);
        tvProgress.setTextColor(getResources().getColor(R.color.color_e60012));
        isPushFinish = true;
        mHandler.removeMessages(MSG_SENDSUCCESS);
        layoutButton.setVisibility(View.INVISIBLE);
        btnCancel.setVisibility(View.VISIBLE);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

}
