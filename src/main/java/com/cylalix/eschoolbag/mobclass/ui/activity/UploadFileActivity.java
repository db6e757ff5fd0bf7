/*
 * Lets the user pick any file with the system chooser and pushes it to the current class's host,
 * showing progress on a circular indicator. onCreate builds and sizes the views, then opens the
 * chooser; onActivityResult turns the result into a path, uploadLocalFile splits off the
 * extension, and initUploadFile reads the host IP and port from AppData before initData picks an
 * icon and initUpload starts an UploadManager. Listener callbacks and JSON results then drive
 * setProgress, setSuccess, setError and setOffline. These share the isSuccess and isUploadFinish
 * flags, which decide button visibility and whether the back key asks for confirmation. Each exit
 * path stops and clears uploadManager before finishing.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventStopUpload;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonDialog;
import com.cylalix.eschoolbag.mobclass.ui.upload.UploadFile;
import com.cylalix.eschoolbag.mobclass.ui.upload.UploadFromLocal;
import com.cylalix.eschoolbag.mobclass.ui.upload.UploadFromNet;
import com.cylalix.eschoolbag.mobclass.ui.upload.UploadManager;
import com.cylalix.eschoolbag.mobclass.ui.upload.UploadResult;
import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.GetPathFromUri4kitkat;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.CircleProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadFileActivity extends BaseActivity {

    /**
     * Set in initUploadFile; its isFromNet flag decides whether initUpload builds an UploadFromNet
     * or an UploadFromLocal manager.
     */
    public UploadFile uploadFile;

    private String uploadIp;

    private static final int FILE_SELECT_CODE = 1;

    private TextView tvTitle;

    private CircleProgress circleProgress;

    private RelativeLayout layoutIcon;

    private ImageView ivFileIcon;

    private TextView tvProgress;

    private Button btnBack;

    private TextView tvFileName;

    private Button btnLogin;

    private Button btnCancel;

    /**
     * Becomes true once success is reported; onError checks it so that a late error cannot
     * overwrite the success state.
     */
    private boolean isSuccess = false;

    private View layoutButton;

    /**
     * False while an upload runs and true after success, error or offline. onBackPressed shows the
     * confirmation dialog only while it is false, and setSuccess finishes the screen only on its
     * false-to-true change.
     */
    private boolean isUploadFinish = false;

    private int uploadPort;

    private String fileUrl;

    private String fileName;

    private String fileExt;

    /**
     * Category tag chosen by initData from the extension, e.g. "pptx" gives "ppt" and "mkv" gives
     * "mp4"; it is empty for unrecognized extensions.
     */
    private String open = "";

    /**
     * Entries are lowercase and List.contains is case-sensitive, so "MP4" does not match here.
     */
    private List<String> videoExt = new ArrayList<String>() {
        {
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
        }
    };

    private List<String> photoExt = new ArrayList<String>() {
        {
            add("bmp");
            add("png");
            add("jpg");
            add("jpeg");
            add("gif");
            add("tiff");
        }
    };

    private CommonDialog commonHintDialog;

    private UploadManager uploadManager;

    /**
     * Posted with a 10-second delay by onSendSuccess as a fallback success signal; setSuccess,
     * setError and setOffline remove it so it cannot fire after the outcome is known.
     */
    private final int MSG_SENDSUCCESS = 1;

    /**
     * Starts this screen with the file and class info attached as intent extras keyed "file" and
     * "classinfo".
     */
    public static void launch(Context context, UploadFile file, ClassSuperBean classInfo) {
        Intent intent = new Intent(context, UploadFileActivity.class);
        intent.putExtra("file", file);
        intent.putExtra("classinfo", classInfo);
        context.startActivity(intent);
    }

    /**
     * Created as a field, so it is bound to the main thread's looper and runs setSuccess on the UI
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SENDSUCCESS:
                    setSuccess();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_file);
        //禁用掉手机主动退出，只能通过回调控制
        setPcControledNeedFinish(false);
        setOffLineNeedFinish(false);
        // initView must run first because resetViewSize reads the layout params of the views it
        // finds; the chooser opens only after the screen is ready.
        initView();
        resetViewSize();
        showFileChooser();
    }

    /**
     * Asks for any openable content with no MIME restriction. If no app can handle it, only a
     * toast is shown and the screen stays open with no upload started.
     */
    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");    //无类型限制
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case FILE_SELECT_CODE:
                // A cancelled or failed pick finishes the screen, so the user is not left on an
                // empty progress page.
                if (resultCode == RESULT_OK) {
                    // Get the Uri of the selected file
                    Uri uri = data.getData();
                    Log.d(TAG, "onActivityResult: uri = " + uri);
                    // The helper may return an empty path; uploadLocalFile then shows an error and
                    // closes.
                    String path = GetPathFromUri4kitkat.getPath(this, uri);
                    Log.d(TAG, "onActivityResult: path = " + path);
                    uploadLocalFile(uri, path);
                } else {
                    finish();
                }
                break;
        }
    }

    private void uploadLocalFile(Uri url, String path) {
        if (TextUtils.isEmpty(path)) {
            toast(getString(R.string.file_path_error2));
            finish();
        } else {
            File file = new File(path);
            String fileName = file.getName();
            // Splits on a literal dot and keeps the last token, e.g. "notes.final.pdf" gives
            // ["notes","final","pdf"] and so "pdf". A name without a dot yields one token, so the
            // whole name becomes the extension.
            String[] token = fileName.split("[.]");
            String fileExt;
            try {
                fileExt = token[token.length - 1];
            } catch (Exception e) {
                e.printStackTrace();
                fileExt = token[1];
            }
            UploadFile pushFile = new UploadFile(path, fileName, fileExt);
            initUploadFile(pushFile);
        }
    }

    private void initUploadFile(UploadFile pushfile) {
        this.uploadFile = pushfile;
        // Host IP and the reserved listen port come from the current class. They must be read
        // before initUpload, which passes them to the manager.
        uploadIp = AppData.getData().getCurrentClass().getClassIp();
        uploadPort = AppData.getData().getCurrentClass().getReservedListenPort1();
        fileUrl = uploadFile.getFileUrl();
        fileName = uploadFile.getFileName();
        fileExt = uploadFile.getFileExt();
        if (TextUtils.isEmpty(fileUrl)) {
            showToast(getString(R.string.file_path_error));
            finish();
        }
        initData();
        initUpload();
    }

    /**
     * EventBus handler run on the main thread. A stop event halts any running transfer and closes
     * the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventStopUpload eventStopUpload) {
        if (eventStopUpload != null && eventStopUpload.isStop()) {
            if (uploadManager != null) {
                uploadManager.stopUpload();
                uploadManager = null;
            }
            finish();
        }
    }

    private void initUpload() {
        CCLog.d(TAG, "initUpload , " + uploadFile.toString());
        if (uploadFile.isFromNet()) {
            uploadManager = new UploadFromNet(uploadIp, uploadPort, fileUrl, fileName, fileExt);
        } else {
            uploadManager = new UploadFromLocal(uploadIp, uploadPort, fileUrl, fileName, fileExt);
        }
        // The listener is attached before startUpload so that early callbacks are not missed.
        uploadManager.setOnUploadListener(uploadListener);
        uploadManager.startUpload();

        // While uploading, only the cancel button shows; the retry/back row is hidden until an
        // error.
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
            // Ignores errors that arrive after success, such as a connection closing once the file
            // is already delivered.
            if (!isSuccess) {
                setError(getString(R.string.push_error2));
            }
        }

        @Override
        public void onSendSuccess() {
            tvProgress.setText(R.string.push_will_be_done);
            // Once all data is sent, the screen waits up to 10 seconds for confirmation. If
            // neither onSuccess nor a finished result arrives, the delayed message calls
            // setSuccess anyway.
            mHandler.sendEmptyMessageDelayed(MSG_SENDSUCCESS, 10 * 1000);
        }

        @Override
        public void onSuccess() {
            isSuccess = true;
            setSuccess();
        }

        @Override
        public void onResult(String result) {
            Log.d(TAG, "onResult: " + result);
            // Parses the host's JSON reply. Code "000000" means success, either finished
            // (complete) or partial (progress update). "000001" reports an error and "000002"
            // reports the host offline, each with the host's message. Any other code is ignored.
            UploadResult uploadResult = new Gson().fromJson(result, UploadResult.class);
            if (uploadResult.getResult().equals("000000")) {
                if (uploadResult.getData().isIsFinish()) {
                    isSuccess = true;
                    setSuccess();
                } else {
                    setProgress(uploadResult.getData().getCurrentSize(), uploadResult.getData().getTotalSize());
                }
            } else if (uploadResult.getResult().equals("000001")) {
                String msg = uploadResult.getResultMsg();
                setError(msg);
            } else if (uploadResult.getResult().equals("000002")) {
                String msg = uploadResult.getResultMsg();
                setOffline(msg);
            }
        }
    };

    private void initData() {
        // Maps the extension to an icon and an open tag. Checks run in order, so the first match
        // wins.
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
            // Images show a center-cropped preview of the file itself, with a generic image icon
            // while loading.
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
        isUploadFinish = false;
        tvProgress.setTextColor(getResources().getColor(R.color.color_78c76b));
        tvProgress.setText(R.string.ready_push);
    }

    /**
     * Triggered by the retry button. It resets the ring and text, stops and drops any old manager,
     * then starts a new one with the same IP, port and file fields.
     */
    private void reUpload() {
        isUploadFinish = false;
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
        //文件数据
        ivFileIcon = (ImageView) findViewById(R.id.iv_file_icon);
        // Caps the icon height at 240 design units, scaled to the screen.
        ivFileIcon.setMaxHeight(ViewUtil.y(this, 240));
        tvFileName = (TextView) findViewById(R.id.tv_file_name);
        tvProgress = (TextView) findViewById(R.id.tv_progress);
        //管理按钮
        layoutButton = findViewById(R.id.layout_button);
        btnBack = (Button) findViewById(R.id.btn_back);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        //初始化UI
        int color1 = Color.parseColor("#253039");
        circleProgress.setBgColor(color1);
        circleProgress.setMaskColor(getResources().getColor(R.color.color_78c76b));
        circleProgress.setProgress(0);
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
        // The second button in the row is relabeled and used as "retry".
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
        // The dialog is built once and reused. Only its cancel ("end push") callback is
        // overridden, and it quits and stops the upload. Once the upload has ended, back quits
        // with no prompt.
        if (!isUploadFinish) {
            if (commonHintDialog == null) {
                commonHintDialog = new CommonDialog(mInstance);
                commonHintDialog.setMessage(getString(R.string.quit_with_end_push));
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
        ViewUtil.titleHeight(mInstance, tvTitle);
        ViewUtil.font(mInstance, 34, tvTitle);

        // Sizes come from design units scaled by ViewUtil. The casts require circleProgress,
        // layoutIcon and btnCancel to sit in a RelativeLayout, and btnBack and btnLogin in a
        // LinearLayout, so changing their parents in the layout XML would throw
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) circleProgress.getLayoutParams();
        layoutParams.width = ViewUtil.x(mInstance, 300);
        layoutParams.height = ViewUtil.x(mInstance, 300);
        circleProgress.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) layoutIcon.getLayoutParams();
        layoutParams1.height = ViewUtil.y(this, 160);
        // Width uses the y scale as well, keeping the icon area square.
        layoutParams1.width = ViewUtil.y(this, 160);
        layoutIcon.setLayoutParams(layoutParams1);


        tvProgress.setTextSize(ViewUtil.font(mInstance, 32));
        tvFileName.setTextSize(ViewUtil.font(mInstance, 32));

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) btnCancel.getLayoutParams();
        layoutParams2.width = ViewUtil.x(this, 300);
        layoutParams2.height = ViewUtil.x(this, 100);
        btnCancel.setLayoutParams(layoutParams2);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) btnBack.getLayoutParams();
        layoutParams3.width = ViewUtil.x(this, 300);
        layoutParams3.height = ViewUtil.x(this, 100);
        btnBack.setLayoutParams(layoutParams3);

        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) btnLogin.getLayoutParams();
        layoutParams4.width = ViewUtil.x(this, 300);
        layoutParams4.height = ViewUtil.x(this, 100);
        btnLogin.setLayoutParams(layoutParams4);

        btnBack.setTextSize(ViewUtil.font(mInstance, 32));
        btnLogin.setTextSize(ViewUtil.font(mInstance, 32));
        btnCancel.setTextSize(ViewUtil.font(mInstance, 32));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shared exit path: stops the transfer before finishing so no upload keeps running after the
     * screen closes.
     */
    private void quit() {
        if (uploadManager != null) {
            uploadManager.stopUpload();
            uploadManager = null;
        }
        finish();
    }

    private void setProgress(int currentSize, int totalSize) {
        // The percent is computed in long because currentSize * 100 overflows an int once
        // currentSize exceeds 21,474,836. Example: 512 of 2048 gives 51200 / 2048 = 25. The UI
        // updates only when the new percent is higher than shown, so the ring never moves
        // backwards.
        if (circleProgress.getProgress() < (int) ((currentSize * 100l) / totalSize)) {
            Log.d(TAG, "onProgress: currentSize=" + currentSize + " totalSize=" + totalSize);
            tvProgress.setText(String.format(getString(R.string.pushing),
                    (currentSize * 100l) / totalSize));
            circleProgress.setProgress((int) ((currentSize * 100l) / totalSize));
        }
    }

    /**
     * Reachable from onSuccess, a finished onResult and the delayed fallback message. Removing the
     * pending message and the isUploadFinish check ensure the screen finishes only once.
     */
    private void setSuccess() {
        isSuccess = true;
        tvProgress.setText(R.string.resource_push_done);
        circleProgress.setProgress(100);
        mHandler.removeMessages(MSG_SENDSUCCESS);
        layoutButton.setVisibility(View.INVISIBLE);
        btnCancel.setVisibility(View.INVISIBLE);
        if (commonHintDialog != null && commonHintDialog.isShowing()) {
            commonHintDialog.dismiss();
        }
        if (!isUploadFinish) {
            isUploadFinish = true;
            //退出重推的页面
            finish();
        }
    }

    /**
     * An empty message falls back to a generic error string. Marking the upload finished lets back
     * quit without the dialog, and showing the button row offers retry or leave.
     */
    private void setError(String msg) {
        final String s = TextUtils.isEmpty(msg) ? getString(R.string.push_error1) : msg;
        tvProgress.setText(s);
        tvProgress.setTextColor(getResources().getColor(R.color.color_000000));
        isUploadFinish = true;
        mHandler.removeMessages(MSG_SENDSUCCESS);
        layoutButton.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the host-offline message in red, keeps only cancel visible and closes the screen
     * automatically after one second.
     */
    private void setOffline(String msg) {
        final String s = TextUtils.isEmpty(msg) ? getString(R.string.pc_offline) : msg;
        tvProgress.setText(s);
        tvProgress.setTextColor(getResources().getColor(R.color.color_e60012));
        isUploadFinish = true;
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
