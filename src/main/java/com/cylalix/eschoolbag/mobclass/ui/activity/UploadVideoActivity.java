/*
 * Records a video and pushes it to the PC. The first creation launches the camera app, and the
 * returned Uri is resolved to a file path. An UploadVideo is then started on the current class
 * address and big-file port, and its callbacks update the text and bar through show(). Success,
 * error, cancel or a bad path all finish the screen.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.uploadservice.UploadVideo;
import com.cylalix.eschoolbag.mobclass.util.GetPathFromUri4kitkat;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.io.File;

/**
 * 拍视频上传: records a video with the camera app (which returns its Uri), then sends it to the PC's big-file port
 * (UploadVideo) and shows the progress; the screen closes when the push ends.
 */
public class UploadVideoActivity extends BaseActivity {
    /**
     * The request code that onActivityResult checks before it handles a result.
     */
    private static final int REQ_VIDEO = 1;
    private LinearLayout layoutRoot;
    private TextView tvState;
    private ProgressBar progressBar;
    private UploadVideo uploadVideo;

    public static void lunchTakeVideo(Activity activity) {
        activity.startActivity(new Intent(activity, UploadVideoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutRoot = new LinearLayout(this);
        layoutRoot.setOrientation(LinearLayout.VERTICAL);
        layoutRoot.setGravity(Gravity.CENTER);
        setContentView(layoutRoot);
        initView();
        resetViewSize();
        // Only a fresh start opens the camera. When the activity is recreated with saved state,
        // the camera is not launched a second time.
        if (savedInstanceState == null) {
            takeVideo();
        }
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initView() {
        tvState = new TextView(this);
        tvState.setText(R.string.ready_push);
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        layoutRoot.addView(tvState);
        layoutRoot.addView(progressBar);
    }

    @Override
    protected void resetViewSize() {
        ViewUtil.font(mInstance, 32, tvState);
        ViewUtil.size(mInstance, 600, 0, progressBar);
    }

    private void takeVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        try {
            startActivityForResult(intent, REQ_VIDEO);
        } catch (ActivityNotFoundException e) {
            toast(getString(R.string.connot_open_camera_check_premission));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored.
        if (requestCode != REQ_VIDEO) {
            return;
        }
        // Covers a cancelled recording as well as a failed one; either way the screen closes
        // without an upload.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        String path = data == null ? null : GetPathFromUri4kitkat.getPath(this, data.getData());
        // The Uri must resolve to an existing regular file before the upload starts.
        if (path == null || !new File(path).isFile()) {
            toast(getString(R.string.file_path_error));
            finish();
            return;
        }
        upload(path);
    }

    private void upload(String path) {
        String ip = AppData.getData().getCurrentClassIP();
        int port = AppData.getData().getBigFileListenPort().getBigFileListenPort();
        uploadVideo = new UploadVideo(ip, port);
        uploadVideo.setPath(path);
        uploadVideo.setOnUploadListener(new UploadVideo.OnUploadListener() {
            @Override
            public void onStart() {
                // Passing -1 for progress and max leaves the bar untouched, because show only
                // updates it when max is above 0.
                show(getString(R.string.pushing, ""), -1, -1);
            }

            @Override
            public void onProgress(int progress, int max) {
                // Computed in long with max at least 1 to avoid overflow and division by zero. For
                // example, 50,000,000 of 200,000,000 gives 25%.
                show(getString(R.string.pushing, (int) (progress * 100L / Math.max(1, max)) + "%"), progress, max);
            }

            @Override
            public void onSuccess() {
                toast(R.string.push_success);
                finish();
            }

            @Override
            public void onError(String msg) {
                toast(R.string.push_error);
                finish();
            }
        });
        uploadVideo.start();
    }

    /** Progress comes from the upload thread; the views change on the main thread. */
    private void show(final String text, final int progress, final int max) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvState.setText(text);
                // The bar is only set when a real total is known.
                if (max > 0) {
                    progressBar.setMax(max);
                    progressBar.setProgress(progress);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Null when the camera was cancelled or failed, since no upload was ever created.
        if (uploadVideo != null) {
            uploadVideo.stop();
        }
        super.onDestroy();
    }
}
