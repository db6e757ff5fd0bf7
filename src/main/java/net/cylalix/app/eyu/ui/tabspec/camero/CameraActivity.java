/*
 * Runs a full-screen camera screen that takes a photo or records a video with JCameraView, then
 * either returns the result to the caller or passes it to ArchivesPublishActivity. The "forResult"
 * intent extra, read once in onCreate, picks the branch used by both capture callbacks. A photo's
 * bitmap is saved to a file in the background before the result is set or the publish screen
 * opens. For a video, the first frame is saved first; in publish mode the video file is then
 * uploaded under the stored user's person id, and the publish screen opens only when the upload
 * reply has a body. Pause and resume are passed on to the camera view.
 */
package net.cylalix.app.eyu.ui.tabspec.camero;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.io.File;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.ui.archives.ArchivesPublishActivity;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UIHelper;

import org.json.JSONObject;

/**
 * 小视频拍摄界面
 *
 */
public class CameraActivity extends AppCompatActivity {

    JCameraView jCameraView;
    JyUser jyUser;
    /**
     * Set from the "forResult" extra, false when absent; the static startActivity helper never
     * sets it, so that path always leads to the publish flow.
     */
    private boolean isForResult=false;

    /**
     * Launches without the "forResult" extra, so photos and videos go to ArchivesPublishActivity
     * rather than back to the caller.
     */
    public static void startActivity(Activity mContext){
        Intent intent2 = new Intent(mContext, CameraActivity.class);
        mContext.startActivity(intent2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later, immersive sticky flags hide both the status and navigation bars and
        // lay content out beneath them; older versions only hide the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide
                            // nav
                            // bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
        isForResult=getIntent().getBooleanExtra("forResult",false);
        setContentView(R.layout.activity_smallcamera);

        // The user is read from the application's stored object under "eyu.user"; only its person
        // id is used later, for the video upload.
        jyUser =  (JyUser) EyuApplication.I.readObject("eyu.user");
        jCameraView = (JCameraView) findViewById(R.id.jcameraview);
        // Recorded videos are written under a "whty" folder at the root of external storage.
        jCameraView.setSaveVideoPath(Environment.getExternalStorageDirectory().getPath() + File.separator + "whty");
        // Feature and quality values are passed to the camera library as they stand.
        jCameraView.setFeatures(259);
        jCameraView.setMediaQuality(1600000);
        jCameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(final Bitmap bitmap) {
                // The loading dialog is shown before saving and dismissed in onPostExecute, which
                // also finishes the activity in both modes.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        UIHelper.showDialog(CameraActivity.this);
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        UIHelper.dismissdialog();
                        finish();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        // The saved bitmap's path becomes "capturePath"; "fileType" "image" lets a
                        // caller tell a photo result from a video one.
                        String capturePath = FileUtil.saveBitmap(bitmap);
                        if(isForResult){
                            Intent intent = new Intent( );
                            intent.putExtra("capturePath", capturePath);
                            intent.putExtra("fileType", "image");
                            // The result is set here, before finish() runs in onPostExecute, so
                            // the caller receives it when the screen closes.
                            setResult(RESULT_OK, intent);
                        }else {
                            Intent intent = new Intent(CameraActivity.this, ArchivesPublishActivity.class);
                            intent.putExtra("capturePath", capturePath);
                            startActivity(intent);
                        }
                        return null;
                    }
                }.execute();

            }

            @Override
            public void recordSuccess(final String url, Bitmap firstFrame) {
                // The background step saves the first frame and hands its file path to
                // onPostExecute.
                new AsyncTask<Void, Void, String>() {


                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        UIHelper.showDialog(CameraActivity.this);
                    }

                    @Override
                    protected void onPostExecute(final String  firstFramePath) {
                        // In result mode the video path, first-frame path and type "video" go back
                        // to the caller and the screen closes without uploading.
                        if(isForResult){
                            UIHelper.dismissdialog();
                            Intent intent = new Intent( );
                            intent.putExtra("capturePath", url);
                            intent.putExtra("firstFrame",firstFramePath);
                            intent.putExtra("fileType", "video");
                            setResult(RESULT_OK, intent);
                            finish();
                        }else {
                            // The dialog stays up through the upload; each callback branch
                            // dismisses it.
                            UploadFileManager uploadFileManager = new UploadFileManager();
                            uploadFileManager.uploadBaiduCloud(new File(url), jyUser.getPersonid(),
                                    new RequestCallBack<String>() {
                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                            Log.e("lucifer", "upLoadFile onSuccess, msg =" + responseInfo.result);
                                            UIHelper.dismissdialog();
                                            // An empty response body keeps this screen open and
                                            // shows the upload failure message.
                                            if (!TextUtil.isEmpty(responseInfo.result)) {
                                                try {
                                                    // The publish screen gets the first frame as
                                                    // "capturePath", the local video as "videoPath", and
                                                    // the reply's resourceUrl and resourceId as "fid"
                                                    // and "resourceId"; if parsing throws, the screen
                                                    // stays open with no message.
                                                    JSONObject object = new JSONObject(responseInfo.result);
                                                    String fid = object.optString("resourceUrl");
                                                    String resourceId = object.optString("resourceId");
                                                    Intent intent = new Intent(CameraActivity.this, ArchivesPublishActivity.class);
                                                    intent.putExtra("capturePath", firstFramePath);
                                                    intent.putExtra("videoPath", url);
                                                    intent.putExtra("fid", fid);
                                                    intent.putExtra("resourceId", resourceId);
                                                    startActivity(intent);
                                                    finish();
                                                } catch (Exception e) {

                                                }
                                            } else {
                                                ToastUtil.showToast(CameraActivity.this, "上传失败，请稍后再试~");
                                            }
                                        }

                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                            UIHelper.dismissdialog();
                                            ToastUtil.showToast(CameraActivity.this, "上传失败，请稍后再试~");
                                        }
                                    });
                        }

                    }

                    @Override
                    protected String doInBackground(Void... params) {
                        String capturePath = FileUtil.saveBitmap(firstFrame);
                        return  capturePath;
                    }
                }.execute();

            }
        });
        // The left button closes the screen without setting a result, so a caller waiting for one
        // gets RESULT_CANCELED.
        jCameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

};

    /**
     * Resume and pause are forwarded so the camera view follows the activity's lifecycle.
     */
    @Override
    protected void onResume() {
        super.onResume();
        jCameraView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        jCameraView.onPause();
    }

}
