/*
 * Previews a local video file on a SurfaceView and lets the user either go back or confirm with
 * the next button. Both launch helpers start it for result with request code 100, passing the file
 * path and a preview flag. initData reads these before initUI registers the surface callback, so
 * the path is known when surfaceCreated builds and prepares a MediaPlayer. The play button toggles
 * that player, and onDestroy stops and releases it. Confirming returns RESULT_OK with no data,
 * while going back deletes the file unless the screen was opened in preview mode.
 */
package net.cylalix.app.eyu.ui.loacl.media.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

public class VideoUploadActivity extends BaseActivity implements View.OnClickListener,
        SurfaceHolder.Callback {

    private TextView btnCancel;
    private TextView btnUpload;

    private SurfaceView surfaceView;
    private ImageView imgThumb;
    private ImageView btnPlay;

    /**
     * Serves both as the player's data source and, outside preview mode, as the file removed on
     * cancel.
     */
    private String mVideoPath = "";
    private MediaPlayer mediaPlayer;

    /**
     * When true the file must be kept, so cancelling never deletes it.
     */
    private boolean isPreview = false;

    /**
     * Opens in non-preview mode, so a cancel deletes the file at filePath; the caller's
     * onActivityResult sees request code 100.
     */
    public static void launch(FragmentActivity ctx, String filePath) {
        Intent intent = new Intent(ctx, VideoUploadActivity.class);
        intent.setAction("TEACHER_PUBLISH_HOMEWORK");
        intent.putExtra("OutputFilePath", filePath);
        intent.putExtra("isPreview", false);
        ctx.startActivityForResult(intent, 100);
    }

    /**
     * Same as launch but with a different action and isPreview true, so the file survives a
     * cancel.
     */
    public static void launchPreview(FragmentActivity ctx, String filePath) {
        Intent intent = new Intent(ctx, VideoUploadActivity.class);
        intent.setAction("UPLOAD_RESOURCES");
        intent.putExtra("OutputFilePath", filePath);
        intent.putExtra("isPreview", true);
        ctx.startActivityForResult(intent, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_upload);

        // initData must run first because the surface callback registered in initUI reads
        // mVideoPath.
        initData();
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player can already be null here if preparing it failed in surfaceCreated.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    private void initData() {
        Intent intent = getIntent();
        // Without an intent the path stays "" and isPreview stays false.
        if (intent != null) {
            this.mVideoPath = getIntent().getStringExtra("OutputFilePath");
            isPreview = getIntent().getBooleanExtra("isPreview", false);
        }
    }

    private void initUI() {
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);

        btnUpload = (TextView) findViewById(R.id.btn_upload);
        btnUpload.setOnClickListener(this);

        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        imgThumb = (ImageView) findViewById(R.id.img_thumb);
        btnPlay = (ImageView) findViewById(R.id.btn_play);
        btnPlay.setOnClickListener(this);

        surfaceView.getHolder().addCallback(this);

        btnCancel.setText("返回");
        btnUpload.setText("下一步");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // For example, when opened through launch with a path, cancel removes that file
                // before finishing. An empty path skips the delete.
                if (!isPreview && !TextUtils.isEmpty(mVideoPath)) {
                    File file = new File(mVideoPath);
                    file.delete();
                }
                finish();
                break;

            case R.id.btn_upload:
                // The result carries no intent, so the caller must still hold the path it passed
                // in.
                setResult(RESULT_OK);
                finish();
                break;

            case R.id.btn_play:
                imgThumb.setVisibility(View.GONE);
                // If prepare failed in surfaceCreated, mediaPlayer was released and set to null,
                // so nothing is played here.
                if (mediaPlayer != null) {
                    // The button icon tracks the state: icon 1 when paused, icon 2 while playing.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        btnPlay.setBackgroundResource(R.drawable.icon_video_scan_1);
                    } else {
                        mediaPlayer.start();
                        btnPlay.setBackgroundResource(R.drawable.icon_video_scan_2);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new player is built each time the surface is created, and the older one is
        // released here.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // prepare below is synchronous, so the player is ready by the time the play button can
        // start it.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(mVideoPath);
            mediaPlayer.setDisplay(holder);
            mediaPlayer.setLooping(false);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepare();

            // Shows an image of the local file as a cover; the play button hides it on first tap.
            ImageLoader.getInstance().displayImage("file://" + mVideoPath, imgThumb);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // After completion isPlaying is false, so the next tap restarts playback and
                    // swaps the icon again.
                    btnPlay.setBackgroundResource(R.drawable.icon_video_scan_1);
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

}
