/*
 * Shows a record-only camera view that saves into the video folder under FileUtil.getBasePath().
 * When a recording finishes it passes the file to VideoUtils.scanFileAsync, sets the path as the
 * result and closes. The left button closes without setting a result, which the caller receives as
 * RESULT_CANCELED.
 */
package net.cylalix.app.eyu.ui.loacl.media.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.FileUtil;

/**
 * Records a video with the camera view and returns its file as
 * "outputFilePath"; going back returns nothing.
 */
public class VideoRecordActivity extends BaseActivity {
    /** Record only (the camera view's BUTTON_STATE_ONLY_RECORDER). */
    private static final int FEATURE_ONLY_RECORDER = 258;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);
        JCameraView cameraView = (JCameraView) findViewById(R.id.jcameraview);
        cameraView.setSaveVideoPath(FileUtil.getBasePath() + "/video");
        cameraView.setFeatures(FEATURE_ONLY_RECORDER);
        cameraView.setMediaQuality(1600000);
        cameraView.setJCameraLisenter(new JCameraListener() {
            // Left empty because only recording is enabled, so no photo capture is expected.
            @Override
            public void captureSuccess(Bitmap bitmap) {
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
                VideoUtils.scanFileAsync(VideoRecordActivity.this, url);
                setResult(RESULT_OK, new Intent().putExtra("outputFilePath", url));
                finish();
            }
        });
        cameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
    }
}
